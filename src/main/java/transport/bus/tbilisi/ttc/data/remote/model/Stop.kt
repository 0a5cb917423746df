/*
 * Gson model of one stop with coordinates as doubles; only code is declared nullable.
 */
package transport.bus.tbilisi.ttc.data.remote.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Stop(
    @SerializedName("id") val id: String,
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double
)
