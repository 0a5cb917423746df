/*
 * Shows a dialog for renaming a bookmarked stop, prefilled with the current name passed through
 * newInstance. The whole existing name is selected and the keyboard is forced open, so typing
 * replaces the name at once. Save sends the edited text back to the FragmentManager this dialog
 * belongs to as a fragment result, then dismisses. Cancel dismisses without sending a result.
 */
package transport.bus.tbilisi.ttc.presentation.stops.view.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.ui.binding.StopEditDialogBinding
import transport.bus.tbilisi.ttc.R

class RenameStopDialogFragment : DialogFragment(R.layout.layout_rename_stop) {
    private var _binding: StopEditDialogBinding? = null
    private val binding get() = _binding!!
    /**
     * Nullable because getString returns null when the key is absent, even though newInstance
     * always stores a non-null string.
     */
    private val currentStopName: String? by lazy { requireArguments().getString(ARG_CURRENT_STOP_NAME) }

    override fun onResume() {
        Firebase.analytics.logEvent("screen_view", bundleOf("screen_name" to "rename_bookmarked_stop"))
        super.onResume()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = StopEditDialogBinding.bind(view)

        binding.stopNameInput.apply {
            setText(currentStopName)
            requestFocus()
            // For example, a 9-character name selects 0 to 9; a null name leaves the text empty
            // with a 0 to 0 selection.
            setSelection(0, currentStopName?.length ?: 0) // Select all existing text
        }

        // Together with requestFocus above, this shows the soft keyboard as soon as the dialog
        // window gets focus.
        dialog?.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog?.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )

        binding.btnCancel.setOnClickListener(::onCancelClicked)
        binding.btnSave.setOnClickListener(::onSaveClicked)
    }

    private fun onSaveClicked(view: android.view.View) {
        // The text is sent exactly as typed, with no trimming and no check for empty; a listener
        // for "rc_change_stop_name" reads it under "arg_new_stop_name".
        setFragmentResult(
            RESULT_CHANGE_STOP_NAME,
            bundleOf(ARG_NEW_STOP_NAME to binding.stopNameInput.text.toString())
        )
        // Dismissal comes only after the result is set, so the result is posted before the dialog
        // goes.
        dismiss()
    }

    private fun onCancelClicked(view: android.view.View) {
        dismiss()
    }

    override fun getTheme(): Int {
        return R.style.NoMarginsDialog
    }

    companion object {
        private const val ARG_CURRENT_STOP_NAME = "arg_current_stop_name"
        private const val ARG_NEW_STOP_NAME = "arg_new_stop_name"
        private const val RESULT_CHANGE_STOP_NAME = "rc_change_stop_name"

        fun newInstance(currentStopName: String): RenameStopDialogFragment {
            return RenameStopDialogFragment().apply {
                arguments = bundleOf(
                    ARG_CURRENT_STOP_NAME to currentStopName
                )
            }
        }
    }
}
