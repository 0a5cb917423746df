/*
 * Checks the delegate's polling of arrival times and its loading rules on the running app. Each
 * test starts the app, takes the routes screen's view model, and controls the arrivals endpoint
 * through arrivals.mode while arrivals.requests counts the calls. idle moves the main looper's
 * clock, so five-second delays pass without real waiting.
 */
package presentation.stops.viewmodel

import app.common.Result
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.bus.tbilisi.ttc.data.remote.model.ApiError
import transport.bus.tbilisi.ttc.presentation.routes.view.fragment.RoutesFragment
import transport.bus.tbilisi.ttc.presentation.stops.ArrivalsSwitch.Mode
import transport.bus.tbilisi.ttc.presentation.stops.StopsAppTest

/** The delegate's arrival-time rules, through the routes screen's view model from the app's graph. */
@RunWith(RobolectricTestRunner::class)
class MapViewModelDelegateImplTest : StopsAppTest() {
    private fun viewModel(): MapViewModelDelegate {
        startApp()
        // waitForStops is needed because the delegate answers arrival requests with an error until
        // its stops have loaded.
        return (navScreen as RoutesFragment).viewModel.also(::waitForStops)
    }

    @Test
    fun arrivalsArePolledEveryFiveSecondsUntilPausedOrFailed() {
        val viewModel = viewModel()
        val refreshing = record(viewModel.arrivalRefreshingFlow)
        viewModel.requestArrivalTimes(1001, false)
        waitFor { viewModel.arrivalTimesLiveData.value is Result.Success }
        // The first load gives two falses, and nothing more arrives by 4.9 s.
        idle(4_900)
        assertEquals(listOf(false, false), refreshing)
        // At 5 s the poll sets refreshing to true and then false. The server has then seen two
        // requests: the first one and this poll.
        idle(100)
        waitFor { refreshing.size == 4 }
        assertEquals(listOf(false, false, true, false), refreshing)
        assertEquals(2, arrivals.requests.get())

        // After pause, 20 s of looper time bring no further values.
        viewModel.pause()
        idle(20_000)
        assertEquals(4, refreshing.size)

        // With FAIL, the new request emits two falses, and after the error polling stops.
        arrivals.mode = Mode.FAIL
        viewModel.requestArrivalTimes(1001, false)
        waitFor { viewModel.arrivalTimesLiveData.value is Result.Error }
        idle(20_000)
        assertEquals(listOf(false, false), refreshing.drop(4))
    }

    @Test
    fun aSecondRequestWithoutAPauseReplacesTheFirstPolling() {
        val viewModel = viewModel()
        viewModel.requestArrivalTimes(1001, false)
        waitFor { viewModel.arrivalTimesLiveData.value is Result.Success }
        // As when a second stop's dialog opens over the first.
        viewModel.requestArrivalTimes(1002, false)
        waitFor { viewModel.arrivalTimesLiveData.value is Result.Success }
        val requests = arrivals.requests.get()
        // One poll is due 5 s after the second request.
        idle(5_000)
        waitFor { arrivals.requests.get() > requests }
        // Thirty short idles give any leftover poll from the first stop time to arrive. The count
        // must still rise by exactly one.
        repeat(30) { idle(); Thread.sleep(10) }
        assertEquals(requests + 1, arrivals.requests.get())
        viewModel.pause()
    }

    @Test
    fun loadingIsShownAfterFiveSecondsWithoutAnswerAndOnErrorsButEmptyData() {
        val viewModel = viewModel()
        val loading = record(viewModel.loadingFlow)
        // HANG leaves the request unanswered, so the five-second loading timer fires.
        arrivals.mode = Mode.HANG
        viewModel.requestArrivalTimes(1001, false)
        idle(4_900)
        assertEquals(listOf(false), loading)
        idle(100)
        assertEquals(listOf(false, true), loading)
        viewModel.pause()

        // FAIL shows loading together with the error. EMPTY gives EmptyData, which is also an
        // error but leaves loading hidden.
        for ((mode, error, shown) in listOf(
            Triple(Mode.FAIL, ApiError.UnexpectedError(null), true),
            Triple(Mode.EMPTY, ApiError.EmptyData, false)
        )) {
            arrivals.mode = mode
            loading.clear()
            viewModel.requestArrivalTimes(1001, false)
            waitFor { viewModel.arrivalTimesLiveData.value is Result.Error }
            assertEquals(Result.Error(error), viewModel.arrivalTimesLiveData.value)
            assertEquals(listOf(false, shown), loading)
        }
    }

    @Test
    fun clearingTheViewModelEndsItsDelegatesPolling() {
        val viewModel = viewModel()
        viewModel.requestArrivalTimes(1001, false)
        waitFor { viewModel.arrivalTimesLiveData.value is Result.Success }
        (navScreen as RoutesFragment).viewModelStore.clear()
        val requests = arrivals.requests.get()
        // Once the store is cleared, 20 s of looper time must bring no new request.
        idle(20_000)
        assertEquals(requests, arrivals.requests.get())
    }
}
