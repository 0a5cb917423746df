/*
 * Carries a route number, two stop strings and a color string as navigation arguments, and
 * rebuilds them from a Bundle. fromBundle reads each of the four keys in a fixed order and returns
 * an instance only when every key is present with a non-null string. The first missing or null
 * value ends the read with an IllegalArgumentException, so callers never get partially filled
 * arguments.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class RouteDetailsFragmentArgs(
  val routeNumber: String,
  val stopA: String,
  val stopB: String,
  val color: String,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RouteDetailsFragmentArgs {
      // Sets the bundle's class loader before any read, so stored values unpack with this class's
      // loader.
      bundle.classLoader = RouteDetailsFragmentArgs::class.java.classLoader
      val __routeNumber : String?
      if (bundle.containsKey("route_number")) {
        __routeNumber = bundle.getString("route_number")
        if (__routeNumber == null) {
          throw IllegalArgumentException("Argument \"route_number\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"route_number\" is missing and does not have an android:defaultValue")
      }
      val __stopA : String?
      if (bundle.containsKey("stop_a")) {
        __stopA = bundle.getString("stop_a")
        if (__stopA == null) {
          throw IllegalArgumentException("Argument \"stop_a\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"stop_a\" is missing and does not have an android:defaultValue")
      }
      val __stopB : String?
      if (bundle.containsKey("stop_b")) {
        __stopB = bundle.getString("stop_b")
        if (__stopB == null) {
          throw IllegalArgumentException("Argument \"stop_b\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"stop_b\" is missing and does not have an android:defaultValue")
      }
      val __color : String?
      if (bundle.containsKey("color")) {
        __color = bundle.getString("color")
        if (__color == null) {
          throw IllegalArgumentException("Argument \"color\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"color\" is missing and does not have an android:defaultValue")
      }
      return RouteDetailsFragmentArgs(__routeNumber, __stopA, __stopB, __color)
    }
  }
}
