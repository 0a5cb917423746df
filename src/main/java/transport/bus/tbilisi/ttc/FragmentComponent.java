/*
 * Abstract fragment-level component type that joins Hilt's fragment component and
 * FragmentEntryPoint with six per-fragment injector interfaces. FragmentComponentImpl in
 * DaggerAppComponent extends it. It supplies the inject methods and delegates view-model factory
 * lookup to its activity component.
 */
package transport.bus.tbilisi.ttc;

import transport.bus.tbilisi.ttc.presentation.bookmarks.view.BookmarksFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteListFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.settings.SettingsFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.StopsFragmentInjector;

public abstract class FragmentComponent implements dagger.hilt.android.components.FragmentComponent,
 dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
  dagger.hilt.internal.GeneratedComponent, BookmarksFragmentInjector, RouteDetailsFragmentInjector, RouteListFragmentInjector, RoutesFragmentInjector, SettingsFragmentInjector, StopsFragmentInjector {
}
