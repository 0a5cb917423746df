/*
 * Gson model for arrival predictions.
 */
package transport.bus.tbilisi.ttc.data.remote.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as c_2

@Keep
data class ArrivalTimeData(

    @c_2("ArrivalTime") val arrivalTimes: List<ArrivalTime>

) {
    /**
     * The JSON key "ArrivalTime" holds a list in the outer object and an integer in each element.
     */
    data class ArrivalTime(
        @c_2("ArrivalTime") var arrivalTime: Int,
        @c_2("DestinationStopName") var destinationName: String,
        @c_2("RouteNumber") var routeNumber: Int
    )
}
