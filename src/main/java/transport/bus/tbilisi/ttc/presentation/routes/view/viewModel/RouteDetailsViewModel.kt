/*
 * Keeps a route's details and its buses' live positions for a screen and publishes both through
 * LiveData. Route loading and bus polling each run in one job, and that job is cancelled before a
 * new one starts, so only the latest request writes its results. Each route result also passes its
 * stops to setStops. Clearing the view model notifies the same Clearable that was given to the
 * delegate.
 */
package transport.bus.tbilisi.ttc.presentation.routes.view.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.Clearable
import app.common.Result
import app.common.ViewModelDelegate
import app.common.asLiveData
import app.common.data
import app.common.resultFlow
import app.domain.DetailedRoute
import app.domain.DetailedRoute.RouteStop.Companion.toStop
import app.domain.LiveBus
import app.repository.BusRoutesRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import presentation.stops.viewmodel.PresenterFactory
import presentation.stops.viewmodel.MapViewModelDelegate

class RouteDetailsViewModel(
    private val busRepository: BusRoutesRepository,
    private val onClearedNotifier: Clearable,
    stopsViewModelDelegateFactory: PresenterFactory
) : ViewModel(), MapViewModelDelegate by ViewModelDelegate.create(
    onClearedNotifier,
    stopsViewModelDelegateFactory
) {

    private val detailedRoute = MutableLiveData<Result<DetailedRoute>>()
    private val liveBusLocations = MutableLiveData<Result<List<LiveBus>>>()

    /**
     * Direction flag. A toggle flips it before a request, and every non-loading result flips it
     * again.
     */
    private var forward = true

    private var detailsJob: Job? = null
    private var liveBusJob: Job? = null

    /**
     * The forward argument is used as given; the forward field is neither read nor changed.
     */
    fun startLiveBusPolling(routeId: Int, forward: Boolean) {
        liveBusJob?.cancel()
        var internalJob: Job? = null
        liveBusJob = viewModelScope.launch {
            internalJob?.cancel()
            // Reloads the live bus locations every 5 seconds until cancelled
            while (true) {
                // A child of the loop, so stopping or restarting the loop ends a fetch in flight.
                internalJob = launch {
                    resultFlow {
                        busRepository.getSchedules(routeId, forward)
                    }.collect {
                        liveBusLocations.value = it
                    }
                }

                // Each fetch is launched, not awaited, so a fetch that takes longer than 5000 ms
                // runs alongside the next one.
                delay(5000)
            }
        }
    }

    fun loadDetailedRoute(
        routeNumber: String,
        toggle: Boolean = false,
        overrideForward: Boolean = false
    ) {
        // Starting from true with toggle set, the request uses false and the result turns the flag
        // back to true. Without toggle, the request uses true and the result leaves the flag
        // false.
        if (toggle) {
            forward = !forward
        }
        detailsJob?.cancel()
        detailsJob = viewModelScope.launch {
            resultFlow {
                busRepository.searchRoutes(
                    routeNumber,
                    if (overrideForward) false else isForward()
                )
            }.collect { result ->
                if (result !is Result.Loading) {
                    forward = !isForward()
                }
                detailedRoute.value = result
                // When the result carries no data, null is passed.
                setStops(result.data?.routeStops?.map { it.toStop() })
            }
        }
    }

    fun isForward() = forward

    fun getDetailedRoute(): LiveData<Result<DetailedRoute>> = detailedRoute.asLiveData()
    fun getLiveBusLocations(): LiveData<Result<List<LiveBus>>> = liveBusLocations

    fun stopLiveBusPolling() {
        liveBusJob?.cancel()
    }

    override fun onCleared() {
        // This is the same Clearable that was passed to ViewModelDelegate.create.
        onClearedNotifier.clear()
    }
}
