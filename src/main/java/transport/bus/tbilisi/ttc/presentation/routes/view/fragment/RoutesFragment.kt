/*
 * Shows bus routes, minibus routes or bus stops in one RecyclerView, chosen by a toggle group, and
 * filters the shown list from a search box. The fragment asks RoutePreviewsViewModel to load
 * previews and stops, then observes both result streams. Each success refills the adapter that
 * matches the checked toggle, and each failure installs a retry that reloads both. Tapping a route
 * shows an interstitial and navigates to route details with four arguments. Tapping a stop shows
 * an interstitial and opens an arrival-times dialog on the child fragment manager.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import ads.AdManager
import app.common.observeResult
import app.repository.BusRoutesRepository
import app.domain.RoutePreview
import app.domain.Stop
import adapters.RoutesAdapter
import adapters.StopsAdapter
import databinding.KaRoutePreview
import com.google.firebase.ktx.Firebase
import com.google.firebase.analytics.ktx.analytics
import dagger.hilt.android.AndroidEntryPoint
import presentation.stops.viewmodel.MapViewModelDelegate
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.SearchView
import transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RoutePreviewsViewModel
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment

@AndroidEntryPoint
class RoutesFragment: RoutesFragmentBase(R.layout.fragment_routes), ArrivalTimesDialogFragment.ArrivalTimesDialogFragmentCallback {
    /**
     * Exposes the same RoutePreviewsViewModel instance as the MapViewModelDelegate that
     * RoutesFragmentBase requires.
     */
    override val viewModel: MapViewModelDelegate get() {
        return routePreviewsViewModel
    }
    private var _binding: KaRoutePreview? = null
    /**
     * Throws NullPointerException if read before onViewCreated assigns _binding.
     */
    private val binding get() = _binding!!

    val routePreviewsViewModel: RoutePreviewsViewModel by viewModels()
    lateinit var busRoutesRepository: BusRoutesRepository

    /**
     * Built on first use and then reused, so the click handler is registered once. The clicked
     * preview's routeNumber, stopA, stopB and color become the route details arguments.
     */
    private val routesAdapter by lazy {
        RoutesAdapter().apply {
            setOnRouteClick {
                AdManager.showInterstitial(requireActivity())
                val action = RouteFragmentDirections.actionRoutesToRouteDetailsFragment(it.routeNumber, it.stopA, it.stopB, it.color)
                findNavController().navigate(action)
            }
        }
    }

    private val stopsAdapter by lazy {
        StopsAdapter().apply {
            setOnStopClick {
                AdManager.showInterstitial(requireActivity())
                // The dialog goes on this fragment's child fragment manager; the map icon is always
                // shown from this list.
                ArrivalTimesDialogFragment.newInstance(it.id, showMapIcon = true).show(childFragmentManager, null)
            }
        }
    }

    override fun onResume() {
        // Logs a screen_view event with screen_name routes on every resume, before the base
        // onResume runs.
        Firebase.analytics.logEvent("screen_view", bundleOf("screen_name" to "routes"))
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = KaRoutePreview.bind(view)

        // Both loads start before any tab is checked. Their results are handled by the observers
        // registered further down.
        routePreviewsViewModel.loadRoutePreviews()
        routePreviewsViewModel.loadBusStops()
        binding.recyclerView.adapter = routesAdapter
        // With no item animator, adapter swaps and list changes redraw without animation.
        binding.recyclerView.itemAnimator = null

        // The listener also fires when a button is unchecked, so only the newly checked button
        // acts.
        binding.toggleGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (isChecked) {
                binding.searchView.clearText()
                when (checkedId) {
                    R.id.bus -> {
                        binding.searchView.setPlaceHolder(getString(R.string.search_for_route))
                        // An empty cache triggers a reload instead of showing nothing. The preview
                        // observer then attaches routesAdapter and fills the list when the data
                        // arrives.
                        if (routePreviewsViewModel.getBusPreviews().isEmpty()) {
                            routePreviewsViewModel.loadRoutePreviews()
                        } else {
                            showRoutes(routePreviewsViewModel.getBusPreviews())
                        }
                    }
                    R.id.mini_bus -> {
                        binding.searchView.setPlaceHolder(getString(R.string.search_for_route))
                        if (routePreviewsViewModel.getMicrobusPreviews().isEmpty()) {
                            routePreviewsViewModel.loadRoutePreviews()
                        } else {
                            showRoutes(routePreviewsViewModel.getMicrobusPreviews())
                        }
                    }
                    R.id.stops -> {
                        binding.searchView.setPlaceHolder(getString(R.string.search_for_bus_stop))
                        if (routePreviewsViewModel.getAllBusStops().isEmpty()) {
                            // After this reload, the stops observer attaches stopsAdapter only if
                            // the stops tab is still checked when the results arrive.
                            routePreviewsViewModel.loadBusStops()
                        } else {
                            showStops(routePreviewsViewModel.getAllBusStops())
                        }
                    }
                }
            }
        }

        // Selecting bus at start goes through the same listener path as a user tap, which sets the
        // bus placeholder and list.
        binding.toggleGroup.check(R.id.bus)

        // Both observers drive the same resultContainerView, so each failure replaces the retry
        // callback set by the other.
        // Either callback reloads both lists, so a retry loads whatever failed.
        routePreviewsViewModel.getRoutePreviewsData().observeResult(
            viewLifecycleOwner,
            binding.resultContainerView,
            onSuccess = {
                // A reload started from the bus or minibus tab may find the stops tab's adapter attached.
                if (binding.toggleGroup.checkedButtonId != R.id.stops) binding.recyclerView.adapter = routesAdapter
                updateList(binding.toggleGroup.checkedButtonId)
            },
            onError = {
                binding.resultContainerView.setRetryCallback {
                    routePreviewsViewModel.loadRoutePreviews()
                    routePreviewsViewModel.loadBusStops()
                }
            }
        )

        // Stop results change the list only while the stops tab is checked. Otherwise they wait in
        // the view model until the tab is picked and showStops reads them.
        routePreviewsViewModel.getBusStopsData().observeResult(
            viewLifecycleOwner,
            binding.resultContainerView,
            onSuccess = {
                if (binding.toggleGroup.checkedButtonId == R.id.stops) {
                    binding.recyclerView.adapter = stopsAdapter
                    stopsAdapter.submitList(routePreviewsViewModel.getAllBusStops())
                }
            },
            onError = {
                binding.resultContainerView.setRetryCallback {
                    routePreviewsViewModel.loadRoutePreviews()
                    routePreviewsViewModel.loadBusStops()
                }
            }
        )

        // Queries are lowercased before filtering. A null result from either filter leaves the
        // current list unchanged.
        binding.searchView.setEventListener(object : SearchView.SearchListener {
            override fun onSearchTextChanged(query: String) {
                val selectedType = binding.toggleGroup.checkedButtonId

                when (selectedType) {
                    R.id.stops -> {
                        val filtered = routePreviewsViewModel.filterBusStops(query.lowercase())
                        if (filtered != null) {
                            stopsAdapter.submitList(filtered)
                        }
                    }
                    else -> {
                        // The second argument is true exactly when the minibus tab is checked,
                        // because stops is handled in the branch above.
                        val filtered = routePreviewsViewModel.filterRoutePreviews(query.lowercase(), selectedType != R.id.bus)
                        if (filtered != null) {
                            routesAdapter.submitList(filtered)
                        }
                    }
                }
            }

            override fun onSearchFocused() {
            }

            override fun onSearchSubmitted(query: String) {
            }

            override fun onSearchCleared() {
                binding.searchView.clearText()
            }
        })

        // Listens on the child fragment manager, where the arrival-times dialog is shown, for
        // results under rc_map, and only while the view lifecycle is active. Navigation pops back
        // to routes without removing it and saves the state of the popped entries. Single-top
        // keeps a second stops copy off the top of the stack.
        childFragmentManager.setFragmentResultListener(
            "rc_map",
            viewLifecycleOwner
        ) { _, bundle ->
            // Re-opens the stops destination with the received bundle as its arguments
            findNavController().navigate(
                R.id.stops,
                bundle,
                NavOptions.Builder()
                    .setPopUpTo(R.id.routes, false, true)
                    .setLaunchSingleTop(true)
                    .build()
            )
        }
    }

    /**
     * Called only from the preview observer. For the stops id it submits an empty list to
     * routesAdapter, which is not the attached adapter in that case because onSuccess skips the
     * swap.
     */
    private fun updateList(id: Int){
        val items = when (id) {
            R.id.bus -> {
                routePreviewsViewModel.getBusPreviews()
            }
            R.id.mini_bus   -> {
                routePreviewsViewModel.getMicrobusPreviews()
            }
            else -> emptyList()
        }
        routesAdapter.submitList(items)
    }

    /**
     * Attaches the adapter before submitting, so the list goes to the adapter on screen. showStops
     * does the same for stops.
     */
    private fun showRoutes(items: List<RoutePreview>){
        binding.recyclerView.adapter = routesAdapter
        routesAdapter.submitList(items)
    }

    private fun showStops(items: List<Stop>){
        binding.recyclerView.adapter = stopsAdapter
        stopsAdapter.submitList(items)
    }
}
