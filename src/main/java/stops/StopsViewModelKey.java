/*
 * Holds only static code. The private constructor blocks instances, and provide always returns one
 * constant text.
 */
package stops;

/** Hilt's map key for StopsViewModel: its fully qualified class name. */
public final class StopsViewModelKey {
  private StopsViewModelKey() {
  }

  public static String provide() {
    return "transport.bus.tbilisi.ttc.presentation.stops.viewmodel.StopsViewModel";
  }
}
