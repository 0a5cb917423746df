/*
 * A stop with an optional code and a position convertible to LatLng.
 */
package app.domain

import com.google.android.gms.maps.model.LatLng

data class Stop(val id: Int, val code: String?, val name: String, val lat: Double, val lon: Double){

    fun toLatLng() : LatLng {
        return LatLng(lat, lon)
    }
}
