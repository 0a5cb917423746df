/*
 * GoogleMap extension helpers. drawRoute wipes the map, draws a blue geodesic polyline and can
 * jump the camera to the route's first point; the other two functions animate or move the camera.
 */
package app.common

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import kotlin.math.floor
import transport.bus.tbilisi.ttc.R

fun GoogleMap.drawRoute(line: List<LatLng>, moveToStart: Boolean, context: Context) {
    // clear() inside also removes every existing overlay before the new polyline is added.
    val options = PolylineOptions()
        .width(5f)
        .color(ContextCompat.getColor(context, R.color.my_blue_color))
        .geodesic(true)
        .also { clear() }
        // Latitude and longitude of every point are swapped.
        .apply { addAll(line.map { LatLng(it.longitude, it.latitude) }) }
    addPolyline(options)
    // Reads line[0], so line must be non-empty when moveToStart is true; the coordinate swap
    // matches the polyline's.
    if (moveToStart) moveCamera(LatLng(line[0].longitude, line[0].latitude), 16f)
}

fun GoogleMap.animateToPosition(position: LatLng) {
    // Zooms in five levels rounded down, e.g. zoom 11.3 gives floor(16.3) = 16.
    val newZoom = floor(cameraPosition.zoom + 5).toFloat()
    animateCamera(CameraUpdateFactory.newLatLngZoom(position, newZoom), 600, null)
}

fun GoogleMap.moveCamera(latLang: LatLng, zoom: Float = 16f) {
    moveCamera(CameraUpdateFactory.newLatLngZoom(latLang, zoom))
}
