/*
 * Checks the route map shown over route details against a TransitServer that each test owns, whose
 * clock reads the volatile time field so the test can move buses. Stop markers are told apart by
 * title and bus markers by pixel equality with the live-bus icon. Expected values come from asking
 * the same server over HTTP with locale=ka. The tests cover drawing and refreshing buses, ignoring
 * a bus response that arrives after the map closes, the backward direction opened from a stop's
 * dialog, and the not-available toast when no bus runs or the server fails.
 */
package transport.bus.tbilisi.ttc.presentation.routes

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import transit.server.TransitServer
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.VectorMarkerFactory
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsFragment
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsMapFragment
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment

/** The route map over route details; against a server of its own whose clock the test sets. */
@RunWith(RobolectricTestRunner::class)
class RouteMapTest : AppTest() {
    /**
     * The server's threads read this while the test writes it, so writes must be visible at once.
     */
    @Volatile private var time = 0L
    /**
     * JUnit creates a new instance for each test, so every test starts its own server here.
     */
    private val transit = TransitServer.start(now = { time })

    @Before
    fun useOwnServer() {
        pointAppAt(transit.baseUrl)
    }

    @After
    fun stopOwnServer() = transit.stop()

    private val details get() = navScreen as RouteDetailsFragment
    private val routeMap get() = details.childFragmentManager.fragments.filterIsInstance<RouteDetailsMapFragment>().singleOrNull()
    /**
     * The map may be absent or not yet ready, and either case reads as null.
     */
    private fun map() = runCatching { routeMap!!.googleMap }.getOrNull()
    /**
     * Lazy because the activity exists only after startApp.
     */
    private val busIcon by lazy { VectorMarkerFactory.createIcon(R.drawable.live_bus, activity).bitmap }
    /** Stop markers have the stop's name as title, bus markers the bus icon. */
    private fun stopMarkers() = map()?.markers.orEmpty().filter { it.title != null }.map { it.title to it.position }
    private fun buses() = map()?.markers.orEmpty().filter { it.icon.bitmap.sameAs(busIcon) }.map { it.position }

    /**
     * locale is appended with "&", so the path must already carry its query.
     */
    private fun ask(path: String) = Gson().fromJson(URL("${transit.baseUrl}$path&locale=ka").readText(), Map::class.java)
    private fun Any?.latLng(lat: String, lon: String) = (this as Map<*, *>).let { LatLng(it[lat] as Double, it[lon] as Double) }
    /** The server's stops of one direction of a route, in order, and where its buses are now. */
    private fun serverStops(route: String, forward: Boolean) = (ask("routes/$route?forward=$forward")["RouteStops"] as List<*>)
        .map { (it as Map<*, *>)["Name"] to it.latLng("Lat", "Lon") }
    /**
     * Positions use lower-case lat and lon keys under "bus", while route stops use Lat and Lon.
     */
    private fun serverBuses(route: String, forward: Boolean) =
        (ask("routes/$route/positions?forward=$forward")["bus"] as List<*>).map { it.latLng("lat", "lon") }

    /** Taps the shown view with this text, or the nearest of its parents that takes taps. */
    private fun tap(text: String) {
        // Depth-first search for the first shown TextView whose text matches exactly.
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text == text) v
            else (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        var view = find(activity.window.decorView)!!
        // Labels often have no click listener, so the search climbs to the row that has one.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun openRouteDetails(number: String): RouteDetailsFragment {
        startApp()
        waitFor { screenTexts().contains(number) }
        tap(number)
        // Details count as open once the stop list has at least one row.
        waitFor { details.view?.findViewById<ViewGroup>(R.id.stops_list)?.childCount?.let { it > 0 } == true }
        return details
    }

    @Test
    fun routeMapDrawsTheRouteItsStopsAndTheLiveBusesUntilClosed() {
        openRouteDetails("301").view<View>(R.id.open_list_button).performClick()
        val stops = serverStops("301", forward = true)
        // Forward 301 has five stops; the test waits until both the stops and the buses are drawn.
        waitFor { stopMarkers().size == 5 && buses().isNotEmpty() }
        assertEquals(stops.map { it.second }, map()!!.polylines.single().points)
        assertEquals(activity.getColor(R.color.my_blue_color), map()!!.polylines.single().color)
        assertEquals(stops.toSet(), stopMarkers().toSet())
        assertEquals(serverBuses("301", forward = true), buses())

        // Moving the clock 60 seconds shifts the buses, and idle(5000) gives the periodic refresh
        // time to fetch them again.
        time = 60_000
        idle(5000)
        waitFor { buses() == serverBuses("301", forward = true) }

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { routeMap == null }
        val lastBuses = details.viewModel.getLiveBusLocations().value
        idle(5000)
        // After the map closes, the live-bus value must remain the same object, so no further
        // fetch replaces it.
        assertSame(lastBuses, details.viewModel.getLiveBusLocations().value)
    }

    @Test
    fun aBusFetchStillOnItsWayWhenTheMapClosesChangesNothing() {
        val holding = AtomicBoolean(false)
        val held = CountDownLatch(1)
        // A proxy on a free port passes traffic on to the server, but once holding is set it
        // blocks positions requests until the latch opens.
        val proxy = proxy(pointAppAtFreePort(), transit.baseUrl) { if ("positions" in it && holding.get()) held.await() }
        openRouteDetails("301").view<View>(R.id.open_list_button).performClick()
        waitFor { buses().isNotEmpty() }
        holding.set(true)
        // The next refresh now sends a request that the proxy holds.
        idle(5000)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { routeMap == null }
        val lastBuses = details.viewModel.getLiveBusLocations().value
        // The held response is released only after the map has closed.
        held.countDown()
        // Short sleeps between idles let the late response arrive and be processed before the
        // check.
        repeat(50) { idle(); Thread.sleep(10) }
        assertSame(lastBuses, details.viewModel.getLiveBusLocations().value)
        proxy.stop(0)
    }

    @Test
    fun showOnMapAfterASwapSelectsTheStopAndMarksTheBusesOfTheDirectionShown() {
        val details = openRouteDetails("301")
        // The swap shows the backward trip, the only one that has ნაძალადევი.
        details.view<View>(R.id.swap_icon).performClick()
        waitFor { "ნაძალადევი" in screenTexts() }
        tap("ნაძალადევი")
        waitFor { details.childFragmentManager.fragments.singleOrNull()?.view != null }
        (details.childFragmentManager.fragments.single() as ArrivalTimesDialogFragment).view<View>(R.id.map).performClick()
        val stops = serverStops("301", forward = false)
        // Backward 301 has six stops, and its own buses must be the ones marked.
        waitFor { stopMarkers().size == 6 && buses().isNotEmpty() }
        assertEquals(stops.map { it.second }, map()!!.polylines.single().points)
        // The camera must centre on the stop that was tapped.
        assertEquals(stops.toMap()["ნაძალადევი"], map()!!.cameraPosition.target)
        assertEquals(serverBuses("301", forward = false), buses())
    }

    @Test
    fun busesNotAvailableWhenNoneRunOrTheServerFails() {
        time = 899_000 // the circular 350 takes just under its 15-minute headway: no bus runs now
        openRouteDetails("350").view<View>(R.id.open_list_button).performClick()
        // The stops are drawn even when no bus runs, and the toast reports that no buses are
        // available.
        waitFor { stopMarkers().isNotEmpty() && ShadowToast.getTextOfLatestToast() == activity.getString(R.string.buses_not_available) }
        assertEquals(emptyList<LatLng>(), buses())

        // At time 0 buses run again, so the next refresh draws them.
        time = 0
        idle(5000)
        waitFor { buses().isNotEmpty() }
        val (shown, lastBuses) = ShadowToast.shownToastCount() to buses()
        // With the server gone, the next refresh fails: a new toast must appear, and the last bus
        // positions stay on the map.
        transit.stop()
        idle(5000)
        waitFor { ShadowToast.shownToastCount() > shown }
        assertEquals(activity.getString(R.string.buses_not_available), ShadowToast.getTextOfLatestToast())
        assertEquals(lastBuses, buses())
    }
}
