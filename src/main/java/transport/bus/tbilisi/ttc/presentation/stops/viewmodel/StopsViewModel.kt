/*
 * Keeps the loaded stops in LiveData and forwards every MapViewModelDelegate member to a delegate
 * built by the factory. That delegate is tied to onClearedNotifier, the same object this class
 * clears in onCleared, so clearing the view model reaches the delegate too. load wraps
 * repository.getAllRoutes, which yields the stop list, in a result flow and writes each emitted
 * Result into the state.
 */
package transport.bus.tbilisi.ttc.presentation.stops.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.Clearable
import app.common.Result
import app.common.ViewModelDelegate
import app.common.resultFlow
import app.domain.Stop
import app.repository.BusRoutesRepository
import kotlinx.coroutines.launch
import presentation.stops.viewmodel.MapViewModelDelegate
import presentation.stops.viewmodel.PresenterFactory

/**
 * The stops map: every stop of the current language, and the map contract through its delegate.
 */
class StopsViewModel(
    private val repository: BusRoutesRepository,
    private val onClearedNotifier: Clearable,
    mapViewModelDelegateFactory: PresenterFactory
) : ViewModel(), MapViewModelDelegate by ViewModelDelegate.create(
    onClearedNotifier,
    mapViewModelDelegateFactory
) {

    /**
     * Only load writes this. Observers read it as plain LiveData through state.
     */
    private val stopsState = MutableLiveData<Result<List<Stop>>>()

    val state: LiveData<Result<List<Stop>>>
        get() = stopsState

    fun load() {
        viewModelScope.launch {
            // Each emission replaces the previous value. The collection runs in viewModelScope, so
            // it is cancelled when the view model is cleared. Calling load twice runs two
            // collectors side by side.
            resultFlow { repository.getAllRoutes() }.collect { stopsState.value = it }
        }
    }

    override fun onCleared() {
        onClearedNotifier.clear()
    }
}
