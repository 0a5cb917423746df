package ads

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.e_2
import app.ui.binding.RewardedAdDialogBinding
import transport.bus.tbilisi.ttc.R

/**
 * Dialog asking whether to watch a rewarded ad. Either button logs the choice and closes it.
 */
class RewardedAdDialog : e_2(R.layout.layout_rewarded_ad_dialog) {

    private var binding: RewardedAdDialogBinding? = null

    override fun Y0(view: View, savedInstanceState: Bundle?) {
        super.Y0(view, savedInstanceState)
        // Full width, with height taken from the content.
        b2()?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        binding = RewardedAdDialogBinding.bind(view)
        requireBinding().showMeAdBtn.setOnClickListener(::onAcceptClicked)
        requireBinding().rejectRewardedAd.setOnClickListener(::onRejectClicked)
    }

    override fun c2() = R.style.NoMarginsDialog

    /**
     * Throws if called outside the span where the binding is set.
     */
    private fun requireBinding(): RewardedAdDialogBinding = binding!!

    private fun onAcceptClicked(view: View) {
        a5.a_2.a(e6.a_2.a).a("accept_watch_rewarded_ad", Bundle.EMPTY)
        // The host activity must be an AppCompatActivity, or this cast throws.
        AdManager.showRewardedAd(C1() as AppCompatActivity)
        Z1()
    }

    private fun onRejectClicked(view: View) {
        a5.a_2.a(e6.a_2.a).a("reject_watch_rewarded_ad", Bundle.EMPTY)
        Z1()
    }

    override fun G0() {
        binding = null
        super.G0()
    }
}
