/*
 * Describes one route in full, with its line points and stops, and can turn a route stop into a
 * plain Stop.
 */
package app.domain

import com.google.android.gms.maps.model.LatLng

data class DetailedRoute(val color: String, val id: String, val name: String, val routeLine : List<LatLng>, val routeNumber: String, val routeStops: List<RouteStop> , val type: String){
    data class RouteStop(val forward: Boolean, val hasBoard: Boolean, val lat: Double, val lon: Double, val name: String, val stopId: String){
        companion object{
            fun RouteStop.toStop(): Stop {
                // Throws NumberFormatException if stopId is not an integer string; code stays
                // null.
                return Stop(stopId.toInt(), null, name, lat, lon)
            }
        }

    }
}
