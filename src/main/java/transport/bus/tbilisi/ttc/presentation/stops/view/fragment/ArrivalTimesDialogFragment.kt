/*
 * Shows a dialog with live arrival times for one stop, identified by the stop id passed through
 * newInstance. The dialog has no model of its own. On attach it takes its parent fragment, which
 * must implement ArrivalTimesDialogFragmentCallback, and every request and observation goes
 * through that parent's shared view model. onViewCreated starts the arrival-time and stop-name
 * requests, binds LiveData and flows to the views, and wires the bookmark, map and SMS buttons.
 * The map button reports back to the parent through a fragment result rather than navigating
 * itself.
 */
package transport.bus.tbilisi.ttc.presentation.stops.view.fragment

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import transport.bus.tbilisi.ttc.R
import presentation.stops.viewmodel.MapViewModelDelegate as StopViewModel
import app.common.observeResult
import databinding.ArrivalTimesBinding
import adapter.ArrivalTimeAdapter

class ArrivalTimesDialogFragment : DialogFragment(R.layout.arrival_times_layout) {
    private var _binding: ArrivalTimesBinding? = null
    /**
     * Throws if read before onViewCreated assigns _binding.
     */
    private val binding get() = _binding!!
    private val adapter by lazy { ArrivalTimeAdapter() }
    /**
     * Read lazily from the arguments set by newInstance, so the value survives recreation;
     * requireArguments throws if no arguments were set, and a missing key reads as 0.
     */
    private val stopId: Int by lazy { requireArguments().getInt(ARG_STOP_ID) }
    private val showMapIcon: Boolean by lazy { requireArguments().getBoolean(ARG_SHOW_MAP_ICON, false) }
    private var callback: ArrivalTimesDialogFragmentCallback? = null
    /**
     * Looked up on every access, so it throws if called before onAttach or after onDestroy clears
     * callback.
     */
    private val viewModel: StopViewModel
        get() = requireNotNull(callback?.viewModel)


    override fun onDestroyView() {
        // Pauses the shared view model before the view goes; callback is still set here because it
        // is only cleared later, in onDestroy.
        viewModel.pause()
        super.onDestroyView()
    }

    override fun onDestroy() {
        callback = null
        super.onDestroy()
    }

    override fun onResume() {
        Firebase.analytics.logEvent("screen_view", bundleOf("screen_name" to "arrival_times"))
        super.onResume()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = ArrivalTimesBinding.bind(view)

        binding.map.visibility = if (showMapIcon) android.view.View.VISIBLE else android.view.View.GONE

        // Both requests start on every view creation, including after recreation, and their
        // results reach the views through the observers bound below.
        viewModel.requestArrivalTimes(stopId, false)
        viewModel.requestStopName(stopId)

        dialog?.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )

        binding.recyclerView.adapter = adapter
        // With no animator, each submitList swaps changed rows without the default change
        // animation.
        binding.recyclerView.itemAnimator = null

        // Retry from the result container repeats the same request as the initial load.
        viewModel.arrivalTimesLiveData.observeResult(viewLifecycleOwner, binding.resultContainerView,
            onSuccess = { adapter.submitList(it) },
            onRetry = { viewModel.requestArrivalTimes(stopId, false) }
        )

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is RESUMED: it is cancelled on pause and
            // restarted on resume, so the SMS container changes only while the dialog is in front.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.loadingFlow.collect {
                    binding.smsContainer.visibility = if (it) android.view.View.VISIBLE else android.view.View.GONE
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.arrivalRefreshingFlow.collect {
                    // INVISIBLE rather than GONE keeps the indicator's space reserved, so the
                    // layout does not shift as refreshing toggles.
                    binding.refreshIndicator.visibility = if (it) android.view.View.VISIBLE else android.view.View.INVISIBLE
                }
            }
        }

        viewModel.stopNameData.observe(viewLifecycleOwner) {
            setStopName(it)
        }
        viewModel.checkBookmark(stopId)

        viewModel.bookmarkedLiveData.observe(viewLifecycleOwner) {
            updateBookmarkButton(it)
        }

        // The bookmark button toggles the bookmark for this stop; bookmarkedLiveData then delivers
        // the new state, which updates the icon.
        binding.bookmarkButton.setOnClickListener(::onRefreshClicked)
        binding.map.setOnClickListener(::onMapClicked)
        binding.smsButton.setOnClickListener(::sendStopSms)
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Throws if this dialog was not shown as a child of a fragment, or if that parent does not
        // implement the callback interface.
        callback = requireParentFragment() as ArrivalTimesDialogFragmentCallback
    }

    private fun setStopName(name: String){
        binding.stopNameText.text = name
    }

    private fun onRefreshClicked(view: android.view.View) {
        viewModel.onBookmarkToggle(stopId)
    }

    private fun onMapClicked(view: android.view.View) {
        // Posts to the FragmentManager this dialog belongs to, and the dialog stays open. The stop
        // id is sent as a String under "arg_stop_id", so a listener for "rc_map" must read it with
        // getString.
        setFragmentResult(
            RESULT_SHOW_STOP_ON_MAP,
            bundleOf(ARG_STOP_ID to stopId.toString())
        )
    }

    private fun sendStopSms(view: android.view.View) {
        // Opens an SMS compose screen addressed to the number in the URI, with the stop id as the
        // message body, restricted to the default SMS app through setPackage.
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
            data = android.net.Uri.parse("sms:93344")
            putExtra("sms_body", stopId.toString())
            setPackage(android.provider.Telephony.Sms.getDefaultSmsPackage(requireContext()))
        }
        startActivity(intent)
    }

    override fun getTheme(): Int {
        return R.style.NoMarginsDialog
    }

    /**
     * true shows the remove-bookmark icon and false the add-bookmark icon.
     */
    private fun updateBookmarkButton(exists: Boolean) {
        (binding.bookmarkButton as MaterialButton).setIcon(ContextCompat.getDrawable(requireContext(), if (exists) R.drawable.ic_bookmark_remove else R.drawable.ic_bookmark_add))
    }

    interface ArrivalTimesDialogFragmentCallback {
        val viewModel: StopViewModel
    }

    companion object {
        private const val ARG_STOP_ID = "arg_stop_id"
        private const val ARG_SHOW_MAP_ICON = "arg_show_map_icon"
        private const val RESULT_SHOW_STOP_ON_MAP = "rc_map"

        /**
         * Stores both parameters in the arguments bundle; for example, newInstance(812, true) is
         * read back as stopId 812 and showMapIcon true.
         */
        fun newInstance(stopId: Int, showMapIcon: Boolean): ArrivalTimesDialogFragment {
            return ArrivalTimesDialogFragment().apply {
                arguments = bundleOf(
                    ARG_STOP_ID to stopId,
                    ARG_SHOW_MAP_ICON to showMapIcon
                )
            }
        }
    }
}
