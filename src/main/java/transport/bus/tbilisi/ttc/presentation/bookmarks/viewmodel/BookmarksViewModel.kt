/*
 * Backs the bookmarks screen by forwarding every MapViewModelDelegate member to a delegate built
 * from the clear notifier and the presenter factory, and adds bookmark renaming on top. On
 * creation it loads all routes on the IO dispatcher and hands them to the delegate. Later route
 * changes are exposed separately, as a Flow taken straight from the repository. Renaming needs
 * setSelectedStop first, because renameBookmarkedStop works only on the stored stop.
 */
package transport.bus.tbilisi.ttc.presentation.bookmarks.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.Clearable
import app.common.Result
import app.common.ViewModelDelegate
import app.common.asLiveData
import app.repository.BusRoutesRepository
import app.domain.ArrivalTime
import app.domain.Stop as Stop2
import app.settings.AppSettings
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import presentation.stops.viewmodel.MapViewModelDelegate
import presentation.stops.viewmodel.PresenterFactory

class BookmarksViewModel (private val repository: BusRoutesRepository,
                          private val onClearedNotifier: Clearable,
                          private val appPreferences: AppSettings, mapViewModelDelegateFactory: PresenterFactory):
    ViewModel(), MapViewModelDelegate {

    /**
     * The same Clearable handed to the delegate here is cleared in onCleared, so both share one
     * teardown signal.
     */
    private val delegate = ViewModelDelegate.create(onClearedNotifier, mapViewModelDelegateFactory)

    fun setSelectedStop(stop: Stop2) {
        this.selectedStop = stop
    }

    /**
     * Null until setSelectedStop is called; while it is null, renameBookmarkedStop does nothing.
     */
    private var selectedStop: Stop2? = null

    init {
        // Runs in viewModelScope, so it stops with the ViewModel, and showStops is called back on
        // the scope's main dispatcher after the IO work.
        viewModelScope.launch {
            // in case the repository throws for some reason
            val stops = withContext(Dispatchers.IO) {
                try {
                    repository.getAllRoutes()
                } catch (e: Exception) {
                    listOf<Stop2>()
                }
            }
            showStops(stops = stops)
        }
    }

    fun showStops(stops: List<Stop2>) {
        delegate.setStops(stops)
    }

    override fun requestArrivalTimes(stopId: Int, force: Boolean) =
        delegate.requestArrivalTimes(stopId, force)

    override fun checkBookmark(stopId: Int) = delegate.checkBookmark(stopId)

    override fun requestStopName(stopId: Int) = delegate.requestStopName(stopId)

    override val lastKnownLocation: LiveData<Pair<LatLng?, Boolean>>
        get() = delegate.lastKnownLocation

    override fun pause() = delegate.pause()

    override fun setStops(stops: List<Stop2>?) = delegate.setStops(stops)

    override fun requestLastKnownLocation(activity: Activity, force: Boolean) =
        delegate.requestLastKnownLocation(activity, force)

    override val loadingFlow: Flow<Boolean> get() = delegate.loadingFlow

    override fun onBookmarkToggle(stopId: Int) = delegate.onBookmarkToggle(stopId)

    override val stopNameData: LiveData<String> get() {
        return delegate.stopNameData
    }

    override val arrivalTimesLiveData: LiveData<Result<List<ArrivalTime>>> get() {
        return delegate.arrivalTimesLiveData
    }

    override val arrivalRefreshingFlow: Flow<Boolean> get() {
        return delegate.arrivalRefreshingFlow
    }

    override val bookmarkedLiveData: LiveData<Boolean> get() {
        return delegate.bookmarkedLiveData
    }

    private val renaming = MutableLiveData<Boolean>()

    fun getRenaming(): LiveData<Boolean> {
        return renaming.asLiveData()
    }

    /**
     * Not cached: each call returns a fresh repository flow, and unlike the init load it has no
     * empty-list fallback on errors.
     */
    fun getStops(): Flow<List<Stop2>> {
        return repository.observeRoutes()
    }

    fun isAppPreferenceSet(): Boolean  = appPreferences.showBookmarkRenameHint

    fun renameBookmarkedStop(newName: String) {
        viewModelScope.launch {
            selectedStop?.let {
                val selected = it
                val newStop = selected.copy(name = newName)
                // The hint preference and the renaming flag change on the main thread before the
                // write starts, so the UI updates at once; a failing write does not restore them.
                appPreferences.showBookmarkRenameHint = false
                renaming.value = false
                // Child of the outer coroutine, so it is cancelled along with viewModelScope.
                launch(Dispatchers.IO) {
                    repository.renameFavorite(newStop)
                }
            }
        }
    }

    override fun onCleared() {
        onClearedNotifier.clear()
    }
}
