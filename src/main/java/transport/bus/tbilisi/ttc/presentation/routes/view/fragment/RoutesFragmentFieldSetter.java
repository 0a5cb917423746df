/*
 * Writes the given BusRoutesRepository directly into RoutesFragment's busRoutesRepository field,
 * without any check on the value.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.fragment;

import app.repository.BusRoutesRepository;

public final class RoutesFragmentFieldSetter {
  public static void setFactory(RoutesFragment routesFragment, BusRoutesRepository factory) {
    routesFragment.busRoutesRepository = factory;
  }
}
