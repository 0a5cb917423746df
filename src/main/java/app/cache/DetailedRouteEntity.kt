/*
 * Holds a cached route's line points and stops, which toDetailedRoute converts into the domain
 * DetailedRoute.
 */
package app.cache

import com.google.android.gms.maps.model.LatLng

data class DetailedRouteEntity(
    val color: String,
    val id: String,
    val name: String,
    val routeLine: List<LatLng>,
    val routeNumber: String,
    val routeStops: List<RouteStopEntity>,
    val type: String,
) {
    /**
     * One stop on the route, converted field for field by toRouteStop.
     */
    data class RouteStopEntity(
        val forward: Boolean,
        val hasBoard: Boolean,
        val lat: Double,
        val lon: Double,
        val name: String,
        val stopId: String,
    )
}
