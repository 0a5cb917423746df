/*
 * RouteListFragmentBase casts its component to this and injects a RouteDetailsMapFragment.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.fragment;

public interface RouteListFragmentInjector {
  void inject(RouteDetailsMapFragment routeDetailsMapFragment);
}
