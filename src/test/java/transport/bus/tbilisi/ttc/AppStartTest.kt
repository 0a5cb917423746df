/*
 * Starts the app fresh and waits for the routes list to fill. It prints the visible texts, then
 * checks the stored language, the bottom navigation and route 301 on screen.
 */
package transport.bus.tbilisi.ttc

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language

/**
 * The app's start; also the README's start command, which prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {
    @Test
    fun firstLaunchStoresGeorgianAndShowsTheRoutesScreen() {
        startApp()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills from the server in the background, so the test waits for a row before
        // reading the screen.
        waitFor { list.childCount > 0 }
        println("The screen shows:\n" + screenTexts().joinToString("\n"))

        assertEquals(Language.KA, activity.appPreferences.language)
        assertTrue(bottomNav.isVisible)
        assertTrue(screenTexts().contains("301"))
    }
}
