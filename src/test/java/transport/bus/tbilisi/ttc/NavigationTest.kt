package transport.bus.tbilisi.ttc

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdsStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.bus.tbilisi.ttc.presentation.bookmarks.view.BookmarksFragment
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragment
import transport.bus.tbilisi.ttc.presentation.settings.SettingsFragment
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.StopsFragment

internal val AppTest.bottomNav get() = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)

/** The screen the nav host shows. */
internal val AppTest.navScreen: Fragment?
    get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_container)!!
        .childFragmentManager.primaryNavigationFragment

/** Taps the bottom navigation item [itemId] as the user does. */
internal fun AppTest.tapBottomItem(itemId: Int) {
    bottomNav.findViewById<View>(itemId).performClick()
    idle()
}

/** The rest of the start (J1): each bottom item opens its screen; the settings badge follows rewarded availability. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest : AppTest() {
    private val settingsBadgeShown get() = bottomNav.getBadge(R.id.settings)?.isVisible == true

    @Test
    fun bottomItemsOpenTheirScreensAndSettingsHasABadgeWhileARewardedAdIsAvailable() {
        startApp()
        assertTrue(navScreen is RoutesFragment)
        assertFalse(settingsBadgeShown)

        AdsStandIn.serveAds(true) // each destination change asks for a rewarded ad
        for ((item, screenClass) in listOf(R.id.stops to StopsFragment::class, R.id.bookmarks to BookmarksFragment::class,
            R.id.settings to SettingsFragment::class, R.id.routes to RoutesFragment::class)) {
            tapBottomItem(item)
            assertEquals(screenClass, navScreen!!::class)
            assertEquals(item, bottomNav.selectedItemId)
        }
        assertTrue(settingsBadgeShown)
    }
}
