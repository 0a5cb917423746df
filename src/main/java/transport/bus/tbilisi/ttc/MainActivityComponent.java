/*
 * Abstract activity-level component type. ActivityComponentImpl extends it, providing fragment
 * builders, view-model factory access and MainActivity injection.
 */
package transport.bus.tbilisi.ttc;

public abstract class MainActivityComponent implements dagger.hilt.android.components.ActivityComponent,
 dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent,
   MainActivityInjector {
}
