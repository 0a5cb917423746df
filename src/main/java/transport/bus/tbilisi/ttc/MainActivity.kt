/*
 * Main screen that hosts the navigation graph with a bottom bar, an adaptive banner ad, and the
 * app-wide locale. onCreate first prepares AdManager and starts MobileAds. On the very first
 * launch it only switches the application locale and records that the first launch is done. On
 * later launches it syncs the stored language with the system locale on API 33+, then inflates the
 * layout, wires navigation and the banner, and starts two coroutines. While the activity is
 * resumed, those coroutines update the settings badge and hide the banner from AdManager's
 * rewarded-ad flows. Lifecycle callbacks forward pause, resume and destroy to the banner.
 */
package transport.bus.tbilisi.ttc

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import ads.AdManager
import app.common.setBadge
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import app.settings.AppSettings as AppPreferences
import app.ui.binding.ActivityMainBinding

@AndroidEntryPoint
internal class MainActivity : BaseMainActivity() {

    /**
     * The bottom bar is hidden on these destinations and shown everywhere else.
     */
    private val topLevelDestinationIds = listOf(R.id.routeDetailsFragment)
    private var _binding: ActivityMainBinding? = null
    /**
     * Non-null assertion: valid only after the layout is inflated in onCreate's non-first-launch
     * branch; any earlier access throws.
     */
    private val binding get() = _binding!!
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    private var adView: AdView? = null
    /**
     * Guards the one-time banner load, because the global layout listener fires on every layout
     * pass.
     */
    private var adLoaded = false

    /**
     * Converts the container width from pixels to dp for the anchored adaptive banner. If the
     * container is not laid out yet (width 0), the full screen width is used. For example, 1080 px
     * at density 2.75 gives 392 dp.
     */
    private val adSize: AdSize
        get() {
            val defaultDisplay = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            defaultDisplay.getMetrics(outMetrics)

            val density = outMetrics.density

            val adWidthPixels = binding.adViewContainer.width.toFloat()
            val adWidth = if (adWidthPixels == 0f) {
                outMetrics.widthPixels.toFloat()
            } else {
                adWidthPixels
            }
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this@MainActivity,
                (adWidth / density).toInt()
            )
        }


    @Inject
    lateinit var appPreferences: AppPreferences

    private fun setupNavigation() {
        val fragmentContainer =
            supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        navController = fragmentContainer.navController
        val bottomNavigationView = binding.bottomNavigationView
        bottomNavigationView.setupWithNavController(
            navController
        )
        // The bottom bar's destinations are the top level; Up from any other screen goes back.
        appBarConfiguration = AppBarConfiguration(bottomNavigationView.menu)

        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(controller, destination, arguments)
        }
    }

    /**
     * Runs on every navigation: it refreshes the rewarded ad and toggles the bottom bar's
     * visibility for the new destination.
     */
    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        AdManager.refreshRewardedAd()
        binding.bottomNavigationView.isVisible = destination.id !in topLevelDestinationIds
    }

    private fun setupAds() {
        val bannerAdView = AdView(this)
        bannerAdView.adListener = object : AdListener() {
            // A banner click logs an analytics event and then shows or hides the container
            // according to AdManager.shouldHideBanner.
            override fun onAdClicked() {
                Firebase.analytics.logEvent("banner_ad_click", Bundle.EMPTY)
                binding.adViewContainer.isVisible = !AdManager.shouldHideBanner()
            }
        }
        adView = bannerAdView
        binding.adViewContainer.addView(adView)
        // The ad is loaded from the first layout pass, so adSize can read the container's measured
        // width instead of 0.
        binding.adViewContainer.viewTreeObserver.addOnGlobalLayoutListener { loadAdOnFirstLayout() }
    }

    /**
     * The flag is set before the canShowAds check, so even when ads are not allowed, later layout
     * passes never retry.
     */
    private fun loadAdOnFirstLayout() {
        if (!adLoaded) {
            adLoaded = true
            if (AdManager.canShowAds()) {
                loadAd()
            }
        }
    }

    /**
     * The unit id and size are applied to the AdView before loadAd is called.
     */
    private fun loadAd() {
        adView?.apply {
            adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            setAdSize(this@MainActivity.adSize)
        }
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    /**
     * Invoked by MobileAds once initialization completes; only then does it try the interstitial
     * and reload the rewarded ad.
     */
    private fun onAdsInitialized(status: InitializationStatus) {
        AdManager.showInterstitial(this)
        AdManager.reloadRewardedAd()
    }

    /**
     * API 26 and up get light status and navigation bar icons over a transparent navigation bar.
     * Older versions use a dark navigation bar color, since the light navigation bar flag is not
     * available there.
     */
    private fun configureNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            window.navigationBarColor = getColor(R.color.colorTransparentNavBar)
        } else {
            window.navigationBarColor = getColor(R.color.colorDarkNavBar)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AdManager is set up before MobileAds.initialize, because the initialization callback
        // calls into AdManager.
        AdManager.getOrCreate(this, appPreferences)
        MobileAds.initialize(this, ::onAdsInitialized)

        val firstLaunch = appPreferences.firstLaunch
        // On the first launch, only the locale is set and the flag is cleared. The layout,
        // navigation and ads are not set up in this pass, and only configureNavigationBar runs.
        if (firstLaunch) {
            val appLocale: LocaleListCompat =
                LocaleListCompat.forLanguageTags(Language.KA.code)
            appPreferences.firstLaunch = false
            AppCompatDelegate.setApplicationLocales(appLocale)
        } else {
            if (Build.VERSION.SDK_INT >= 33) {
                // Takes the language part of the first locale tag. For example, "en-US,ka" becomes
                // "en-US" and then "en". That value is matched against the Language codes.
                val langs = LocaleListCompat.getDefault().toLanguageTags()
                val currentLang = langs.split(",")[0].split("-")[0]
                try {
                    val language = Language.values().first { it.code == currentLang }
                    appPreferences.language = language
                } catch (e: Exception) {
                    Firebase.crashlytics.log("selected language code: $currentLang")
                    appPreferences.language = Language.values().first()
                }
            }

            _binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding.root)
            setupNavigation()
            setupAds()
            // Badge update coroutine.
            lifecycleScope.launch {
                // Collection stops when the activity leaves RESUMED and restarts on resume. If
                // AdManager returns no flow, nothing is collected.
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { // Collect while Activity is RESUMED
                    AdManager.getRewardedAvailableFlow()?.collect { shouldReward ->
                        Firebase.analytics.logEvent("rewarded_ad_ready", Bundle.EMPTY)
                        // Each emitted value sets or clears the badge on the settings item of the
                        // bottom bar.
                        binding.bottomNavigationView.setBadge(shouldReward, R.id.settings, 1)
                    }
                }
            }
            // Rewarded user.
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { // Collect while Activity is RESUMED
                    AdManager.getRewardedEventsFlow()?.collect {
                        // Any rewarded event hides the banner container for the rest of this
                        // activity instance.
                        binding.adViewContainer.isGone = true
                    }
                }
            }
        }
        configureNavigationBar()
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        adView?.resume()
        super.onResume()
    }

    override fun onSupportNavigateUp() = navController.navigateUp(appBarConfiguration)
}
