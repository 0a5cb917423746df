/*
 * Loads route-preview cards and the bus-stop list from the repository into LiveData, and answers
 * search queries synchronously against whatever those LiveData hold at that moment. Each load
 * cancels its earlier job, then collects a result flow and writes every emission into its
 * LiveData. The filter methods return null until a value with data has arrived, so the matching
 * load must have run first. All stop-info and map calls are forwarded to a delegate built from the
 * same clear notifier that onCleared clears.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.viewModel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.Clearable
import app.common.Result
import app.common.ViewModelDelegate
import app.common.asLiveData
import app.common.getDataOrDefault
import app.common.hasData
import app.common.resultFlow
import app.domain.ArrivalTime
import app.domain.RoutePreview
import app.domain.Stop as Stop2
import app.repository.BusRoutesRepository
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import presentation.stops.viewmodel.MapViewModelDelegate
import presentation.stops.viewmodel.MapViewModelDelegateImpl
import presentation.stops.viewmodel.PresenterFactory

/**
 * ViewModel for route previews and the bus-stop list.
 *
 * Owns:
 *  - Route-preview cards.
 *  - The full bus-stops list.
 *  - Stop and route search/filter logic (pure computation, no I/O).
 *  - Map-marker stop info panel (bookmark + arrival data) via [MapViewModelDelegate].
 */
class RoutePreviewsViewModel : ViewModel, MapViewModelDelegate {

    // ── Dependencies ──────────────────────────────────────────────────────────

    private val busRepository: BusRoutesRepository
    /**
     * The same instance is passed to ViewModelDelegate.create, so clearing it in onCleared reaches
     * whatever that call registered with it.
     */
    private val onClearedNotifier: Clearable
    private val mapDelegate: MapViewModelDelegateImpl

    // ── LiveData ──────────────────────────────────────────────────────────────

    private val routePreviewsData = MutableLiveData<Result<List<RoutePreview>>>()
    /**
     * Holds the result of getAllRoutes, read as a list of stops.
     */
    private val busStopsData = MutableLiveData<Result<List<Stop2>>>()

    // ── Jobs ──────────────────────────────────────────────────────────────────

    private var routePreviewsJob: Job? = null
    private var busStopsJob: Job? = null

    // ── Construction ──────────────────────────────────────────────────────────

    constructor(
        busRepository: BusRoutesRepository,
        onClearedNotifier: Clearable,
        mapViewModelDelegateFactory: PresenterFactory
    ) {
        this.busRepository = busRepository
        this.onClearedNotifier = onClearedNotifier
        mapDelegate =
            ViewModelDelegate.create(onClearedNotifier, mapViewModelDelegateFactory)
    }

    // ── Route Previews ────────────────────────────────────────────────────────

    fun getRoutePreviewsData(): LiveData<Result<List<RoutePreview>>> =
        routePreviewsData.asLiveData()

    /** Starts loading route previews, cancelling any previous load. */
    fun loadRoutePreviews() {
        // Cancelling first stops an older collection from writing a stale emission over the result
        // of this newer load.
        routePreviewsJob?.cancel()
        routePreviewsJob = viewModelScope.launch {
            resultFlow { busRepository.getFavorites() }
                .collect { routePreviewsData.value = it }
        }
    }

    /**
     * Yields an empty list when nothing has been posted yet or the current result carries no data.
     */
    private fun getAllPreviews(): List<RoutePreview> =
        getRoutePreviewsData().value?.getDataOrDefault(null) ?: emptyList()

    /**
     * The two lists split every preview by the "MB" id prefix, so each preview lands in exactly
     * one of them.
     */
    fun getMicrobusPreviews(): List<RoutePreview> =
        getAllPreviews().filter { it.id.startsWith("MB") }

    fun getBusPreviews(): List<RoutePreview> =
        getAllPreviews().filter { !it.id.startsWith("MB") }

    /**
     * Null means no data yet, while an empty list means data exists but nothing matched. For
     * example, with the microbus card hidden and query "12", a bus with route number "312" matches
     * on its number alone.
     */
    fun filterRoutePreviews(query: String?, microbusCardVisible: Boolean): List<RoutePreview>? {
        if (getRoutePreviewsData().value?.hasData() == true) {
            return if (query.isNullOrEmpty()) {
                if (microbusCardVisible) getMicrobusPreviews() else getBusPreviews()
            } else {
                (if (microbusCardVisible) getMicrobusPreviews() else getBusPreviews()).filter {
                    // The route number is matched as given, but stop names are lowercased first,
                    // so only a lowercase query can match text in the stop names.
                    it.routeNumber.contains(query)
                        || it.stopB.lowercase().contains(query)
                        || it.stopA.lowercase().contains(query)
                }
            }
        }
        // Also reached while a load is still running or after it produced no data.
        return null
    }

    // ── Bus Stops ─────────────────────────────────────────────────────────────

    fun getBusStopsData(): LiveData<Result<List<Stop2>>> = busStopsData.asLiveData()

    /**
     * Uses the same cancel-then-collect pattern as loadRoutePreviews, so only the latest call can
     * write into busStopsData.
     */
    fun loadBusStops() {
        busStopsJob?.cancel()
        busStopsJob = viewModelScope.launch {
            resultFlow { busRepository.getAllRoutes() }
                .collect { busStopsData.value = it }
        }
    }

    /**
     * Yields an empty list rather than null when no stops have loaded.
     */
    fun getAllBusStops(): List<Stop2> =
        getBusStopsData().value?.getDataOrDefault(null) ?: emptyList()

    /**
     * With an empty or null query, this returns the loaded list itself rather than a filtered
     * copy. Ids are matched as text, so the query "10" matches ids 10, 105 and 210.
     */
    fun filterBusStops(query: String?): List<Stop2>? {
        return if (getBusStopsData().value?.hasData() == true) {
            if (query.isNullOrEmpty()) {
                getBusStopsData().value?.getDataOrDefault(null)
            } else {
                getBusStopsData().value?.getDataOrDefault(null)?.filter {
                    it.name.lowercase().contains(query)
                        || it.id.toString().lowercase().contains(query)
                } ?: emptyList()
            }
        } else {
            null
        }
    }

    // ── MapViewModelDelegate — delegate all stop-info methods ─────────────────

    override val stopNameData: LiveData<String>
        get() = mapDelegate.stopNameData

    /**
     * Every member from here on only forwards to mapDelegate, so the map state and its behaviour
     * live in the delegate.
     */
    override val arrivalTimesLiveData: LiveData<Result<List<ArrivalTime>>>
        get() = mapDelegate.arrivalTimesLiveData

    override val arrivalRefreshingFlow: Flow<Boolean>
        get() = mapDelegate.arrivalRefreshingFlow

    override val bookmarkedLiveData: LiveData<Boolean>
        get() = mapDelegate.bookmarkedLiveData

    override val loadingFlow: Flow<Boolean>
        get() = mapDelegate.loadingFlow

    override val lastKnownLocation: LiveData<Pair<LatLng?, Boolean>>
        get() = mapDelegate.lastKnownLocation

    override fun requestStopName(stopId: Int) = mapDelegate.requestStopName(stopId)

    override fun requestArrivalTimes(stopId: Int, reload: Boolean) =
        mapDelegate.requestArrivalTimes(stopId, reload)

    override fun checkBookmark(stopId: Int) = mapDelegate.checkBookmark(stopId)

    override fun onBookmarkToggle(stopId: Int) = mapDelegate.onBookmarkToggle(stopId)

    override fun requestLastKnownLocation(activity: Activity, lastLocation: Boolean) =
        mapDelegate.requestLastKnownLocation(activity, lastLocation)

    override fun pause() = mapDelegate.pause()

    override fun setStops(stops: List<Stop2>?) = mapDelegate.setStops(stops)

    /**
     * Clearing the notifier here is the only teardown this ViewModel performs.
     */
    override fun onCleared() {
        onClearedNotifier.clear()
    }
}
