/*
 * Base class for the Robolectric tests. Before each test it points the app's HTTP client at the
 * shared TransitServer and resets ad and analytics records. After each test it clears static
 * singletons that the JVM keeps between tests. It offers helpers for launching, stepping time and
 * waiting on the main looper, for reading screen texts in assertions, and for reaching into the
 * Hilt graph by reflection. Tests call startApp or openRoutes first, because activity and
 * navScreen read the controller that startApp sets.
 */
package transport.bus.tbilisi.ttc

import android.os.LocaleList
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import ads.AdManager
import app.transit.dao.BusRouteDao
import com.google.android.gms.ads.AdsStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.sun.net.httpserver.HttpServer
import di.NetworkModule
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Provider
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import presentation.stops.viewmodel.MapViewModelDelegate
import presentation.stops.viewmodel.MapViewModelDelegateImpl
import transit.server.TransitServer
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragment

/**
 * Runs the app as Android does under Robolectric, against the transit server stand-in on this
 * machine, and resets what outlives one test in the JVM.
 */
abstract class AppTest {
    /**
     * This is the application Robolectric built for the current test, cast to the app's own class
     * so the graph helpers can reach it.
     */
    internal val app get() = RuntimeEnvironment.getApplication() as BusRoutesApp
    /**
     * startApp sets this. Reading activity before then throws, because the lateinit is still
     * unset.
     */
    internal lateinit var controller: ActivityController<MainActivity>
    internal val activity: MainActivity get() = controller.get()

    @Before
    fun pointAppAtServer() {
        // Runs before each test, so by default the app talks to the shared server from the
        // companion object. A test that needs another server calls pointAppAt itself.
        pointAppAt(server.baseUrl)
        AdsStandIn.reset()
        Firebase.analytics.clearLoggedEvents()
    }

    /**
     * AdManager keeps its instance in a static AtomicReference, and WorkManager keeps a static
     * delegate and default instance. Clearing all three lets the next test's application create
     * fresh ones instead of reusing this test's.
     */
    @After
    fun resetStatics() {
        (AdManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .get(null) as AtomicReference<*>).set(null)
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Launches MainActivity; a first launch sets the Georgian app locale, which the system applies
     * by recreating the activity.
     */
    internal fun startApp(): MainActivity {
        // setup moves the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val locales = AppCompatDelegate.getApplicationLocales()
        // An empty list means no app locale is set, so no recreate is needed.
        if (!locales.isEmpty) {
            // The default locale and the resource qualifiers are set to the stored tags before
            // recreate, so the recreated activity resolves resources in that language.
            LocaleList.setDefault(LocaleList.forLanguageTags(locales.toLanguageTags()))
            RuntimeEnvironment.setQualifiers("+" + locales.toLanguageTags())
            controller.recreate()
        }
        idle()
        return activity
    }

    /** Lets the main thread run while the app's other threads (network, database) work. */
    internal fun idle(millis: Long = 16) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    internal fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        // The deadline is real time: 10_000 ms times 1_000_000 is 10^10 ns. Network and database
        // threads run on the wall clock, not on the looper's clock.
        val end = System.nanoTime() + timeoutMillis * 1_000_000
        while (true) {
            // idle runs main-looper tasks that are due within 16 ms of Robolectric's clock and
            // moves that clock forward.
            idle()
            if (condition()) return
            // On timeout, the message includes the screen's texts, showing what was there instead.
            check(System.nanoTime() < end) { "timed out; the screen shows: ${screenTexts()}" }
            Thread.sleep(10)
        }
    }

    /** The texts of the visible views of the activity's window, in layout order. */
    internal fun screenTexts(root: View = activity.window.decorView): List<String> = when {
        // Views that are not shown, including those under a hidden parent, add nothing. Blank
        // texts are dropped.
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { screenTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Points the app's HTTP client (built with the app's graph) at [baseUrl]. */
    internal fun pointAppAt(baseUrl: String) {
        // Set as a JVM system property under NetworkModule.BASE_URL_PROPERTY. It outlives the
        // test, which is why @Before sets it again each time.
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, baseUrl)
    }

    /** Points the app at a free port with nothing listening (a test may start a TransitServer there); returns the port. */
    internal fun pointAppAtFreePort(): Int = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        .also { pointAppAt("http://127.0.0.1:$it/") }

    /** Answers on [port] as [target] does, after running [beforeAnswer] with each request's path and query. */
    internal fun proxy(port: Int, target: String = server.baseUrl, beforeAnswer: (String) -> Unit) =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            // A cached pool lets a blocking beforeAnswer hold up one request without stalling the
            // others.
            executor = Executors.newCachedThreadPool()
            createContext("/") { exchange ->
                beforeAnswer(exchange.requestURI.toString())
                // drop(1) removes the leading slash of the request path because target ends with
                // one. A request for /stops?locale=en fetches target followed by stops?locale=en.
                val body = URL(target + exchange.requestURI.toString().drop(1)).readBytes()
                // Every proxied answer goes out as 200, with the length of the fetched body.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }

    /** An object of the app's Hilt graph (DaggerAppComponent), got from the provider field that holds it. */
    @Suppress("UNCHECKED_CAST")
    internal fun <T> BusRoutesApp.graph(provider: String): T = generatedComponent().let {
        (it.javaClass.getDeclaredField(provider).apply { isAccessible = true }.get(it) as Provider<*>).get() as T
    }

    internal val BusRoutesApp.dao get() = graph<BusRouteDao>("localDataSourceProvider")

    internal val bottomNav get() = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)

    /** Taps the bottom navigation item [itemId] as the user does. */
    internal fun tapBottomItem(itemId: Int) {
        bottomNav.findViewById<View>(itemId).performClick()
        idle()
    }

    /** The screen the nav host shows. */
    internal val navScreen: Fragment?
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_container)!!
            .childFragmentManager.primaryNavigationFragment

    /** Starts the app and waits for the routes screen to list the bus routes. */
    internal fun openRoutes(): RoutesFragment {
        startApp()
        // Rows appear only once the routes have loaded from the server.
        return (navScreen as RoutesFragment).also { routes -> waitFor { routes.view<RecyclerView>(R.id.recycler_view).childCount > 0 } }
    }

    /**
     * Waits until the map delegate behind [viewModel] holds the stops it loads as the view model
     * starts (a user's tap comes long after); until then it answers arrival requests with an error.
     */
    internal fun waitForStops(viewModel: MapViewModelDelegate) {
        // With interface delegation, the view model holds the delegate in a field of the interface
        // type. Matching the field by type finds it whatever its name.
        val field = viewModel.javaClass.declaredFields.first { MapViewModelDelegate::class.java.isAssignableFrom(it.type) }
        val delegate = field.apply { isAccessible = true }.get(viewModel) as MapViewModelDelegateImpl
        // Stop 1001 is in the server's data, so finding it means the stops have loaded.
        waitFor { delegate.findStopById(1001) != null }
    }

    internal fun <T : View> Fragment.view(id: Int): T = requireView().findViewById(id)

    /** The texts of the dialog's window. */
    internal fun DialogFragment.texts() = screenTexts(requireDialog().window!!.decorView)

    /** The texts of each row the list shows. */
    internal fun rows(list: RecyclerView) = list.children.map { screenTexts(it) }.toList()

    /** The row of [list] that shows [text], once it does. */
    internal fun row(list: RecyclerView, text: String): View {
        // Waiting first keeps the first call below from throwing while the list is still filling.
        waitFor { list.children.any { text in screenTexts(it) } }
        return list.children.first { text in screenTexts(it) }
    }

    companion object {
        /**
         * One server is shared by all tests in the JVM and is started on first use. Tests that
         * need their own server start another one.
         */
        val server: TransitServer by lazy { TransitServer.start() }
        internal const val LIBERTY = "თავისუფლების მოედანი"
    }
}
