/*
 * Builds navigation directions from the routes screen to route details. A private data class holds
 * four strings and returns them as a Bundle under fixed keys, and the companion factory is the
 * only way to create it.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import transport.bus.tbilisi.ttc.R

class RouteFragmentDirections {
  private data class ActionRoutesToRouteDetailsFragment(
    public val routeNumber: String,
    public val stopA: String,
    public val stopB: String,
    public val color: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_routes_to_routeDetailsFragment

    /**
     * Each read builds a new Bundle, and the keys must match the argument names the destination
     * expects.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("route_number", this.routeNumber)
        result.putString("stop_a", this.stopA)
        result.putString("stop_b", this.stopB)
        result.putString("color", this.color)
        return result
      }
  }

  public companion object {
    public fun actionRoutesToRouteDetailsFragment(
      routeNumber: String,
      stopA: String,
      stopB: String,
      color: String
    ): NavDirections = ActionRoutesToRouteDetailsFragment(routeNumber, stopA, stopB, color)
  }
}
