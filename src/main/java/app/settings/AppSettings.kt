/*
 * Contract for user settings, ad last-seen timestamps, and three read-only flags that decide
 * whether rewarded and banner ads apply.
 */
package app.settings

import transport.bus.tbilisi.ttc.data.local.preferences.model.Language

interface AppSettings {
    var language: Language

    var firstLaunch: Boolean

    var showBookmarkRenameHint: Boolean

    var interstitialAdLastSeenAt: Long

    var rewardedAdLastSeenAt: Long

    var bannerAdLastSeenAt: Long

    val rewardExpired: Boolean

    val shouldShowRewardedAd: Boolean

    val shouldShowBannerAd: Boolean
}
