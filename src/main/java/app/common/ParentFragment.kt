/*
 * Base map screen that ties a MapView to the fragment's lifecycle and turns stop lists into
 * clustered markers. onViewCreated starts the MapView and asks for the map. onMapReady stores the
 * GoogleMap and a ClusterManager, hooks camera and marker events to them, and only then calls
 * observeData. Anything that touches googleMap or the cluster manager must therefore run after
 * that point.
 */
package app.common

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.domain.Stop
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.maps.android.clustering.ClusterManager
import presentation.stops.viewmodel.MapViewModelDelegate
import transport.bus.tbilisi.ttc.BusStopClusterRenderer
import transport.bus.tbilisi.ttc.ClusterMarkerLocation
import transport.bus.tbilisi.ttc.R
import transport.bus.tbilisi.ttc.VectorMarkerFactory
import transport.bus.tbilisi.ttc.presentation.stops.view.fragment.ArrivalTimesDialogFragment

/**
 * Base of the map screens: holds the MapView's lifecycle and its GoogleMap, draws stops as clustered
 * markers that open their arrival times, and moves the camera to the last known location when the
 * location button is pressed. Subclasses observe their data in [observeData], which runs once the map
 * is ready.
 */
abstract class ParentFragment(contentLayoutId: Int) : Fragment(contentLayoutId), OnMapReadyCallback,
    ArrivalTimesDialogFragment.ArrivalTimesDialogFragmentCallback {

    abstract override val viewModel: MapViewModelDelegate

    abstract fun getMapView(): MapView

    abstract fun getCustomLocationButton(): CardView

    /**
     * This is set in onMapReady; reading it earlier throws, since it is lateinit.
     */
    lateinit var googleMap: GoogleMap

    // Kept here because subclasses drop their binding before super.onDestroyView runs.
    private var mapView: MapView? = null

    private lateinit var clusterManager: ClusterManager<ClusterMarkerLocation>

    private var followMyLocation = false

    /**
     * When set, a location the view model reports without a button press moves the camera as well;
     * a button press always does.
     */
    fun setFollowMyLocation(follow: Boolean) {
        followMyLocation = follow
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = getMapView().apply {
            onCreate(savedInstanceState)
            getMapAsync(this@ParentFragment)
        }
        getCustomLocationButton().setOnClickListener {
            // Passing true marks the request as forced, which observeData answers by moving the
            // camera regardless of followMyLocation.
            viewModel.requestLastKnownLocation(requireActivity(), true)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        val manager = ClusterManager<ClusterMarkerLocation>(requireContext(), googleMap)
        // The renderer is handed a callback that re-runs clustering on this same manager.
        val renderer = BusStopClusterRenderer(requireContext(), googleMap, viewLifecycleOwner, manager) {
            manager.cluster()
        }
        googleMap.setOnCameraIdleListener(renderer)
        // Marker taps go to the manager, which passes taps on single stops to the item listener
        // set below.
        googleMap.setOnMarkerClickListener(manager)
        manager.setOnClusterItemClickListener { item ->
            ArrivalTimesDialogFragment.newInstance(item.stopId, showMapIcon = false)
                .show(childFragmentManager, null)
            // Returning true consumes the tap, so the map does not also run its default marker
            // handling.
            true
        }
        clusterManager = manager
        observeData()
    }

    /**
     * Called once the map is ready; subclasses call super and add their own observers.
     */
    open fun observeData() {
        // This is observed on the view lifecycle, so updates stop with the view, and googleMap is
        // already set by the time any update arrives.
        viewModel.lastKnownLocation.observe(viewLifecycleOwner) { (position, force) ->
            if (position == null) return@observe
            if (force) googleMap.animateToPosition(position)
            else if (followMyLocation) googleMap.moveCamera(position)
        }
    }

    fun showStops(stops: List<Stop>) {
        // One icon is built per call and shared by every marker in this list.
        val stopIcon = VectorMarkerFactory.createIcon(R.drawable.bus_stop_marker, requireContext())
        // Clearing first replaces the whole set: stops missing from the new list lose their
        // markers, and an empty list leaves the map without stops. cluster() then redraws.
        clusterManager.clearItems()
        clusterManager.addItems(stops.map { stop ->
            ClusterMarkerLocation(stop.lat, stop.lon, stop.name, stop.code, stop.id).apply { icon = stopIcon }
        })
        clusterManager.cluster()
    }

    fun showStopsWithSelection(stops: List<Stop>, stopId: String) {
        showStops(stops)
        selectStop(stops, stopId)
    }

    /**
     * Puts the camera on the stop with this id; an unknown id leaves the camera where it is.
     */
    fun selectStop(stops: List<Stop>, stopId: String) {
        // The id is compared as text, so a stop with id 812 matches "812". The first match wins.
        stops.find { it.id.toString() == stopId }?.let { googleMap.moveCamera(it.toLatLng()) }
    }

    fun showError() {
        Toast.makeText(requireContext(), R.string.stops_not_loaded, Toast.LENGTH_SHORT).show()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    /**
     * Pause and stop reach the MapView before super, while start and resume reach it after super,
     * so the map runs only while the fragment does.
     */
    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // Clearing the reference turns later lifecycle calls into no-ops until the next
        // onViewCreated.
        mapView = null
        super.onDestroyView()
    }
}
