/*
 * Stores the app settings in Android SharedPreferences, with each stored setting a delegated
 * property built from a key and a default. The ad flags are computed from the stored timestamps on
 * every read, and a last-seen value of -1 means nothing was recorded yet. The rewarded-ad
 * timestamp drives rewardExpired. shouldShowRewardedAd always consults rewardExpired, but
 * shouldShowBannerAd consults it only before its first banner timestamp.
 */
package app.settings

import android.content.SharedPreferences
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import util.preferences.BooleanPreference
import util.preferences.EnumPreference
import util.preferences.LongPreference
import util.time.Duration
import util.time.TimeUtils

class SharedAppSettings(
    private val preferences: SharedPreferences,
) : AppSettings, SharedPreferencesProvider {

    /**
     * Satisfies SharedPreferencesProvider with the constructor's preferences, so this
     * implementation never returns null.
     */
    override val sharedPreferences get() = preferences

    override var language by EnumPreference(
        key = LANGUAGE_CODE_KEY,
        defaultValue = Language.KA,
    )

    override var firstLaunch by BooleanPreference(
        key = FIRST_LAUNCH_KEY,
        defaultValue = true,
    )

    /**
     * -1L marks a timestamp that was never recorded, and the computed flags below check for it
     * before any time arithmetic.
     */
    override var interstitialAdLastSeenAt by LongPreference(
        key = INTERSTITIAL_AD_LAST_SEEN_AT_KEY,
        defaultValue = -1L,
    )

    override var rewardedAdLastSeenAt by LongPreference(
        key = REWARDED_AD_LAST_SEEN_AT_KEY,
        defaultValue = -1L,
    )

    override var bannerAdLastSeenAt by LongPreference(
        key = BANNER_AD_LAST_SEEN_AT_KEY,
        defaultValue = -1L,
    )

    override var showBookmarkRenameHint by BooleanPreference(
        key = SHOW_BOOKMARK_RENAME_HINT_KEY,
        defaultValue = true,
    )

    override val rewardExpired: Boolean
        get() {
            // When no rewarded ad was ever recorded, the reward counts as expired.
            if (rewardedAdLastSeenAt == -1L) return true

            // The reward expires once the elapsed hours exceed 24: stored 25 hours ago gives 25 >
            // 24, so true, while exactly 24 gives false.
            return Duration.between(TimeUtils.fromMillis(rewardedAdLastSeenAt), TimeUtils.now())
                .hours > 24
        }

    override val shouldShowRewardedAd: Boolean
        get() {
            // With no interstitial recorded, only the reward state decides.
            if (interstitialAdLastSeenAt == -1L) return rewardExpired

            // Both conditions must hold: an interstitial 2 hours ago and a reward 30 hours ago
            // give true, but an interstitial 30 minutes ago gives false.
            return (Duration.between(TimeUtils.fromMillis(interstitialAdLastSeenAt), TimeUtils.now())
                .hours > 1) && rewardExpired
        }

    override val shouldShowBannerAd: Boolean
        get() {
            // Before the first banner timestamp exists, the answer follows rewardExpired.
            if (bannerAdLastSeenAt == -1L) return rewardExpired

            // Once a banner timestamp exists, only elapsed days decide, whatever the reward state:
            // 4 days gives true, 3 gives false.
            return Duration.between(TimeUtils.fromMillis(bannerAdLastSeenAt), TimeUtils.now())
                .days > 3
        }

    /**
     * Renaming a key stops reads of values already saved under the old key.
     */
    companion object {
        private const val LANGUAGE_CODE_KEY = "pref_language_code"
        private const val FIRST_LAUNCH_KEY = "pref_first_launch"
        private const val INTERSTITIAL_AD_LAST_SEEN_AT_KEY = "pref_interstitial_ad_last_seen_at"
        private const val REWARDED_AD_LAST_SEEN_AT_KEY = "pref_rewarded_ad_last_seen_at"
        private const val BANNER_AD_LAST_SEEN_AT_KEY = "pref_banner_ad_last_click_at"
        private const val SHOW_BOOKMARK_RENAME_HINT_KEY = "pref_show_bookmark_rename_hint"
    }
}
