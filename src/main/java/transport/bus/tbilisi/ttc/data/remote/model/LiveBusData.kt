/*
 * Gson model for live bus positions, read from the lowercase JSON key "bus".
 */
package transport.bus.tbilisi.ttc.data.remote.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as c_2

@Keep
data class LiveBusData(

    @c_2("bus") val liveBusList: List<transport.bus.tbilisi.ttc.data.remote.model.LiveBusData.LiveBus>

) {
    @Keep
    data class LiveBus(
        @c_2("forward") val forward: Boolean,
        @c_2("lat") val lat: Double,
        @c_2("lon") val lon: Double,
        @c_2("nextStopId") val nextStopId: Int,
        @c_2("routeNumber") val routeNumber: Int
    )
}
