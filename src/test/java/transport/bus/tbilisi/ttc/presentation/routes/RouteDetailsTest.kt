/*
 * Walks route details from the routes list: the header, the ordered stops of each direction, the
 * swap button, and a stop tap that opens arrival times. It also covers the map child fragment and
 * going back from it, and a circular route with no swap. A second test stops the server
 * mid-session to show the error, then retries the same direction. A third drives
 * RouteDetailsViewModel directly to pin down how its held direction flips after every load.
 */
package transport.bus.tbilisi.ttc.presentation.routes

import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.Result
import app.common.data
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transit.server.TransitServer
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsFragment
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsMapFragment
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragment
import transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RouteDetailsViewModel
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment

/** Route details, opened by a tap on the routes screen. */
@RunWith(RobolectricTestRunner::class)
class RouteDetailsTest : AppTest() {
    /**
     * Route 301 backward has one stop more than forward, ნაძალადევი, so the two lists never
     * compare equal.
     */
    private val forward = listOf(LIBERTY, "რუსთაველის გამზირი", "მარჯანიშვილი", "სადგურის მოედანი", "დიდუბე")
    private val backward = listOf("დიდუბე", "ნაძალადევი", "სადგურის მოედანი", "მარჯანიშვილი", "რუსთაველის გამზირი", LIBERTY)

    /**
     * The row'th child exists only once childCount exceeds row; tapping it must navigate to
     * details.
     */
    private fun open(routes: RoutesFragment, row: Int): RouteDetailsFragment {
        val list = routes.view<RecyclerView>(R.id.recycler_view)
        waitFor { list.childCount > row }
        list.getChildAt(row).performClick()
        waitFor { navScreen is RouteDetailsFragment }
        return navScreen as RouteDetailsFragment
    }

    /**
     * Each row's texts are joined, so a row holding only a stop name compares equal to that name.
     */
    private fun stops(details: RouteDetailsFragment) = rows(details.view(R.id.stops_list)).map { it.joinToString() }
    private fun header(details: RouteDetailsFragment) = screenTexts(details.view(R.id.route_preview))

    @Test
    fun headerStopsSwapStopTapMapAndNoSwapOnACircularRoute() {
        val details = open(openRoutes(), 0)
        waitFor { stops(details) == forward }
        assertEquals(listOf("301", LIBERTY, "დიდუბე"), header(details))
        assertEquals(Color.parseColor("#E53935"), details.view<View>(R.id.route_number).backgroundTintList!!.defaultColor)

        // From the second swap on, both directions are stored: each header still names the ends the list shows.
        for (swap in 1..9) {
            details.view<View>(R.id.swap_icon).performClick()
            // Odd swaps show the backward trip: swap 3, for example, expects the backward list and
            // the ends დიდუბე then LIBERTY.
            val (trip, ends) = if (swap % 2 == 1) backward to listOf("დიდუბე", LIBERTY) else forward to listOf(LIBERTY, "დიდუბე")
            waitFor { stops(details) == trip }
            assertEquals(listOf("301") + ends, header(details))
        }

        // Child 1 is the second forward stop; its dialog must receive id 1011 under "arg_stop_id".
        details.view<RecyclerView>(R.id.stops_list).getChildAt(1).performClick()
        idle()
        val dialog = details.childFragmentManager.fragments.single() as ArrivalTimesDialogFragment
        assertEquals(1011, dialog.requireArguments().getInt("arg_stop_id"))
        dialog.dismiss()

        val openList = details.view<View>(R.id.open_list_button)
        openList.performClick()
        idle()
        // The map replaces the child fragments and hides the list button until the back press pops
        // it.
        assertTrue(details.childFragmentManager.fragments.single() is RouteDetailsMapFragment)
        assertFalse(openList.isShown)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(openList.isShown)

        assertTrue(activity.onSupportNavigateUp())
        idle()
        // Row 2 is a route with six stops whose swap icon is not shown.
        val circular = open(navScreen as RoutesFragment, 2)
        waitFor { stops(circular).size == 6 }
        assertFalse(circular.view<View>(R.id.swap_icon).isShown)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoadsThatDirectionAgain() {
        val server = TransitServer.start()
        pointAppAt(server.baseUrl)
        // The test's own server serves only the forward load and is stopped before the swap.
        val details = try {
            open(openRoutes(), 0).also { waitFor { stops(it) == forward } }
        } finally {
            server.stop()
        }
        details.view<View>(R.id.swap_icon).performClick()
        // The backward direction was never fetched, so the swap must surface the error text.
        waitFor { details.getString(R.string.unexpected_error) in screenTexts() }

        // The server restarts on the same port, so the app's base URL stays valid for the retry.
        val back = TransitServer.start(server.port)
        try {
            details.view<View>(R.id.retry_button).performClick()
            waitFor { stops(details) == backward }
        } finally {
            back.stop()
        }
    }

    @Test
    fun loadAsksTheHeldDirectionThenFlipsItAfterEachResult() {
        startApp()
        val model = ViewModelProvider(activity)[RouteDetailsViewModel::class.java]
        // Loads, waits out Loading and returns the first stop id, or null when the result carries
        // no data.
        fun firstStop(route: String = "301", toggle: Boolean = false, overrideForward: Boolean = false): Int? {
            model.loadDetailedRoute(route, toggle, overrideForward)
            waitFor { model.getDetailedRoute().value !is Result.Loading }
            return model.getDetailedRoute().value?.data?.routeStops?.first()?.stopId?.toInt()
        }
        assertTrue(model.isForward())
        // Forward 301 starts at 1001 and backward at 1005; each load flips the held direction.
        assertEquals(1001, firstStop())
        assertFalse(model.isForward())
        assertEquals(1005, firstStop())
        assertTrue(model.isForward())
        // toggle flips before the load: the direction just shown is asked again (retry).
        assertEquals(1005, firstStop(toggle = true))
        assertTrue(model.isForward())
        // overrideForward asks backward whatever is held, and the flip still follows.
        assertEquals(1005, firstStop(overrideForward = true))
        assertFalse(model.isForward())
        // An error flips too, so a toggled retry asks the failed direction again.
        assertNull(firstStop("999"))
        assertTrue(model.isForward())
        assertEquals(1005, firstStop(toggle = true))
    }
}
