/*
 * Holds only static code. The private constructor blocks instances, and provide returns the same
 * constant text on every call.
 */
package routes;

/** Hilt's map key for RouteDetailsViewModel: its fully qualified class name. */
public final class RouteDetailsViewModelKey {
  private RouteDetailsViewModelKey() {
  }

  public static String provide() {
    return "transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RouteDetailsViewModel";
  }
}
