/*
 * Shows one route's header and stop list, and can open a stop's arrival times or a map over the
 * list. onViewCreated binds the view, fills the header from the navigation args, asks the view
 * model to load the route and puts the observed result into the stops adapter. When the route's
 * two end names are equal, every load passes overrideForward as true and the swap control stays
 * hidden. Map fragments go onto the child back stack, from the button or from an "rc_map" fragment
 * result carrying a stop id, and the button shows only while that back stack is empty.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import ads.AdManager
import adapters.StopsAdapter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.common.observeResult
import app.ui.binding.RouteDetailsBinding
import app.ui.binding.RoutePreviewBinding
import app.domain.DetailedRoute.RouteStop.Companion.toStop
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RouteDetailsViewModel
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment

class RouteDetailsFragment : RouteDetailsFragmentBase(R.layout.fragment_route_details),
    ArrivalTimesDialogFragment.ArrivalTimesDialogFragmentCallback {

    private var _binding: RouteDetailsBinding? = null
    /**
     * Reading this before onViewCreated assigns _binding throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private val args: RouteDetailsFragmentArgs by navArgs()
    override val viewModel: RouteDetailsViewModel by viewModels()

    /**
     * Lazy, so one adapter and click handler serve this fragment instance across view recreation;
     * each stop tap shows an interstitial, then the arrival-times dialog for that stop's id in the
     * child manager.
     */
    private val stopsAdapter: StopsAdapter by lazy {
        StopsAdapter().apply {
            setOnStopClick {
                AdManager.showInterstitial(requireActivity())
                ArrivalTimesDialogFragment.newInstance(it.id, true).show(childFragmentManager, null)
            }
        }
    }

    override fun onResume() {
        Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to "route_details"))
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = RouteDetailsBinding.bind(view)

        showRouteHeader()

        binding.stopsList.adapter = stopsAdapter

        // overrideForward is true only when the end names match, e.g. stopA "X" and stopB "X".
        viewModel.loadDetailedRoute(args.routeNumber, overrideForward = args.stopA == args.stopB)

        // Tied to viewLifecycleOwner, so results stop arriving once the view is destroyed; a
        // bundle without "arg_stop_id" yields null and opens the map with no stop.
        childFragmentManager.setFragmentResultListener("rc_map", viewLifecycleOwner) { _, bundle ->
            showMapFragment(bundle.getString("arg_stop_id"))
        }

        viewModel.getDetailedRoute().observeResult(
            viewLifecycleOwner,
            binding.resultContainerView,
            { route ->
                binding.resultContainerView.showResults()
                // Scrolls in the commit callback, after the diff is applied, so a reloaded
                // direction starts at its first stop.
                stopsAdapter.submitList(route.routeStops.map { it.toStop() }) {
                    binding.stopsList.scrollToPosition(0)
                }
            },
            onRetry = {
                viewModel.loadDetailedRoute(
                    args.routeNumber,
                    toggle = true,
                    overrideForward = args.stopA == args.stopB
                )
            })

        binding.openListButton.setOnClickListener { onOpenListClick() }

        // Shows or hides the open-list button whenever a map fragment is pushed or popped.
        childFragmentManager.addOnBackStackChangedListener { updateOpenListButton() }
    }

    private fun showRouteHeader() {
        val preview = binding.routePreview
        binding.openListButton.isVisible = true
        preview.swapIcon.isVisible = true
        preview.routeNumber.text = args.routeNumber
        preview.startOfTheRoute.text = args.stopA
        preview.endOfTheRoute.text = args.stopB
        // args.color is prefixed with "#" here, so "FF0000" becomes "#FF0000"; text that
        // parseColor cannot read throws IllegalArgumentException.
        preview.routeNumber.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#${args.color}"))
        // Only routes with distinct ends get a working swap; on equal ends the next branch hides
        // the icon.
        if (args.stopA != args.stopB) {
            preview.swapIcon.setOnClickListener { swapStops(preview) }
        } else {
            preview.swapIcon.isVisible = args.stopA != args.stopB
        }
    }

    private fun swapStops(preview: RoutePreviewBinding) {
        // The header is set from isForward before this reload, so the stop names follow the
        // direction the view model now holds.
        if (viewModel.isForward()) {
            preview.startOfTheRoute.text = args.stopA
            preview.endOfTheRoute.text = args.stopB
        } else {
            preview.startOfTheRoute.text = args.stopB
            preview.endOfTheRoute.text = args.stopA
        }
        viewModel.loadDetailedRoute(args.routeNumber)
    }


    /**
     * stopId stays null when opened from the button rather than from a fragment result.
     */
    private fun showMapFragment(stopId: String? = null) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_up,
                R.anim.slide_down,
                R.anim.slide_out_down,
                R.anim.slide_out_up
            )
            .add(
                binding.listContainer.id,
                RouteDetailsMapFragment.newInstance(stopId, args.stopA == args.stopB)
            )
            .addToBackStack(null)
            .commit()
        // The map is added into listContainer, so the container must be visible to show it.
        binding.listContainer.isVisible = true
    }

    private fun onOpenListClick() {
        AdManager.showInterstitial(requireActivity())
        showMapFragment()
    }

    private fun updateOpenListButton() {
        // A count of zero means no map is open; one pushed map hides the button until it is
        // popped.
        binding.openListButton.isVisible = childFragmentManager.backStackEntryCount == 0
    }
}
