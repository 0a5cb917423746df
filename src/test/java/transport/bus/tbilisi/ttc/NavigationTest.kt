/*
 * Drives the app's bottom navigation in a Robolectric activity that AppTest provides. Each item
 * must swap the nav host to its fragment and become the selected item. The settings badge must
 * stay hidden at the start and be visible once AdsStandIn serves ads and the destinations have
 * changed.
 */
package transport.bus.tbilisi.ttc

import com.google.android.gms.ads.AdsStandIn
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

/** After the start: each bottom item opens its screen; the settings badge follows rewarded availability. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest : AppTest() {
    /**
     * A badge that was never created counts as not shown, so the check holds before any badge
     * exists.
     */
    private val settingsBadgeShown get() = bottomNav.getBadge(R.id.settings)?.isVisible == true

    @Test
    fun bottomItemsOpenTheirScreensAndSettingsHasABadgeWhileARewardedAdIsAvailable() {
        startApp()
        assertTrue(navScreen is RoutesFragment)
        assertFalse(settingsBadgeShown)

        AdsStandIn.serveAds(true) // each destination change asks for a rewarded ad
        // The list ends on routes, the start screen, so every item is tapped away from and the
        // loop comes back to where it began.
        for ((item, screenClass) in listOf(R.id.stops to StopsFragment::class, R.id.bookmarks to BookmarksFragment::class,
            R.id.settings to SettingsFragment::class, R.id.routes to RoutesFragment::class)) {
            tapBottomItem(item)
            assertEquals(screenClass, navScreen!!::class)
            assertEquals(item, bottomNav.selectedItemId)
        }
        // This is checked only after the loop, so it holds whichever destination change fetched
        // the ad.
        assertTrue(settingsBadgeShown)
    }
}
