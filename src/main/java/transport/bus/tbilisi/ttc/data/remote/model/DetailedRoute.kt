/*
 * Gson model for one route, with its stops. Each property is filled from the JSON key named in its
 * annotation.
 */
package transport.bus.tbilisi.ttc.data.remote.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as c_2

@Keep
data class DetailedRoute(
    @c_2("Color") val color: String,
    @c_2("Id") val id: String,
    @c_2("LongName") val name: String,
    @c_2("Shape") val shape: String,
    @c_2("RouteNumber") val routeNumber: String,
    @c_2("RouteStops") val routeStops: List<RouteStop>,
    @c_2("Type") val type: String
) {
    @Keep
    data class RouteStop(
        @c_2("Forward") val forward: Boolean,
        @c_2("HasBoard") val hasBoard: Boolean,
        @c_2("Lat") val lat: Double,
        @c_2("Lon") val lon: Double,
        @c_2("Name") val name: String,
        @c_2("Routes") val routes: List<Any>,
        @c_2("Sequence") val sequence: Int,
        @c_2("StopId") val stopId: String,
        @c_2("Type") val type: String,
        @c_2("Virtual") val virtual: Boolean
    )
}
