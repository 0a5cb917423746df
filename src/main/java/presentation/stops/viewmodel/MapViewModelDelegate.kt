/*
 * Declares the interface that stop-showing view models implement. Inputs arrive through plain
 * calls such as setStops, requestArrivalTimes and requestLastKnownLocation. Every request method
 * returns Unit, so results come back only through the exposed LiveData and Flow properties.
 * Arrival times arrive wrapped in Result, so observers handle success and failure from one stream.
 */
package presentation.stops.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import app.common.Result
import app.domain.ArrivalTime
import app.domain.Stop
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.Flow

/**
 * What every screen that shows stops asks of its view model: the stops, arrival times of a stop,
 * its name and bookmark state, and the last known location.
 */
interface MapViewModelDelegate {
    /** The stops whose arrival times can be requested. */
    fun setStops(stops: List<Stop>?)

    val lastKnownLocation: LiveData<Pair<LatLng?, Boolean>>

    val loadingFlow: Flow<Boolean>

    val stopNameData: LiveData<String>

    val arrivalTimesLiveData: LiveData<Result<List<ArrivalTime>>>

    val arrivalRefreshingFlow: Flow<Boolean>

    val bookmarkedLiveData: LiveData<Boolean>

    fun requestArrivalTimes(stopId: Int, refresh: Boolean)

    fun pause()

    fun onBookmarkToggle(id: Int)

    fun checkBookmark(id: Int)

    fun requestStopName(stopId: Int)

    fun requestLastKnownLocation(activity: Activity, refresh: Boolean)
}
