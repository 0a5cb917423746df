/*
 * Handles the settings screen: choosing the app language, opening the store listing, opening a
 * rewarded-ad dialog, and showing the remove-ads entry depending on ad availability. The binding
 * is created in onViewCreated and cleared in onDestroyView, so every use of requireBinding has to
 * happen between those two calls. The remove-ads collector runs only while the view is resumed,
 * which keeps it inside that window. A language choice is saved to AppSettings first and then
 * applied as the application locale.
 */
package transport.bus.tbilisi.ttc.presentation.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.settings.AppSettings
import databinding.FragmentSettingsBinding
import ads.AdManager
import ads.RewardedAdDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import transport.bus.tbilisi.ttc.R

@AndroidEntryPoint class SettingsFragment : SettingsFragmentBase(R.layout.fragment_settings) {

    private var binding: FragmentSettingsBinding? = null
    /**
     * Throws if read before onViewCreated or after onDestroyView, when binding is null.
     */
    private val requireBinding get() = requireNotNull(binding)

    @Inject lateinit var appPreferences: AppSettings

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSettingsBinding.bind(view).apply {

            // The stored language is checked before the listener is attached, so restoring the
            // saved choice does not call onLanguageChecked and re-apply the locale.
            when (appPreferences.language) {
                Language.KA -> radioBtnKa
                Language.EN -> radioBtnEn
            }.isChecked = true
            languageRadioGroup.setOnCheckedChangeListener(::onLanguageChecked)

            rateButton.setOnClickListener { onRateClick(it) }
            infoButton.setOnClickListener { onInfoClick(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts on each resume and is cancelled when the view leaves RESUMED. If
            // getRewardedAvailableFlow returns null, nothing is collected and the container keeps
            // its layout visibility.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Shows the remove-ads entry only while the flow reports it as available
                AdManager.getRewardedAvailableFlow()?.collect {
                    requireBinding.removeAdsContainer.isVisible = it
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding views after they are destroyed.
        binding = null
    }

    override fun onResume() {
        Firebase.analytics.logEvent("screen_view", bundleOf("screen_name" to "settings"))
        super.onResume()
    }

    private fun onRateClick(view: View) {
        openStore()
    }

    private fun onInfoClick(view: View) {
        RewardedAdDialog().show(parentFragmentManager, null)
    }

    private fun openStore() {
        try {
            // The market scheme opens the store app. If no activity can handle it, the catch falls
            // back to the same listing as a web URL.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${requireActivity().packageName}")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${requireActivity().packageName}")))
        }
    }

    private fun onLanguageChecked(group: RadioGroup, checkedId: Int) {
        val language = when (checkedId) {
            R.id.radio_btn_en -> Language.EN
            R.id.radio_btn_ka -> Language.KA
            else -> throw IllegalAccessException("radio button id not found")
        }
        // The preference is written before setApplicationLocales, so the radio group is checked
        // from the new value when the screen is rebuilt.
        appPreferences.language = language
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.languageTag()))
    }
}
