package transport.bus.tbilisi.ttc

import android.os.LocaleList
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.impl.WorkManagerImpl
import ads.AdManager
import com.google.android.gms.ads.AdsStandIn
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import di.NetworkModule
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import transit.server.TransitServer

/**
 * Runs the app as Android does under Robolectric, against the transit server stand-in on this
 * machine, and resets what outlives one test in the JVM.
 */
abstract class AppTest {
    internal val app get() = RuntimeEnvironment.getApplication() as BusRoutesApp
    internal lateinit var controller: ActivityController<MainActivity>
    internal val activity: MainActivity get() = controller.get()

    @Before
    fun pointAppAtServer() {
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, server.baseUrl)
        AdsStandIn.reset()
        Firebase.analytics.clearLoggedEvents()
    }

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
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val locales = AppCompatDelegate.getApplicationLocales()
        if (!locales.isEmpty) {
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
        val end = System.nanoTime() + timeoutMillis * 1_000_000
        while (true) {
            idle()
            if (condition()) return
            check(System.nanoTime() < end) { "timed out; the screen shows: ${screenTexts()}" }
            Thread.sleep(10)
        }
    }

    /** The texts of the visible views of the activity's window, in layout order. */
    internal fun screenTexts(root: View = activity.window.decorView): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { screenTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        val server: TransitServer by lazy { TransitServer.start() }
    }
}
