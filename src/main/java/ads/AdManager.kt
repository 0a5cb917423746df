package ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import a2.l_2
import app.settings.AppSettings
import transport.bus.tbilisi.ttc.data.local.preferences.PreferenceProvider
import f7.s_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import s2.b_2
import s2.c_2
import transport.bus.tbilisi.ttc.R
import u8.d_2
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds at most one loaded rewarded ad and one interstitial ad, and publishes rewarded
 * availability and reward events as flows.
 */
class AdManager(
    private val context: Context,
    private val appPreferences: AppSettings,
) {
    companion object {
        private val instance = AtomicReference<AdManager?>()

        /**
         * The first call fixes the context and settings. Later calls return that instance and
         * ignore their arguments.
         */
        fun getOrCreate(context: Context, appPreferences: AppSettings): AdManager {
            if (instance.get() == null) {
                instance.set(AdManager(context, appPreferences))
            }
            return requireNotNull(instance.get())
        }

        /**
         * Both settings checks must pass. Returns false when no instance exists yet.
         */
        fun canShowAds(): Boolean {
            return currentInstance()?.appPreferences?.isRewardExpired() == true &&
                currentInstance()?.appPreferences?.shouldShowBannerAd() == true
        }

        fun shouldHideBanner(): Boolean {
            return currentInstance()?.checkBannerHidden() ?: false
        }

        fun refreshRewardedAd() {
            currentInstance()?.loadRewardedIfAllowed()
        }

        fun showInterstitial(activity: Activity) {
            currentInstance()?.showInterstitialAd(activity)
        }

        fun getRewardedAvailableFlow(): Flow<Boolean>? {
            return currentInstance()?.rewardedAvailable
        }

        fun getRewardedEventsFlow(): Flow<s_2>? {
            return currentInstance()?.rewardedEvents
        }

        fun reloadRewardedAd() {
            currentInstance()?.loadRewardedAd()
        }

        fun showRewardedAd(activity: Activity) {
            currentInstance()?.showRewardedAdFromActivity(activity)
        }

        fun currentInstance() = instance.get()
    }

    private var rewardedAd: b_2? = null
    private var interstitialAd: l2.a_2? = null
    /**
     * replay = 1 so a new collector gets the latest availability at once.
     */
    private val rewardedAvailable = MutableSharedFlow<Boolean>(replay = 1)
    private val rewardedEvents = MutableSharedFlow<s_2>(replay = 1)
    private var rewardedLoading = false
    private var interstitialLoading = false
    private var bannerShowCount = 0
    /**
     * Kept in a field because SharedPreferences holds listeners only weakly. A lambda passed
     * directly could be collected and stop firing.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener(::onPreferenceChanged)

    /**
     * The settings must be a PreferenceProvider, or construction fails with ClassCastException.
     */
    init {
        (appPreferences as PreferenceProvider).getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    // Counts calls; after more than three the banner is hidden and the time is stored.
    private fun checkBannerHidden(): Boolean = (++bannerShowCount).let { count ->
        when (count > 3) {
            // Calls 1–3 return false. The fourth and each later call logs the event, overwrites
            // the stored time and returns true.
            true -> {
                a5.a_2.a(e6.a_2.a).a("banner_ad_hidden", Bundle.EMPTY)
                appPreferences.setBannerAdLastSeenAt(d_2.A().O())
                true
            }
            else -> false
        }
    }

    private fun loadRewardedIfAllowed() {
        if (appPreferences.isRewardExpired()) {
            loadRewardedAd()
        }
    }

    private fun loadRewardedAd() {
        // At most one rewarded request is in flight, and none starts while an ad is held or the
        // reward is still valid.
        if (rewardedAd == null && appPreferences.isRewardExpired() && rewardedLoading.not()) {
            val request = b2.a_2.a_3().c()
            a5.a_2.a(e6.a_2.a).a("rewarded_ad_request", Bundle.EMPTY)
            b_2.c(
                context,
                "YOUR_REWARDED_AD_UNIT_ID",
                request,
                object : c_2() {
                    override fun a(adError: a2.m_2) {
                        rewardedLoading = false
                    }

                    override fun b(ad: b_2) {
                        rewardedLoading = false
                        rewardedAd = ad
                        // A successful load emits true, since the ad was just stored.
                        rewardedAvailable.tryEmit(isRewardedAvailable())
                    }
                }
            )
            // Both callbacks reset this, so a failed load allows a retry.
            rewardedLoading = true
        }
    }

    private fun showRewardedAdFromActivity(activity: Activity) {
        rewardedAd?.d(object : l_2() {
            override fun b() {
                // The ad was dismissed while the reward is still expired, so it was not watched
                // fully. It is dropped and a new one is loaded.
                if (appPreferences.isRewardExpired()) {
                    Toast.makeText(activity, activity.getString(R.string.watch_rewared_ad_fully), Toast.LENGTH_SHORT).show()
                    rewardedAvailable.tryEmit(false)
                    rewardedAd = null
                    loadRewardedAd()
                }
            }

            override fun a() { }
            override fun c(error: a2.a_2) {
                rewardedAvailable.tryEmit(false)
                rewardedAd = null
                loadRewardedAd()
            }
            override fun d() { }
            override fun e() {
                a5.a_2.a(e6.a_2.a).a("rewarded_ad_shown", Bundle.EMPTY)
            }
        })
        // The callbacks are attached before showing so every event reaches them.
        rewardedAd?.e(true)
        rewardedAd?.f(activity) { onRewardedAdFinished(it) }
    }

    // Shows a loaded interstitial when allowed, then starts loading the next one.
    fun showInterstitialAd(activity: Activity) {
        loadRewardedIfAllowed()
        // The ad is cleared after showing so it is shown only once.
        if (interstitialAd != null && appPreferences.shouldShowRewardedAd()) {
            interstitialAd?.e(activity)
            interstitialAd = null
        }
        // Skips starting a second interstitial load while one is in flight.
        if (interstitialLoading) return
        interstitialLoading = true
        val adRequest = a2.f_2.a_2().c()
        a5.a_2.a(e6.a_2.a).a("interstitial_ad_request", Bundle.EMPTY)

        l2.a_2.b(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, object : l2.b_2() {
            override fun a(adError: a2.m_2) {
                interstitialLoading = false
                interstitialAd = null
            }

            override fun b(ad: l2.a_2) {
                interstitialLoading = false
                interstitialAd = ad
                interstitialAd?.d(true)
                interstitialAd?.c(object : l_2() {
                    override fun b() {
                        a5.a_2.a(e6.a_2.a).a("interstitial_ad_dismiss", Bundle.EMPTY)
                        interstitialLoading = false
                    }

                    override fun d() { }

                    override fun e() {
                        a5.a_2.a(e6.a_2.a).a("interstitial_ad_shown", Bundle.EMPTY)
                        appPreferences.setInterstitialAdLastSeenAt(d_2.A().O())
                        // Re-enters to start preloading the next interstitial, since the shown ad
                        // is already cleared.
                        showInterstitialAd(activity)
                        interstitialLoading = false
                    }

                    override fun a() {}
                })
            }
        })
    }

    /**
     * Clears the used ad, stores the time, then publishes availability (false) and a reward event.
     */
    private fun onRewardedAdFinished(rewardItem: s2.a_2) {
        rewardedAd = null
        appPreferences.setRewardedAdLastSeenAt(d_2.A().O())
        rewardedAvailable.tryEmit(isRewardedAvailable())
        rewardedEvents.tryEmit(s_2.a)
    }

    /**
     * Any key change re-emits, whichever key it is.
     */
    private fun onPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        rewardedAvailable.tryEmit(isRewardedAvailable())
    }

    fun isRewardedAvailable(): Boolean = rewardedAd != null

}
