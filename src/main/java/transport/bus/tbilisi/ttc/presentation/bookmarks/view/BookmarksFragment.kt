/*
 * Shows the user's bookmarked stops in a list and routes taps on them to dialogs. Stops come from
 * the view model as a flow, and each emission updates the adapter, the hint and the result
 * container. Tapping a stop opens the arrival-times dialog, whose "rc_map" result navigates to the
 * stops screen. Renaming first records the stop in the view model, and then the dialog's result
 * applies the new name to that stop.
 */
package transport.bus.tbilisi.ttc.presentation.bookmarks.view

import adapters.StopsAdapter
import ads.AdManager
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import databinding.FragmentBookmarksBinding
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.presentation.bookmarks.viewmodel.BookmarksViewModel
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.RenameStopDialogFragment

class BookmarksFragment : BookmarksFragmentBase(R.layout.fragment_bookmarks), ArrivalTimesDialogFragment.ArrivalTimesDialogFragmentCallback {

  /**
   * Non-null only between onViewCreated and onDestroyView; reading binding outside that window
   * throws.
   */
  private var _binding: FragmentBookmarksBinding? = null
  private val binding get() = _binding!!
  override val viewModel by viewModels<BookmarksViewModel>()
  /**
   * Lazy, so the adapter is built once per fragment instance and reused when the view is
   * recreated.
   */
  private val adapter: StopsAdapter by lazy {
    StopsAdapter().apply {
      setOnStopClick { stop ->
        AdManager.showInterstitial(requireActivity())
        // Shown through childFragmentManager so that its "rc_map" result reaches the listener
        // registered on the same manager below.
        ArrivalTimesDialogFragment.newInstance(stop.id, showMapIcon = true).show(childFragmentManager, null)
      }
      setOnRenameClick { stop ->
        viewModel.setSelectedStop(stop)
        // Shown through parentFragmentManager, matching the "rc_change_stop_name" listener;
        // setSelectedStop must run first so the rename targets this stop.
        RenameStopDialogFragment.newInstance(stop.name).show(parentFragmentManager, null)
      }
    }
  }

  // Collects the bookmarked stops and updates the list, hint and result container on every emission.
  private fun observeBookmarks() {
    binding.resultContainer.showProgress()
    // Keeps collecting while the view exists, also when the fragment is not in the foreground.
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
        viewModel.getStops()
          .onEach {
            binding.resultContainer.showProgress()
          }
          .catch { error ->
            binding.resultContainer.showError(error.message)
          }
          .collect { stops ->
            adapter.setItems(stops)
            // The hint needs both a non-empty list and the preference; an empty list hides it even
            // when the preference is set.
            binding.hint.visibility = if (stops.isNotEmpty() && viewModel.isAppPreferenceSet()) View.VISIBLE else View.GONE

            if (stops.isEmpty()) {
              binding.resultContainer.showEmpty(getString(R.string.you_do_not_have_bookmarks))
            } else {
              binding.resultContainer.showResults()
            }
          }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The fragment can outlive its view, for example on the back stack, so the binding is released
    // here.
    _binding = null
  }

  override fun onResume() {
    // Logged on every resume, so each return to this screen counts as a new screen view.
    Firebase.analytics.logEvent(
      FirebaseAnalytics.Event.SCREEN_VIEW,
      bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to "bookmarks"),
    )
    super.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    _binding = FragmentBookmarksBinding.bind(view)
    binding.bookmarksList.adapter = adapter
    observeBookmarks()
    binding.resultContainer.setRetryCallback { observeBookmarks() }

    // Pops back to routes without removing it and saves the popped state; single-top avoids
    // stacking a second stops destination. The dialog's bundle becomes the navigation arguments.
    childFragmentManager.setFragmentResultListener("rc_map", viewLifecycleOwner) { _, bundle ->
      findNavController().navigate(
        R.id.stops,
        bundle,
        NavOptions.Builder()
          .setPopUpTo(R.id.routes, false, true)
          .setLaunchSingleTop(true)
          .build(),
      )
    }

    parentFragmentManager.setFragmentResultListener("rc_change_stop_name", viewLifecycleOwner) { _, bundle ->
      bundle.getString("arg_new_stop_name")?.let(viewModel::renameBookmarkedStop)
    }
    viewModel.getRenaming().observe(viewLifecycleOwner) {
      // This also writes the hint visibility, so whichever update runs last decides it.
      binding.hint.visibility = if (it) View.VISIBLE else View.GONE
    }
  }
}
