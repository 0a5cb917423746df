/*
 * Supplies a map screen with stop names, favourite status, the last known device location and live
 * arrival times, and loads all stops into a local cache at start. Arrival times flow through one
 * subscription on arrivalTimeRequests. requestArrivalTimes starts that subscription and emits a
 * stop ID. Each success waits five seconds and emits the same ID again, while an error or pause()
 * cancels the loop. The paused flag, the subscription job and the timer job are shared by these
 * methods. Location requests go through a shared flow that is collected for the scope's whole
 * lifetime.
 */
package presentation.stops.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import app.common.DelegateHelper
import app.common.Result
import app.common.ViewModelDelegate
import app.common.asLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.domain.ArrivalTime
import app.domain.Stop
import app.repository.BusRoutesRepository
import transport.bus.tbilisi.ttc.data.remote.model.ApiError

/**
 * The permission check is suppressed, so location permission has to be granted before
 * requestLastKnownLocation is called.
 */
@SuppressLint("MissingPermission")
class MapViewModelDelegateImpl(
    private val busRepository: BusRoutesRepository,
    private val delegateScope: CoroutineScope,
    viewModelDelegateHelper: DelegateHelper,
) : ViewModelDelegate(
    onClearedObserver = viewModelDelegateHelper,
    delegateScope = delegateScope
), MapViewModelDelegate {

    /**
     * Collector of arrivalTimeRequests; pause() cancels it, which ends polling.
     */
    private var subscriptionJob: Job? = null

    /**
     * While true, the pipeline's filter drops arrival requests; it is set by pause() and cleared
     * by requestArrivalTimes.
     */
    private var paused = false

    /**
     * A new toggle cancels any earlier toggle that is still running.
     */
    private var bookmarkJob: Job? = null

    /**
     * Per-fetch timer that emits true to loadingFlow if no result arrives within 5000 ms; it is
     * cancelled as soon as a result is collected.
     */
    private var arrivalJob: Job? = null

    /**
     * Lookup cache for findStopById, replaced by setStops or by the load in init, whichever
     * finishes last.
     */
    private var stops: List<Stop>? = null

    private val arrivalTimesState = MutableLiveData<Result<List<ArrivalTime>>>()

    /**
     * Pairs the activity for the location client with a flag that is echoed back unchanged next to
     * the result.
     */
    private val locationRequests = MutableSharedFlow<Pair<Activity, Boolean>>()

    /**
     * Pairs a stop ID with whether the request is an automatic refresh; the flag is forwarded to
     * arrivalRefreshingFlow.
     */
    private val arrivalTimeRequests = MutableSharedFlow<Pair<Int, Boolean>>()

    private val lastKnownLocationState = MutableLiveData<Pair<LatLng?, Boolean>>()

    override val lastKnownLocation: LiveData<Pair<LatLng?, Boolean>>
        get() = lastKnownLocationState

    private val stopNameState = MutableLiveData<String>()

    private val bookmarkedState = MutableLiveData<Boolean>()

    /**
     * Emits true after 5000 ms without a result or on any error except ApiError.EmptyData, and
     * false after a success or a new request.
     */
    private val loadingState = MutableSharedFlow<Boolean>()

    override val loadingFlow: Flow<Boolean>
        get() = loadingState.asSharedFlow()

    private val arrivalRefreshingState = MutableSharedFlow<Boolean>()

    override val stopNameData: LiveData<String>
        get() = stopNameState.asLiveData()

    override val arrivalTimesLiveData: LiveData<Result<List<ArrivalTime>>>
        get() = arrivalTimesState.asLiveData()

    override val arrivalRefreshingFlow: Flow<Boolean>
        get() = arrivalRefreshingState.asSharedFlow()

    override val bookmarkedLiveData: LiveData<Boolean>
        get() = bookmarkedState.asLiveData()

    override fun setStops(stops: List<Stop>?) {
        this.stops = stops
    }

    /**
     * Returns null when the stops are not loaded yet or no stop has this ID.
     */
    fun findStopById(id: Int) = stops?.find { it.id == id }

    init {
        delegateScope.launch {
            // Each request posts the last location, or null if the task fails or has no location,
            // paired with the caller's flag.
            locationRequests.collect { (activity, flag) ->
                LocationServices.getFusedLocationProviderClient(activity).lastLocation
                    .addOnCompleteListener { task ->
                        lastKnownLocationState.value = Pair(
                            if (task.isSuccessful && task.result != null) {
                                LatLng(task.result.latitude, task.result.longitude)
                            } else {
                                null
                            }, flag
                        )
                    }
            }
        }

        delegateScope.launch {
            stops = try {
                busRepository.getAllRoutes()
            } catch (e: Exception) {
                // A failed load stores an empty list, so findStopById then returns null for every
                // ID.
                emptyList()
            }
        }
    }

    /**
     * An unknown stop posts UnexpectedError at once; otherwise Loading is posted and the ID is
     * emitted as a non-refresh request.
     */
    override fun requestArrivalTimes(stopId: Int, refresh: Boolean) {
        // Has to run before paused is cleared, because it calls pause(), which sets paused to
        // true.
        subscribeToArrivalTimeRequests()
        paused = false
        val stop = findStopById(stopId)
        if (stop == null) {
            arrivalTimesState.value = Result.Error(ApiError.UnexpectedError(null))
        } else {
            arrivalTimesState.value = Result.Loading
            delegateScope.launch {
                arrivalTimeRequests.emit(Pair(stopId, false))
                loadingState.emit(false)
            }
        }
    }

    /**
     * Cancels the collector and the slow-load timer; the flag keeps requests out of the pipeline
     * until requestArrivalTimes runs again.
     */
    override fun pause() {
        subscriptionJob?.cancel()
        arrivalJob?.cancel()
        paused = true
    }

    /**
     * Flips the stop's favourite status in the repository; a failure is only logged.
     */
    override fun onBookmarkToggle(id: Int) {
        bookmarkJob?.cancel()
        bookmarkJob = delegateScope.launch {
            try {
                if (busRepository.isFavorite(id)) {
                    busRepository.deleteFavorite(id)
                } else {
                    busRepository.addFavorite(id)
                }
            } catch (e: Exception) {
                Log.e("bookmark status change failed", e.message.toString())
            }
            // Runs even after a failure, so bookmarkedLiveData reflects what the repository
            // actually holds.
            checkBookmark(id)
        }
    }

    override fun checkBookmark(id: Int) {
        delegateScope.launch {
            // A failed lookup is shown as not bookmarked.
            bookmarkedState.value = try {
                busRepository.isFavorite(id)
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun requestStopName(stopId: Int) {
        delegateScope.launch {
            val name = try {
                busRepository.getAllRoutes().find { it.id == stopId }?.name.toString()
            } catch (e: Exception) {
                Log.e("couldn't retrieve stop name", e.message.toString())
                ""
            }
            stopNameState.value = name
        }
    }

    override fun requestLastKnownLocation(activity: Activity, refresh: Boolean) {
        delegateScope.launch {
            locationRequests.emit(value = Pair(activity, refresh))
        }
    }

    private fun subscribeToArrivalTimeRequests() {
        // Ends an earlier subscription and its timer, as a pause does, so only one polling loop runs.
        pause()
        // Started at once, so the subscription is in place before requestArrivalTimes emits.
        subscriptionJob = delegateScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // onEach runs before the paused filter, so the refreshing flag is emitted even for
            // requests that are then dropped.
            arrivalTimeRequests
                .onEach { arrivalRefreshingState.emit(it.second) }
                .filter { !paused }
                .flatMapLatest {
                    // Started per request; for example, a fetch taking 7 s shows loading at 5 s,
                    // and the timer is cancelled when the result arrives at 7 s.
                    arrivalJob = delegateScope.launch {
                        delay(5000)
                        loadingState.emit(true)
                    }
                    flow<Pair<Result<List<ArrivalTime>>, Int>> {
                        emit(Pair(Result.Loading, it.first))
                        val result = try {
                            Result.Success(
                                busRepository.getArrivalTimes(it.first)
                            )
                        } catch (e: ApiError) {
                            Result.Error(e)
                        }
                        emit(Pair(result, it.first))
                    }
                }
                .filter { it.first !is Result.Loading }
                .collect { (result, stopId) ->
                    arrivalRefreshingState.emit(false)
                    arrivalJob?.cancel()
                    arrivalTimesState.value = result
                    when (result) {
                        is Result.Error -> {
                            // pause() cancels subscriptionJob, which is this coroutine, so polling
                            // stops until requestArrivalTimes is called again.
                            paused = true
                            // ApiError.EmptyData emits false; any other error emits true.
                            loadingState.emit(result.exception != ApiError.EmptyData)
                            pause()
                        }

                        is Result.Loading -> Unit
                        is Result.Success -> {
                            loadingState.emit(false)
                            // poll the same stop again after five seconds
                            delay(5000)
                            // Feeds the same stop back in as a refresh, so onEach sets refreshing
                            // to true before the next fetch.
                            arrivalTimeRequests.emit(Pair(stopId, true))
                        }
                    }
                }
        }
    }
}
