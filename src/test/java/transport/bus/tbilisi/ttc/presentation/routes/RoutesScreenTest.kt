/*
 * Exercises the routes screen under Robolectric against a local TransitServer: the bus, minibus
 * and stops tabs, the search box that filters each tab, and taps that open a stop's arrival dialog
 * or a route's details. Loads finish off the main thread, so each step waits with waitFor until
 * the list or the view model reaches the expected state, and only then asserts. Some tests point
 * the app at a port where nothing answers, so loads fail. Others put a proxy in front of the
 * server whose hook sees each request, to switch the language or to hold answers on a
 * CountDownLatch so that they arrive late. Rows are compared as lists of their texts: a route row
 * is its number and its two end names, and a stop row is its name alone.
 */
package transport.bus.tbilisi.ttc.presentation.routes

import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.Result
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transit.server.TransitServer
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsFragment
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragment
import transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RoutePreviewsViewModel
import transport.bus.tbilisi.ttc.presentation.settings.SettingsFragment
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment

/** The routes screen's tabs, search and taps. */
@RunWith(RobolectricTestRunner::class)
class RoutesScreenTest : AppTest() {
    @Test
    fun tabsListRoutesAndStopsSearchFiltersEachAndTapsOpenThem() {
        val routes = openRoutes()
        val list = routes.view<RecyclerView>(R.id.recycler_view)
        val search = routes.view<EditText>(R.id.search_view_input)
        // The bus tab lists 301, 306 and 350 in that order; 301 and 350 both have LIBERTY as their
        // first end, and 350 has it at both ends.
        assertEquals(listOf(listOf("301", LIBERTY, "დიდუბე"), listOf("306", "ავლაბარი", "საბურთალო"), listOf("350", LIBERTY, LIBERTY)), rows(list))
        // The number badge of the first row, 301, is tinted through its background tint list,
        // whose default colour must be #E53935.
        assertEquals(Color.parseColor("#E53935"), list.getChildAt(0).findViewById<View>(R.id.route_number).backgroundTintList!!.defaultColor)
        // "35" leaves only 350, since neither 301 nor 306 contains it.
        search.setText("35")
        waitFor { rows(list).map { it[0] } == listOf("350") }
        // "დიდ" finds 301 through its end name "დიდუბე", so the search reads end names as well as
        // numbers.
        search.setText("დიდ")
        waitFor { rows(list).map { it[0] } == listOf("301") }

        // The box still holds "დიდ", yet the minibus tab shows its one route, 401, whose names
        // don't contain it, so the leftover text doesn't filter the newly chosen tab.
        routes.view<View>(R.id.mini_bus).performClick()
        waitFor { rows(list) == listOf(listOf("401", "ისანი", "ნაძალადევი")) }

        routes.view<View>(R.id.stops).performClick()
        // itemCount is what the adapter holds, all 12 stops, whether or not every row has been
        // laid out as a child.
        waitFor { list.adapter!!.itemCount == 12 }
        search.setText("მოედანი")
        // Three stop names contain "მოედანი", shown in the list's own order.
        waitFor { rows(list) == listOf(listOf(LIBERTY), listOf("სადგურის მოედანი"), listOf("გმირთა მოედანი")) }
        // "1012" matches a stop whose row shows only its name, so the stop search also reads the
        // stop id.
        search.setText("1012")
        waitFor { rows(list) == listOf(listOf("გმირთა მოედანი")) }
        list.getChildAt(0).performClick()
        // idle lets the tap's dialog transaction commit before the child fragments are read;
        // single() fails if there is none or more than one.
        idle()
        val dialog = routes.childFragmentManager.fragments.single() as ArrivalTimesDialogFragment
        waitFor { "გმირთა მოედანი" in dialog.texts() }
        dialog.dismiss()

        // The box still holds "1012", yet all three bus routes come back on this tab.
        routes.view<View>(R.id.bus).performClick()
        waitFor { list.childCount == 3 }
        list.getChildAt(0).performClick()
        // The tap on 301 navigates to RouteDetailsFragment and passes the number as its
        // "route_number" argument.
        waitFor { navScreen is RouteDetailsFragment }
        assertEquals("301", navScreen!!.requireArguments().getString("route_number"))
    }

    @Test
    fun serverDownShowsTheErrorAndRetryLoadsOnceItIsBack() {
        // Nothing answers on this port until TransitServer starts on it further down, so the first
        // loads fail.
        val port = pointAppAtFreePort()
        startApp()
        val routes = navScreen as RoutesFragment
        val model = routes.routePreviewsViewModel
        // Both the route load and the stop load must end in Result.Error before the error text and
        // the retry button are looked for.
        waitFor { model.getRoutePreviewsData().value is Result.Error && model.getBusStopsData().value is Result.Error }
        assertTrue(screenTexts().containsAll(listOf(routes.getString(R.string.unexpected_error), routes.getString(R.string.retry))))

        // The server starts on the port the app already uses, so the retry reaches it without the
        // app being pointed anywhere new.
        val server = TransitServer.start(port)
        try {
            routes.view<View>(R.id.retry_button).performClick()
            waitFor { rows(routes.view(R.id.recycler_view)).map { it[0] } == listOf("301", "306", "350") }
        } finally {
            // This runs even when the wait fails, so the server never outlives the test.
            server.stop()
        }
    }

    @Test
    fun filtersGiveNullBeforeDataTheWholeTabForNoQueryAndMatchesOtherwise() {
        // The start finds no server; the retry's Georgian answers come back after a switch to English.
        val port = pointAppAtFreePort()
        startApp()
        val shown = (navScreen as RoutesFragment).routePreviewsViewModel
        waitFor { shown.getRoutePreviewsData().value is Result.Error && shown.getBusStopsData().value is Result.Error }
        val settings = activity.appPreferences
        // The hook switches the language to English while the retry's requests pass through, so
        // the second model's loads further down run with English already set, which the English
        // queries rely on.
        val proxy = proxy(port) { settings.language = Language.EN }
        navScreen!!.view<View>(R.id.retry_button).performClick()
        waitFor { shown.getRoutePreviewsData().value is Result.Success && shown.getBusStopsData().value is Result.Success }
        // This instance comes from the activity's ViewModelProvider and is not the one the screen
        // loaded, so its filters give null until its own loads finish.
        val model = ViewModelProvider(activity)[RoutePreviewsViewModel::class.java]
        assertNull(model.filterRoutePreviews("", false))
        assertNull(model.filterBusStops(""))
        model.loadRoutePreviews()
        model.loadBusStops()
        waitFor { model.getRoutePreviewsData().value is Result.Success && model.getBusStopsData().value is Result.Success }

        fun routes(query: String?, minibus: Boolean) = model.filterRoutePreviews(query, minibus)?.map { it.routeNumber }
        // A null query on the bus tab gives the whole bus tab; an empty query on the minibus tab
        // gives the whole minibus tab, which is just 401.
        assertEquals(listOf("301", "306", "350"), routes(null, false))
        assertEquals(listOf("401"), routes("", true))
        // "30" keeps 301 and 306; 350 doesn't contain it.
        assertEquals(listOf("301", "306"), routes("30", false))
        // Lowercase Latin queries match the English end names: "avlab" finds only 306 and "didube"
        // only 301.
        assertEquals(listOf("306"), routes("avlab", false))
        assertEquals(listOf("301"), routes("didube", false))
        // Once data is loaded, a query that matches nothing gives an empty list, not null: no
        // minibus route contains "30".
        assertEquals(emptyList<String>(), routes("30", true))

        fun stops(query: String?) = model.filterBusStops(query)?.map { it.id }
        // Null and empty queries both give all 12 stops, ids 1001 to 1012.
        assertEquals((1001..1012).toList(), stops(null))
        assertEquals((1001..1012).toList(), stops(""))
        // "100" matches ids 1001 to 1009 but not 1010 to 1012, none of which contains "100".
        assertEquals((1001..1009).toList(), stops("100"))
        // "square" matches three stops by their English names, just as "მოედანი" matched three in
        // Georgian.
        assertEquals(listOf(1001, 1004, 1012), stops("square"))
        assertEquals(emptyList<Int>(), stops("xyz"))
        proxy.stop(0)
    }

    @Test
    fun routesThatLoadAfterTheStopsTabWasShownReplaceTheStopsList() {
        // The route previews are held until the user has gone from the stops tab back to the bus tab.
        val held = CountDownLatch(1)
        // The hook waits on the latch for any request containing "/routes?", so the route previews
        // answer late while the stops answer passes straight through.
        val proxy = proxy(pointAppAtFreePort()) { if ("/routes?" in it) held.await() }
        startApp()
        val routes = navScreen as RoutesFragment
        val list = routes.view<RecyclerView>(R.id.recycler_view)
        // The stops tab fills with its 12 stops while the routes are still held.
        routes.view<View>(R.id.stops).performClick()
        waitFor { list.adapter!!.itemCount == 12 }
        // The latch opens only after the switch back to the bus tab, so the held routes arrive
        // while the list may still hold stop rows; the wait ends once the first row is route 301.
        routes.view<View>(R.id.bus).performClick()
        held.countDown()
        waitFor { rows(list).firstOrNull() == listOf("301", LIBERTY, "დიდუბე") }
        proxy.stop(0)
    }

    @Test
    fun georgianAnswersArrivingAfterTheSwitchToEnglishLeaveTheListsInEnglish() {
        // The first launch's Georgian answers are held until the routes screen shows English.
        val held = CountDownLatch(1)
        // Every request carrying "locale=ka" waits on the latch, so the Georgian answers of the
        // first launch come only after the English ones.
        val proxy = proxy(pointAppAtFreePort()) { if ("locale=ka" in it) held.await() }
        startApp()
        // The language is switched on the settings screen and the routes screen is reopened, which
        // then shows English rows.
        tapBottomItem(R.id.settings)
        (navScreen as SettingsFragment).view<View>(R.id.radio_btn_en).performClick()
        tapBottomItem(R.id.routes)
        val english = listOf("301", "Liberty Square", "Didube")
        waitFor { rows(navScreen!!.view(R.id.recycler_view)).firstOrNull() == english }
        // Opening the latch lets the held Georgian answers arrive; waitForStops then waits for the
        // stops on the screen's viewModel.
        held.countDown()
        waitForStops((navScreen as RoutesFragment).viewModel)

        // After leaving and reopening, both the routes and the stops must still be in English, so
        // the late Georgian answers replaced neither.
        tapBottomItem(R.id.settings)
        tapBottomItem(R.id.routes)
        val routes = navScreen as RoutesFragment
        val list = routes.view<RecyclerView>(R.id.recycler_view)
        waitFor { rows(list).firstOrNull() == english }
        routes.view<View>(R.id.stops).performClick()
        waitFor { list.adapter!!.itemCount == 12 }
        assertEquals(listOf("Liberty Square"), rows(list)[0])
        proxy.stop(0)
    }
}
