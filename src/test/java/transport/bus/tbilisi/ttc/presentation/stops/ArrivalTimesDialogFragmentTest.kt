/*
 * Tests a stop's arrival dialog, reached through StopsAppTest.tapStop, against an ArrivalsSwitch
 * that can hold arrival requests. The dialog shows the stop, its map button and the arrivals, and
 * sends a refresh every 5 s. While a refresh hangs it shows an indicator, and once the refresh has
 * hung 5 s more it offers an SMS. Its bookmark button toggles the stop as a favourite in the
 * routes repository. Polling, watched through the view model's arrivalRefreshingFlow, stops when
 * the dialog closes and pauses while the map is shown.
 */
package transport.bus.tbilisi.ttc.presentation.stops

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragment
import transport.bus.tbilisi.ttc.presentation.stops.ArrivalsSwitch.Mode
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.StopsFragment

/** The arrival times of a stop, opened from the routes screen's stops tab. */
@RunWith(RobolectricTestRunner::class)
class ArrivalTimesDialogFragmentTest : StopsAppTest() {
    @Test
    fun aStopTapShowsItsArrivalsPolledWithSmsOfferAndBookmark() {
        startApp()
        val routes = navScreen as RoutesFragment
        val dialog = tapStop("თავისუფლების მოედანი")
        // Texts read top to bottom: the stop name, the map button, then for each arrival its
        // route, its end and its minutes, soonest first.
        waitFor { "301" in dialog.texts() }
        assertEquals(
            listOf(
                "თავისუფლების მოედანი", "რუკა", "350", "თავისუფლების მოედანი", "1 წთ", "306", "საბურთალო", "2 წთ",
                "306", "ავლაბარი", "2 წთ", "301", "დიდუბე", "6 წთ"
            ), dialog.texts()
        )

        // The refresh 5 s later goes unanswered: the indicator shows, and 5 s on the SMS offer.
        arrivals.mode = Mode.HANG
        idle(5_000)
        waitFor { arrivals.requests.get() == 2 }
        val indicator = dialog.view<View>(R.id.refresh_indicator)
        val sms = dialog.view<View>(R.id.sms_container)
        assertTrue(indicator.isVisible)
        assertFalse(sms.isVisible)
        // A further 5 s without an answer brings the SMS offer.
        idle(5_000)
        assertTrue(sms.isVisible)
        dialog.view<View>(R.id.sms_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The offer opens an SMS to 93344 with the stop id, 1001, as its body.
        assertEquals("sms:93344", intent.dataString)
        assertEquals("1001", intent.getStringExtra("sms_body"))
        // Back in PASS, the held request leaves the switch's wait loop and is answered, which
        // hides both the indicator and the offer.
        arrivals.mode = Mode.PASS
        waitFor { !indicator.isVisible && !sms.isVisible }

        // The icon passed is the one expected after the press: the remove icon once the stop is a
        // favourite, the add icon once it no longer is.
        dialog.toggleBookmark(R.drawable.ic_bookmark_remove)
        assertTrue(runBlocking { routes.busRoutesRepository.isFavorite(1001) })
        dialog.toggleBookmark(R.drawable.ic_bookmark_add)
        assertFalse(runBlocking { routes.busRoutesRepository.isFavorite(1001) })

        // Closing the dialog stops the polling.
        val refreshes = record(routes.viewModel.arrivalRefreshingFlow)
        dialog.dismiss()
        idle(20_000)
        assertEquals(emptyList<Boolean>(), refreshes)
    }

    @Test
    fun showOnMapSelectsTheStopAndPausesThePollingUntilTheDialogIsBack() {
        startApp()
        // Recording starts before the tap, so the dialog's first load counts; the final list shows
        // that each load adds two values.
        val refreshes = record((navScreen as RoutesFragment).viewModel.arrivalRefreshingFlow)
        val dialog = tapStop("თავისუფლების მოედანი")
        waitFor { refreshes.size == 2 }
        dialog.view<View>(R.id.map).performClick()
        // The map button switches to StopsFragment with the camera on the stop's position.
        waitFor { (navScreen as? StopsFragment)?.googleMap?.cameraPosition?.target == LatLng(41.6934, 44.8015) }
        // With the map shown, 20 s pass without a new value, so polling is paused.
        idle(20_000)
        assertEquals(2, refreshes.size)

        // Going back brings the dialog back and polling resumes: one load right away, then a
        // refresh 5 s later.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { refreshes.size == 4 }
        idle(5_000)
        waitFor { refreshes.size == 6 }
        // The first load and the load on return each give false twice; only the timed refresh
        // gives true and then false.
        assertEquals(listOf(false, false, false, false, true, false), refreshes)
        assertTrue("301" in dialog.texts())
    }
}
