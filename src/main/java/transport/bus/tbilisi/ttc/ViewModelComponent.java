/*
 * Abstract view-model component type. ViewModelComponentImpl extends it and supplies Hilt's
 * view-model provider map.
 */
package transport.bus.tbilisi.ttc;

public abstract class ViewModelComponent implements dagger.hilt.android.components.ViewModelComponent,
 dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
  dagger.hilt.internal.GeneratedComponent {
}
