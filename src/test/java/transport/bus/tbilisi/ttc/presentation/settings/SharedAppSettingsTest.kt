/*
 * Gives SharedAppSettings stored last-seen times for the rewarded, interstitial and banner ads and
 * checks the three flags it derives from them, with each time written as hours and minutes before
 * TimeUtils.now().
 */
package transport.bus.tbilisi.ttc.presentation.settings

import android.content.Context
import app.settings.SharedAppSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.bus.tbilisi.ttc.AppTest
import util.time.TimeUtils

/** The ad rules of SharedAppSettings fed stored times (-1 = never seen). */
@RunWith(RobolectricTestRunner::class)
class SharedAppSettingsTest : AppTest() {
    private val minute = 60_000L

    @Test
    fun adRulesFollowTheStoredTimes() {
        // A separate "rules" preferences file keeps these writes away from the app's own settings.
        val settings = SharedAppSettings(app.getSharedPreferences("rules", Context.MODE_PRIVATE))
        // For example, ago(24, 1) is 1441 minutes, or 86,460,000 ms, before now.
        fun ago(hours: Long, minutes: Long = 0) = TimeUtils.now() - (hours * 60 + minutes) * minute
        // (rewarded, interstitial, banner) seen at -> (rewardExpired, shouldShowRewardedAd, shouldShowBannerAd)
        val cases = listOf(
            Triple(-1L, -1L, -1L) to listOf(true, true, true),
            Triple(ago(23, 59), -1L, -1L) to listOf(false, false, false),
            Triple(ago(24, 1), ago(0, 59), ago(71, 59)) to listOf(true, false, false),
            Triple(ago(24, 1), ago(1, 1), ago(72, 1)) to listOf(true, true, true),
            Triple(ago(1), ago(2), ago(72, 1)) to listOf(false, false, true),
        )
        // Each case writes all three times, so no case depends on the one before it. Across the
        // cases, rewardExpired turns true between 23 h 59 min and 24 h 1 min. With the reward
        // expired, shouldShowRewardedAd turns true between an interstitial seen 59 min ago and 1 h
        // 1 min ago. shouldShowBannerAd turns true between a banner seen 71 h 59 min ago and 72 h
        // 1 min ago.
        for ((seen, expected) in cases) {
            settings.rewardedAdLastSeenAt = seen.first
            settings.interstitialAdLastSeenAt = seen.second
            settings.bannerAdLastSeenAt = seen.third
            val actual = with(settings) { listOf(rewardExpired, shouldShowRewardedAd, shouldShowBannerAd) }
            assertEquals("seen at $seen", expected, actual)
        }
    }
}
