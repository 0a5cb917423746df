/*
 * Keeps one process-wide AdManager that holds a Google Mobile Ads rewarded ad and interstitial ad.
 * The companion helpers forward to the stored instance, and they do nothing or return null or
 * false until getOrCreate has run. A rewarded ad loads only while appPreferences.rewardExpired
 * holds and no load is in flight. Its availability goes out through a replaying shared flow, which
 * is re-emitted after loads, failed shows, earned rewards and any shared-preferences change.
 * Interstitials follow a show-then-refill path: each call shows the cached ad, if allowed, and
 * then fetches the next one.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.settings.AppSettings
import app.settings.SharedPreferencesProvider
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import transport.bus.tbilisi.ttc.R
import util.time.TimeUtils
import java.util.concurrent.atomic.AtomicReference

class AdManager(
    private val context: Context,
    private val appPreferences: AppSettings,
) {
    companion object {
        /**
         * Null until getOrCreate runs, and every companion helper reads it through
         * currentInstance.
         */
        private val instance = AtomicReference<AdManager?>()

        /**
         * The first call builds the instance. Later calls return the stored one and ignore their
         * arguments.
         */
        fun getOrCreate(context: Context, appPreferences: AppSettings): AdManager {
            if (instance.get() == null) {
                instance.set(AdManager(context, appPreferences))
            }
            return requireNotNull(instance.get())
        }

        /**
         * Returns true only with an instance present and both settings true. Without an instance
         * each chain yields null, which is not == true, so the result is false.
         */
        fun canShowAds(): Boolean {
            return currentInstance()?.appPreferences?.rewardExpired == true &&
                currentInstance()?.appPreferences?.shouldShowBannerAd == true
        }

        /**
         * Each call advances the instance's banner counter. With no instance it returns false.
         */
        fun shouldHideBanner(): Boolean {
            return currentInstance()?.checkBannerHidden() ?: false
        }

        fun refreshRewardedAd() {
            currentInstance()?.loadRewardedIfAllowed()
        }

        fun showInterstitial(activity: Activity) {
            currentInstance()?.showInterstitialAd(activity)
        }

        /**
         * Null before getOrCreate. Because replay is 1, a new collector receives the last
         * availability value at once.
         */
        fun getRewardedAvailableFlow(): Flow<Boolean>? {
            return currentInstance()?.rewardedAvailable
        }

        /**
         * This flow also replays one value, so a collector that subscribes after a reward still
         * receives that reward's event.
         */
        fun getRewardedEventsFlow(): Flow<Unit>? {
            return currentInstance()?.rewardedEvents
        }

        /**
         * loadRewardedAd repeats the rewardExpired check itself, so this helper and
         * refreshRewardedAd end up with the same guards.
         */
        fun reloadRewardedAd() {
            currentInstance()?.loadRewardedAd()
        }

        fun showRewardedAd(activity: Activity) {
            currentInstance()?.showRewardedAdFromActivity(activity)
        }

        fun currentInstance() = instance.get()
    }

    private var rewardedAd: RewardedAd? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * The callbacks write here with tryEmit, which never suspends.
     */
    private val rewardedAvailable = MutableSharedFlow<Boolean>(replay = 1)
    private val rewardedEvents = MutableSharedFlow<Unit>(replay = 1)
    /**
     * Set while a rewarded request is in flight and cleared by either load callback, so calls in
     * between start no second request.
     */
    private var rewardedLoading = false
    private var interstitialLoading = false
    /**
     * Only grows and is never reset here.
     */
    private var bannerShowCount = 0
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * inline lambda could be garbage-collected.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener(::onPreferenceChanged)

    /**
     * Requires appPreferences to also be a SharedPreferencesProvider, or the cast throws. If
     * sharedPreferences is null, no listener is registered.
     */
    init {
        (appPreferences as SharedPreferencesProvider).sharedPreferences
            ?.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    // Counts calls; after more than three the banner is hidden and the time is stored.
    private fun checkBannerHidden(): Boolean = (++bannerShowCount).let { count ->
        when (count > 3) {
            // Calls 1 to 3 return false. The 4th call and every later one log an event, store the
            // time and return true.
            true -> {
                Firebase.analytics.logEvent("banner_ad_hidden", Bundle.EMPTY)
                appPreferences.bannerAdLastSeenAt = TimeUtils.now()
                true
            }
            else -> false
        }
    }

    private fun loadRewardedIfAllowed() {
        if (appPreferences.rewardExpired) {
            loadRewardedAd()
        }
    }

    private fun loadRewardedAd() {
        // Loads only with no cached ad, reward expired and no request in flight.
        if (rewardedAd == null && appPreferences.rewardExpired && rewardedLoading.not()) {
            val request = AdRequest.Builder().build()
            Firebase.analytics.logEvent("rewarded_ad_request", Bundle.EMPTY)
            RewardedAd.load(
                context,
                "YOUR_REWARDED_AD_UNIT_ID",
                request,
                object : RewardedAdLoadCallback() {
                    // On failure rewardedAd stays null and nothing is emitted, so collectors keep
                    // the previous value.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        rewardedLoading = false
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        rewardedLoading = false
                        rewardedAd = ad
                        // Emits true here, since the ad was just stored.
                        rewardedAvailable.tryEmit(isRewardedAvailable())
                    }
                }
            )
            // Marks the request as in flight so later calls skip until a callback clears the flag.
            rewardedLoading = true
        }
    }

    private fun showRewardedAdFromActivity(activity: Activity) {
        // The callback is attached before show. If no ad is cached, this call, setImmersiveMode
        // and show all do nothing.
        rewardedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Acts only while rewardExpired still reads true. In that case it tells the user
                // to watch fully, drops the ad and requests another.
                if (appPreferences.rewardExpired) {
                    Toast.makeText(activity, activity.getString(R.string.watch_rewared_ad_fully), Toast.LENGTH_SHORT).show()
                    rewardedAvailable.tryEmit(false)
                    rewardedAd = null
                    loadRewardedAd()
                }
            }

            override fun onAdClicked() { }
            // A failed show drops the ad, publishes false and starts a new load.
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                rewardedAvailable.tryEmit(false)
                rewardedAd = null
                loadRewardedAd()
            }
            override fun onAdImpression() { }
            override fun onAdShowedFullScreenContent() {
                Firebase.analytics.logEvent("rewarded_ad_shown", Bundle.EMPTY)
            }
        })
        rewardedAd?.setImmersiveMode(true)
        rewardedAd?.show(activity) { onRewardedAdFinished(it) }
    }

    // Shows a loaded interstitial when allowed, then starts loading the next one.
    fun showInterstitialAd(activity: Activity) {
        // Every interstitial request also tops up the rewarded ad when a reward has expired.
        loadRewardedIfAllowed()
        // The ad is cleared right after show, so each loaded interstitial is shown at most once.
        if (interstitialAd != null && appPreferences.shouldShowRewardedAd) {
            interstitialAd?.show(activity)
            interstitialAd = null
        }
        // Allows only one interstitial load at a time.
        if (interstitialLoading) return
        interstitialLoading = true
        val adRequest = AdRequest.Builder().build()
        Firebase.analytics.logEvent("interstitial_ad_request", Bundle.EMPTY)

        // The ad loaded here is shown on a later call, not on this one.
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialLoading = false
                interstitialAd = null
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialLoading = false
                interstitialAd = ad
                interstitialAd?.setImmersiveMode(true)
                interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Firebase.analytics.logEvent("interstitial_ad_dismiss", Bundle.EMPTY)
                        interstitialLoading = false
                    }

                    override fun onAdImpression() { }

                    override fun onAdShowedFullScreenContent() {
                        Firebase.analytics.logEvent("interstitial_ad_shown", Bundle.EMPTY)
                        appPreferences.interstitialAdLastSeenAt = TimeUtils.now()
                        // Runs showInterstitialAd again with the activity from the call that
                        // started this load. The shown ad was already cleared, so this call mainly
                        // starts fetching the next one.
                        showInterstitialAd(activity)
                        interstitialLoading = false
                    }

                    override fun onAdClicked() {}
                })
            }
        })
    }

    /**
     * Runs when the user earns the reward. Clearing the ad first makes the availability emit
     * false, and then one reward event is emitted.
     */
    private fun onRewardedAdFinished(rewardItem: RewardItem) {
        rewardedAd = null
        appPreferences.rewardedAdLastSeenAt = TimeUtils.now()
        rewardedAvailable.tryEmit(isRewardedAvailable())
        rewardedEvents.tryEmit(Unit)
    }

    /**
     * Any key change re-emits the current availability. The key itself is not checked.
     */
    private fun onPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        rewardedAvailable.tryEmit(isRewardedAvailable())
    }

    /**
     * True only while a loaded rewarded ad has not yet been shown, failed or been discarded.
     */
    fun isRewardedAvailable(): Boolean = rewardedAd != null

}
