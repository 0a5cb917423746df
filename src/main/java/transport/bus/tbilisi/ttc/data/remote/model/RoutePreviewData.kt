/*
 * Gson model of a route-list response nested three levels deep: the "routeInfoes" object holds a
 * "Route" array, and each array element becomes one RoutePreview. Each class carries Keep so that
 * code shrinking leaves alone the classes that Gson fills by reflection.
 */
package transport.bus.tbilisi.ttc.data.remote.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RoutePreviewData(
    @SerializedName("routeInfoes")
    val routePreviews: RoutePreviews
) {

    @Keep
    data class RoutePreviews(
        @SerializedName("Route")
        val previews: List<RoutePreview>
    ) {

        /**
         * Every field is nullable because Gson sets a value only when its JSON key is present, so
         * any missing key leaves that field null.
         */
        @Keep
        data class RoutePreview(
            @SerializedName("Color")
            val color: String?,
            @SerializedName("Id")
            val id: String?,
            @SerializedName("LongName")
            val longName: String?,
            @SerializedName("RouteNumber")
            val routeNumber: String?,
            @SerializedName("StopA")
            val stopA: String?,
            @SerializedName("StopB")
            val stopB: String?,
            @SerializedName("Type")
            val type: String?
        )

    }
}
