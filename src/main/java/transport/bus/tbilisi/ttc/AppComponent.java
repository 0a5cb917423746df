/*
 * Abstract root component type that joins Hilt's application entry points with
 * BusRoutesAppInjector; AppComponentImpl in DaggerAppComponent extends it.
 */
package transport.bus.tbilisi.ttc;

public abstract class AppComponent implements dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
 dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
  dagger.hilt.internal.GeneratedComponent, BusRoutesAppInjector {
}
