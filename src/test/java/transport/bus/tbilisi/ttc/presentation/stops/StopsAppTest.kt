/*
 * ArrivalsSwitch is a loopback HTTP server in front of a TransitServer whose now is a constant. It
 * forwards every request, but arrival-time requests are counted and, through mode, can be held,
 * failed or emptied while a test runs. StopsAppTest gives each test its own switch, points the app
 * at it before the test and stops both servers after it. It also adds the steps that reach a
 * stop's arrival dialog and work the dialog's bookmark button. record collects a flow's values
 * into a list from a coroutine on the activity's lifecycle scope, so the list grows as the test
 * idles the main looper.
 */
package transport.bus.tbilisi.ttc.presentation.stops

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import transit.server.TransitServer
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragment
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment

/**
 * Sits between the app and a transit server stand-in on a fixed clock: forwards every request,
 * counts the arrival-time requests and answers them as [mode] says (HANG holds them while it lasts).
 */
class ArrivalsSwitch {
    /**
     * Only arrival-time requests follow the mode: PASS forwards them, HANG holds them, FAIL
     * answers 500 with "{}" and EMPTY answers 200 with an empty ArrivalTime list.
     */
    enum class Mode { PASS, HANG, FAIL, EMPTY }

    /**
     * Volatile because handler threads read it in the HANG loop while the test thread writes it.
     */
    @Volatile var mode = Mode.PASS
    /**
     * A request is counted as it comes in, before any hold, so a held request is already counted.
     */
    val requests = AtomicInteger()
    private val transit = TransitServer.start(now = { 1_700_000_000_000 })
    /**
     * Port 0 takes any free loopback port, and a backlog of 0 leaves the system default.
     */
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // A cached pool gives each exchange its own thread; without an executor, HttpServer
        // handles exchanges on its single dispatcher thread, where one held request would block
        // all the others.
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            val path = exchange.requestURI.toString()
            // The match is made anywhere in the URI, query included.
            val arrivals = "arrival-times" in path
            if (arrivals) requests.incrementAndGet()
            // The mode is checked every 10 ms; once it leaves HANG, the request is answered by
            // whatever mode is then set.
            while (arrivals && mode == Mode.HANG) Thread.sleep(10)
            // Any request that isn't for arrivals is always forwarded; drop(1) takes the leading
            // slash off the path before it is joined to the TransitServer's base URL.
            val (status, body) = when (if (arrivals) mode else Mode.PASS) {
                Mode.FAIL -> 500 to "{}".toByteArray()
                Mode.EMPTY -> 200 to """{"ArrivalTime":[]}""".toByteArray()
                else -> 200 to URL(transit.baseUrl + path.drop(1)).readBytes()
            }
            // The length is the body's size and is sent ahead of the body; closing the stream ends
            // the exchange.
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * This is the port actually bound, since 0 was asked for.
     */
    val baseUrl = "http://127.0.0.1:${http.address.port}/"

    /**
     * Setting PASS first lets any handler held in the HANG loop finish; stop(0) then closes
     * without waiting for open exchanges.
     */
    fun stop() {
        mode = Mode.PASS
        http.stop(0)
        transit.stop()
    }
}

/** The app against an [ArrivalsSwitch], with the steps a user takes to reach a stop's arrival times. */
abstract class StopsAppTest : AppTest() {
    /**
     * Built along with the test instance, so each test gets fresh servers and a count starting at
     * zero.
     */
    internal val arrivals = ArrivalsSwitch()

    @Before
    fun pointAppAtSwitch() {
        // Runs before each test and so before startApp, which means the app's requests reach the
        // switch.
        pointAppAt(arrivals.baseUrl)
    }

    @After
    fun stopSwitch() = arrivals.stop()

    /** What [flow] emits from now on (on the main thread, so a poll shows here as soon as it starts). */
    internal fun <T> record(flow: Flow<T>) =
        mutableListOf<T>().also { seen -> activity.lifecycleScope.launch { flow.collect { seen += it } }; idle() }

    /** Taps the stop named [name] on the routes screen's stops tab. */
    internal fun tapStop(name: String): ArrivalTimesDialogFragment {
        // Waits until the stops have loaded, so the named row exists once the tab shows.
        waitForStops((navScreen as RoutesFragment).viewModel)
        // The toggle group is checked directly, with no click on the button.
        activity.findViewById<MaterialButtonToggleGroup>(R.id.toggle_group).check(R.id.stops)
        row(activity.findViewById(R.id.recycler_view), name).performClick()
        // idle lets the tap's dialog transaction commit before dialog() looks for it.
        idle()
        return dialog()
    }

    /**
     * The dialog is a child fragment of the screen now shown; single() fails if there is none or
     * more than one.
     */
    internal fun dialog() =
        navScreen!!.childFragmentManager.fragments.filterIsInstance<ArrivalTimesDialogFragment>().single()

    /** The drawable resource the dialog's bookmark button shows. */
    internal fun ArrivalTimesDialogFragment.bookmarkIcon() =
        shadowOf(view<MaterialButton>(R.id.bookmark_button).icon).createdFromResId

    /** Presses the dialog's bookmark button and waits for it to show [icon]. */
    internal fun ArrivalTimesDialogFragment.toggleBookmark(icon: Int) {
        // The icon is waited for rather than read right after the click, since the change may come
        // later.
        view<View>(R.id.bookmark_button).performClick()
        waitFor { bookmarkIcon() == icon }
    }
}
