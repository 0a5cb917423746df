/*
 * Shows one route on a map, with its path, its stops and live bus positions, and shares its view
 * model with the parent fragment. When the detailed route arrives, it starts live-bus polling,
 * draws the line, selects the stop passed in the arguments if there is one, and then shows the
 * stops. Each live-bus result replaces the whole set of bus markers. Polling stops and the binding
 * is released when the view is destroyed.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.common.Result
import app.common.data
import app.common.drawRoute
import app.common.hasData
import databinding.RouteDetailsMapBinding
import app.domain.DetailedRoute as DetailedRoute2
import app.domain.DetailedRoute.RouteStop.Companion.toStop
import app.domain.LiveBus
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.VectorMarkerFactory
import transport.bus.tbilisi.ttc.presentation.routes.view.viewModel.RouteDetailsViewModel

class RouteDetailsMapFragment :
    RouteListFragmentBase(
        R.layout.fragment_route_details_map
    ) {
    private var binding: RouteDetailsMapBinding? = null
    /**
     * Scoped to the parent fragment, so this fragment sees the same route and live-bus data as its
     * parent.
     */
    override val viewModel: RouteDetailsViewModel by viewModels({ requireParentFragment() })
    private val stopId by lazy { requireArguments().getString(STOP_ID_ARG, null) }
    /**
     * If reading the arguments throws, for example when none were set, the route is treated as not
     * circular.
     */
    private val isCircularRoute by lazy {
        try {
            requireArguments().getBoolean(IS_CIRCULAR_ROUTE_ARG, false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Holds the markers that were added, so the next live-bus result can remove them from the map.
     */
    private val markers = mutableListOf<Marker>()


    private fun addMarkers(list: List<LiveBus>) {
        // Clearing first makes each result replace the previous buses, so an empty list only
        // clears the map.
        clearMarkers()
        // One MarkerOptions is reused, and its position is overwritten before each addMarker call.
        val options = MarkerOptions()
        list.map { LatLng(it.lat, it.lon) }.forEach {
            googleMap.addMarker(
                options.position(it)
                    .icon(VectorMarkerFactory.createIcon(R.drawable.live_bus, requireContext()))
            )?.let(markers::add)
        }
    }

    private fun showBusesUnavailable() {
        Toast.makeText(
            requireContext(),
            getString(R.string.buses_not_available),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun clearMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
    }

    private fun onLiveBusesResult(result: Result<List<LiveBus>>) {
        if (result.hasData()) {
            // An empty or null list shows the toast; an empty list still reaches addMarkers and
            // clears the old markers.
            if (result.data.isNullOrEmpty()) showBusesUnavailable()
            result.data?.let(::addMarkers)
        }
        if (result is Result.Error) {
            showBusesUnavailable()
        }

    }

    override fun observeData() {
        super.observeData()
        viewModel.getLiveBusLocations().observe(viewLifecycleOwner, ::onLiveBusesResult)
        viewModel.getDetailedRoute().observe(viewLifecycleOwner, ::onRouteDetailsResult)
    }

    private fun onRouteDetailsResult(result: Result<DetailedRoute2>) {
        when (result) {
            is Result.Error -> Unit
            Result.Loading -> Unit
            is Result.Success<DetailedRoute2> -> {
                result.data.let { route ->
                    // Start live bus polling for this route's number
                    val routeNumber = route.routeNumber.toInt()
                    // The flag is true on the backward direction or on a circular route: forward
                    // and non-circular gives false, and backward gives true.
                    viewModel.startLiveBusPolling(routeNumber, !viewModel.isForward() || isCircularRoute)

                    // The camera moves to the start only when no stop id was passed in.
                    googleMap.drawRoute(route.routeLine, moveToStart = stopId == null, requireContext())
                    val stops = route.routeStops.map { it.toStop() }
                    stopId?.let { selectStop(stops, it) }
                    showStops(stops)
                }
            }
        }
    }

    override fun onResume() {
        Firebase.analytics.logEvent(
            "screen_view",
            bundleOf("screen_name" to "route_details_map")
        )
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = RouteDetailsMapBinding.bind(view)
        // The binding is set before super, so requireBinding does not throw if getMapView or
        // getCustomLocationButton is called during the base setup.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Polling stops together with the view, because the live-bus observer is tied to
        // viewLifecycleOwner.
        viewModel.stopLiveBusPolling()
        binding = null
    }

    private fun requireBinding(): RouteDetailsMapBinding = binding!!
    override fun getMapView(): MapView = requireBinding().map
    override fun getCustomLocationButton(): CardView = requireBinding().customLocationButton

    companion object {
        private const val STOP_ID_ARG = "arg_stop_id"
        private const val IS_CIRCULAR_ROUTE_ARG = "arg_is_circular_route"
        /**
         * A null stopId is stored as a null string, and the map then opens at the route start.
         */
        fun newInstance(stopId: String?, isCircularRoute: Boolean) =
            RouteDetailsMapFragment().apply {
                arguments = bundleOf(
                    STOP_ID_ARG to stopId,
                    IS_CIRCULAR_ROUTE_ARG to isCircularRoute
                )
            }
    }
}
