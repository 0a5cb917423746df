/*
 * Tests the stops map tab. Once the map is ready, it marks each of the server's 12 stops with its
 * Georgian name, its position and the bus stop icon. A marker tap opens that stop's arrival
 * dialog, the location button moves the camera to the last known location, and navigating with a
 * stop id centres the camera on that stop. An unknown id or no location fix leaves the camera
 * where the map started, and a failed stops load shows a toast and no markers. The location
 * client's last location is set per test and cleared after each one.
 */
package transport.bus.tbilisi.ttc.presentation.stops

import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.VectorMarkerFactory
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.StopsFragment

/** The stops map: the stops tab of the bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class StopsMapTest : AppTest() {
    /**
     * A getter, so after each navigation it reads the fragment now shown.
     */
    private val stopsMap get() = navScreen as StopsFragment

    /** The markers once the map is ready, else none. */
    private fun markers(): List<Marker> = runCatching { stopsMap.googleMap.markers }.getOrDefault(emptyList())

    /** Every stop the server has in Georgian, by name. */
    private fun serverStops() = Gson().fromJson(URL("${server.baseUrl}stops?locale=ka").readText(), List::class.java)
        .map { it as Map<*, *> }.associate { it["name"] to LatLng(it["lat"] as Double, it["lon"] as Double) }

    private fun tapLocationButton() = stopsMap.view<View>(R.id.custom_location_button).performClick()

    /**
     * The last location is set on the class rather than on an instance, so it is cleared after
     * every test to keep it from reaching the next one.
     */
    @After
    fun noLocation() = FusedLocationProviderClient.setLastLocation(null)

    @Test
    fun stopsTabMarksEveryStopOpensArrivalsFindsMeAndSelectsAStop() {
        startApp()
        bottomNav.selectedItemId = R.id.stops
        // markers() is empty until the map is ready, so this wait covers the map's readiness too.
        waitFor { markers().size == 12 }
        // serverStops asks the server in Georgian, so each marker's title must be its stop's
        // Georgian name.
        assertEquals(serverStops(), markers().associate { it.title to it.position })
        // Icons are compared by bitmap content with sameAs, against one built from the same
        // drawable.
        val stopIcon = VectorMarkerFactory.createIcon(R.drawable.bus_stop_marker, activity).bitmap
        assertTrue(markers().all { it.icon.bitmap.sameAs(stopIcon) })

        val map = stopsMap.googleMap
        // The map's marker click listener is called directly, as a tap on the "დიდუბე" marker
        // would call it.
        map.onMarkerClickListener.onMarkerClick(markers().first { it.title == "დიდუბე" })
        waitFor {
            // The dialog stays null until its transaction commits.
            val dialog = stopsMap.childFragmentManager.fragments.singleOrNull() as? ArrivalTimesDialogFragment
            dialog?.view?.findViewById<TextView>(R.id.stop_name_text)?.text == "დიდუბე"
        }

        // With a last location set, the location button moves the camera there.
        FusedLocationProviderClient.setLastLocation(Location("test").apply { latitude = 41.7; longitude = 44.78 })
        tapLocationButton()
        waitFor { map.cameraPosition.target == LatLng(41.7, 44.78) }

        // Navigating to the stops destination with arg_stop_id "1005" shows the map again, centred
        // on that stop.
        activity.findNavController(R.id.nav_host_container).navigate(R.id.stops, bundleOf("arg_stop_id" to "1005"))
        waitFor { markers().size == 12 }
        assertEquals(LatLng(41.7295, 44.7870), stopsMap.googleMap.cameraPosition.target)
    }

    @Test
    fun anUnknownStopIdOrNoLocationFixLeavesTheCameraAtTheMapsStart() {
        startApp()
        activity.findNavController(R.id.nav_host_container).navigate(R.id.stops, bundleOf("arg_stop_id" to "9999"))
        waitFor { markers().size == 12 }
        val camera = stopsMap.googleMap.cameraPosition
        // LatLng(0.0, 0.0) is where the camera starts, so the unknown id moved nothing.
        assertEquals(LatLng(0.0, 0.0), camera.target)
        // No last location is set, so the tap leaves the very same CameraPosition object in place.
        tapLocationButton()
        idle()
        assertSame(camera, stopsMap.googleMap.cameraPosition)
    }

    @Test
    fun stopsNotLoadedWhenTheServerIsDown() {
        // Nothing answers on the app's port, so the stops load fails.
        pointAppAtFreePort()
        startApp()
        bottomNav.selectedItemId = R.id.stops
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.stops_not_loaded) }
        assertEquals(emptyList<Marker>(), markers())
    }
}
