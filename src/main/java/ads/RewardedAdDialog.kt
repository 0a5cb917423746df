/*
 * Shows a full-width dialog asking whether to watch a rewarded ad. Accepting logs an event and
 * hands the host activity to AdManager.showRewardedAd. Rejecting only logs an event. Both choices
 * dismiss the dialog. The view binding exists only between onViewCreated and onDestroyView.
 */
package ads

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.ui.binding.RewardedAdDialogBinding
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import transport.bus.tbilisi.ttc.R

class RewardedAdDialog : DialogFragment(R.layout.layout_rewarded_ad_dialog) {

    private var binding: RewardedAdDialogBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog window exists by now, so the width can be widened to full screen here.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        binding = RewardedAdDialogBinding.bind(view)
        requireBinding().showMeAdBtn.setOnClickListener(::onAcceptClicked)
        requireBinding().rejectRewardedAd.setOnClickListener(::onRejectClicked)
    }

    override fun getTheme() = R.style.NoMarginsDialog

    /**
     * Throws if called outside the view lifecycle, when binding is null.
     */
    private fun requireBinding(): RewardedAdDialogBinding = binding!!

    private fun onAcceptClicked(view: View) {
        Firebase.analytics.logEvent("accept_watch_rewarded_ad", Bundle.EMPTY)
        // Requires the host to be an AppCompatActivity, or the cast throws. If no AdManager
        // instance exists, nothing is shown.
        AdManager.showRewardedAd(requireActivity() as AppCompatActivity)
        dismiss()
    }

    private fun onRejectClicked(view: View) {
        Firebase.analytics.logEvent("reject_watch_rewarded_ad", Bundle.EMPTY)
        dismiss()
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views after they are destroyed.
        binding = null
        super.onDestroyView()
    }
}
