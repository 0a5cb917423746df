/*
 * Runs the whole app under Robolectric to check when ads are requested and shown. It covers
 * requests at start, interstitials on list clicks limited by the time the last one was seen,
 * rewarded ads that hide the ads only once the reward is granted, and a banner that disappears
 * after clicks. AdsStandIn decides whether requests fill and plays the user's dismiss or reward.
 * The timestamps in the settings record each outcome.
 */
package ads

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.settings.AppSettings
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RouteDetailsFragment
import transport.bus.tbilisi.ttc.presentation.settings.SettingsFragment
import util.time.TimeUtils

/** The ads, through the ads stand-in, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest : AppTest() {
    /**
     * This reads through the current activity each time, because startApp may recreate the
     * activity.
     */
    private val settings: AppSettings get() = activity.appPreferences
    private val banner get() = activity.findViewById<ViewGroup>(R.id.ad_view_container)

    /** Clicks the row of the routes screen's list that shows [text]. */
    private fun clickRow(text: String) {
        // row waits until the list shows the text before returning the view. idle then lets the
        // click's navigation run.
        row(activity.findViewById(R.id.recycler_view), text).performClick()
        idle()
    }

    @Test
    fun withNoFillTheAppRequestsAdsShowsNoneAndWorks() {
        startApp()
        // The app logs its ad requests as analytics events at start. This proves it asked, even
        // though nothing filled.
        val requests = Firebase.analytics.loggedEvents.map { it.name }
        assertTrue(requests.containsAll(listOf("interstitial_ad_request", "rewarded_ad_request")))
        clickRow("301")
        assertTrue(navScreen is RouteDetailsFragment)
        assertNull(AdsStandIn.getShowingAd())
        // With no fill, the rewarded ad requested at start never arrives.
        assertFalse(AdManager.currentInstance()!!.isRewardedAvailable())
    }

    @Test
    fun routeOrStopClickShowsTheInterstitialOnlyWhileTheSettingsAllowIt() {
        startApp()
        // Fill is switched on only after start, so the interstitial request made at start got
        // nothing.
        AdsStandIn.serveAds(true)
        clickRow("301") // no interstitial loaded yet: this click loads one
        assertNull(AdsStandIn.getShowingAd())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()

        // Switches the list to stops, so the next clicks open stops rather than routes.
        activity.findViewById<MaterialButtonToggleGroup>(R.id.toggle_group).check(R.id.stops)
        // The time is taken before the click, so the stored time must be at least this value.
        val before = TimeUtils.now()
        clickRow("თავისუფლების მოედანი")
        assertTrue(AdsStandIn.getShowingAd() is InterstitialAd)
        assertTrue(settings.interstitialAdLastSeenAt >= before)
        AdsStandIn.dismissShowingAd()
        idle()
        clickRow("დიდუბე")
        assertNull(AdsStandIn.getShowingAd()) // less than an hour after the last one
    }

    @Test
    fun rewardComesOnlyFromAFullyWatchedAdAndHidesTheAds() {
        startApp()
        AdsStandIn.serveAds(true) // opening settings asks for a rewarded ad
        tapBottomItem(R.id.settings)
        val settingsScreen = navScreen as SettingsFragment
        val removeAds = settingsScreen.view<View>(R.id.remove_ads_container)
        fun acceptRewardedAd() {
            settingsScreen.view<View>(R.id.info_button).performClick()
            idle()
            // single also checks that exactly one RewardedAdDialog is open.
            val dialog = settingsScreen.parentFragmentManager.fragments.filterIsInstance<RewardedAdDialog>().single()
            dialog.view<View>(R.id.show_me_ad_btn).performClick()
            idle()
            assertTrue(AdsStandIn.getShowingAd() is RewardedAd)
        }

        acceptRewardedAd()
        AdsStandIn.dismissShowingAd()
        idle()
        // Closing the ad before the reward shows a toast asking the user to watch it fully.
        assertEquals(activity.getString(R.string.watch_rewared_ad_fully), ShadowToast.getTextOfLatestToast())
        // -1 is the unset timestamp, and an ad closed before the reward leaves it unchanged.
        assertEquals(-1L, settings.rewardedAdLastSeenAt)
        assertTrue(AdManager.currentInstance()!!.isRewardedAvailable()) // another one loaded
        assertTrue(removeAds.isVisible && banner.isVisible)

        val before = TimeUtils.now()
        acceptRewardedAd()
        // The reward is granted while the ad is still showing, and idle lets the app react to it.
        AdsStandIn.grantReward()
        idle()
        assertTrue(settings.rewardedAdLastSeenAt >= before)
        assertFalse(banner.isVisible)
        assertFalse(removeAds.isVisible)
        // The badge on the settings item is hidden along with the ads.
        assertFalse(bottomNav.getBadge(R.id.settings)!!.isVisible)
    }

    @Test
    fun bannerIsHiddenFromItsFourthClick() {
        // Fill is on before start, so the banner loads as the app starts.
        AdsStandIn.serveAds(true)
        startApp()
        val adView = banner.getChildAt(0)
        val before = TimeUtils.now()
        // Clicks 1 to 3 leave the banner shown and its timestamp at -1. The fourth click hides the
        // banner and stores the time.
        for (click in 1..4) {
            assertTrue("before click $click", banner.isVisible)
            assertEquals(-1L, settings.bannerAdLastSeenAt)
            adView.performClick()
            idle()
        }
        assertFalse(banner.isVisible)
        assertTrue(settings.bannerAdLastSeenAt >= before)
    }
}
