package transport.bus.tbilisi.ttc;

/**
 * ActivityRetainedComponentImpl is the only subclass; each ActivityRetainedCBuilder.build() call makes
 * a new one.
 */
public abstract class ActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent,
 dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
   dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
  dagger.hilt.internal.GeneratedComponent {
}
