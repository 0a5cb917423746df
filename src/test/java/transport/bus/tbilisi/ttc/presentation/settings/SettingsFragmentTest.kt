/*
 * Drives the settings screen under Robolectric, reached by tapping its bottom navigation item. The
 * language radio buttons show the stored language; a tap stores the chosen language by its enum
 * name and sets it as AppCompat's application locale. The rate button starts a view intent for the
 * store link and falls back to the web page when nothing resolves that link. The remove-ads row
 * follows whether a rewarded ad has loaded, and the ads classes load one only after
 * AdsStandIn.serveAds(true).
 */
package transport.bus.tbilisi.ttc.presentation.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import ads.AdManager
import ads.RewardedAdDialog
import app.settings.SharedAppSettings
import com.google.android.gms.ads.AdsStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language

/** The settings screen, opened from the bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest : AppTest() {
    private fun openSettings(): SettingsFragment {
        startApp()
        tapBottomItem(R.id.settings)
        return navScreen as SettingsFragment
    }

    @Test
    fun languageIsShownStoredAndApplied() {
        startApp()
        // English is stored before the screen opens, so a checked English button shows that the
        // screen reads the stored value when it is created.
        activity.appPreferences.language = Language.EN
        tapBottomItem(R.id.settings)
        val settings = navScreen as SettingsFragment
        val en = settings.view<RadioButton>(R.id.radio_btn_en)
        val ka = settings.view<RadioButton>(R.id.radio_btn_ka)
        assertTrue(en.isChecked)

        // The cast reaches the raw SharedPreferences, where the language is kept under
        // "pref_language_code" as the enum's name.
        val stored = (activity.appPreferences as SharedAppSettings).sharedPreferences
        ka.performClick()
        assertEquals(Language.KA.name, stored.getString("pref_language_code", null))
        // The tap also sets AppCompat's application locales, whose tags then read "ka".
        assertEquals("ka", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        en.performClick()
        assertEquals(Language.EN, activity.appPreferences.language)
        assertEquals(Language.EN.name, stored.getString("pref_language_code", null))
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun rateOpensTheStoreOrElseItsWebPage() {
        val rate = openSettings().view<View>(R.id.rate_button)
        val market = "market://details?id=${app.packageName}"
        val web = "https://play.google.com/store/apps/details?id=${app.packageName}"

        // By default Robolectric records a started activity without resolving it, so the market
        // link is taken even though no store is installed.
        rate.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(market, intent.dataString)

        // Only a browser is installed: the market link finds no activity.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        rate.performClick()
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun removeAdsShowsWhileARewardedAdIsAvailableAndInfoOpensTheDialog() {
        val settings = openSettings()
        val removeAds = settings.view<View>(R.id.remove_ads_container)
        // AdsStandIn starts without serving, so the first rewarded ad load got no fill and the row
        // stays hidden.
        assertFalse(removeAds.isVisible) // no fill

        // Once serving is on, the reload succeeds; idle runs its load callback, which AdsStandIn
        // posts to the main looper.
        AdsStandIn.serveAds(true)
        AdManager.reloadRewardedAd()
        idle()
        assertTrue(removeAds.isVisible)

        settings.view<View>(R.id.info_button).performClick()
        idle()
        // The dialog sits in the settings fragment's parent fragment manager, not in its child
        // fragment manager.
        val dialog = settings.parentFragmentManager.fragments.filterIsInstance<RewardedAdDialog>().single()
        assertTrue(dialog.requireDialog().isShowing)
        // Rejecting closes the dialog, and after idle no RewardedAdDialog is left in that manager.
        dialog.view<View>(R.id.reject_rewarded_ad).performClick()
        idle()
        assertTrue(settings.parentFragmentManager.fragments.none { it is RewardedAdDialog })
    }
}
