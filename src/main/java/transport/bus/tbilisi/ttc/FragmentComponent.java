package transport.bus.tbilisi.ttc;

import transport.bus.tbilisi.ttc.presentation.bookmarks.view.BookmarksFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteListFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.settings.SettingsFragmentInjector;
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.StopsFragmentInjector;

/**
 * One component implements every fragment injector interface, so any fragment type can be injected
 * by it. FragmentComponentImpl only fills fields for RoutesFragment and SettingsFragment.
 */
public abstract class FragmentComponent implements w6.c_2,
 a7.a_2.b_2,
  c7.a_2, BookmarksFragmentInjector, RouteDetailsFragmentInjector, RouteListFragmentInjector, RoutesFragmentInjector, SettingsFragmentInjector, StopsFragmentInjector {
}
