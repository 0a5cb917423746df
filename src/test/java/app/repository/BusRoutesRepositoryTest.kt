/*
 * Calls the repository from the app's Hilt graph against a TransitServer. It checks that answers
 * follow the language setting and that stops and route previews are kept for each language and
 * served while the server is down. It also checks how network failures map to ApiError values.
 * call runs a repository call blocking, and failure returns the exception it threw, or null.
 */
package app.repository

import app.domain.ArrivalTime
import app.domain.LiveBus
import app.domain.RoutePreview
import app.domain.Stop
import app.settings.AppSettings
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transit.server.TransitServer
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.BusRoutesApp
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import transport.bus.tbilisi.ttc.data.remote.model.ApiError

/** The repository of the app's graph, against the transit server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BusRoutesRepositoryTest : AppTest() {
    /**
     * The provider field names are those of the generated component and are used as they stand.
     */
    private val BusRoutesApp.repository get() = graph<BusRoutesRepository>("routeUseCasesProvider")
    private val BusRoutesApp.settings get() = graph<AppSettings>("settingsRepositoryProvider")

    private fun <T> call(block: suspend BusRoutesRepository.() -> T): T = runBlocking { app.repository.block() }

    private fun failure(block: suspend BusRoutesRepository.() -> Any) = runCatching { call(block) }.exceptionOrNull()

    @Test
    fun serverDataComesInTheCurrentLanguage() {
        // Fixing the server clock at 0 makes the arrival times below exact. The app is pointed at
        // this test's own server instead of the shared one.
        val server = TransitServer.start(now = { 0L }).also { pointAppAt(it.baseUrl) }
        val liberty = Stop(1001, "101", "თავისუფლების მოედანი", 41.6934, 44.8015)
        assertEquals(liberty, call { getAllRoutes() }.first { it.id == 1001 })
        assertEquals(
            RoutePreview("E53935", "B301", "თავისუფლების მოედანი - დიდუბე", "301", liberty.name, "დიდუბე", "bus"),
            call { getFavorites() }.first(),
        )
        val forward = call { searchRoutes("301", true) }
        assertEquals(listOf("1001", "1002", "1003", "1004", "1005"), forward.routeStops.map { it.stopId })
        assertEquals(LatLng(44.8015, 41.6934), forward.routeLine.first())
        // The return direction is not the forward list reversed: it passes stop 1011 between 1005
        // and 1004.
        assertEquals(listOf("1005", "1011", "1004", "1003", "1002", "1001"), call { searchRoutes("301", false) }.routeStops.map { it.stopId })
        // At the server's time 0 a 301 and a 350 leave Liberty Square; the first 301 bus stands there.
        assertEquals(listOf(ArrivalTime(0, "დიდუბე", 301), ArrivalTime(0, liberty.name, 350)), call { getArrivalTimes(1001) }.take(2))
        assertEquals(LiveBus(true, 41.6934, 44.8015, 1002, 301), call { getSchedules(301, true) }.first())

        // Changing the setting is enough. The following calls ask in English without a restart.
        app.settings.language = Language.EN
        assertEquals("Liberty Square", call { getAllRoutes() }.first { it.id == 1001 }.name)
        assertEquals("Liberty Square - Didube", call { getFavorites() }.first().longName)
        assertEquals("Liberty Square", call { searchRoutes("301", true) }.routeStops.first().name)
        assertEquals(ArrivalTime(0, "Didube", 301), call { getArrivalTimes(1001) }.first())
        server.stop()
    }

    @Test
    fun stopsAndPreviewsOfEachLanguageComeFromRoomWhileTheServerIsDown() {
        // pointAppAtFreePort points the app at an unused port and TransitServer starts there.
        // Stopping the server later leaves that port with nothing listening.
        val server = TransitServer.start(pointAppAtFreePort())
        // Fetching both languages while the server runs fills the stored copy for each language.
        val ka = call { getAllRoutes() to getFavorites() }
        app.settings.language = Language.EN
        val en = call { getAllRoutes() to getFavorites() }
        server.stop()

        // Arrival times have no stored copy, so this call fails. A refused connection maps to
        // UnexpectedError, not NoConnectionError.
        assertEquals(ApiError.UnexpectedError(null), failure { getArrivalTimes(1001) })
        app.settings.language = Language.KA
        assertEquals(ka, call { getAllRoutes() to getFavorites() })
        app.settings.language = Language.EN
        assertEquals(en, call { getAllRoutes() to getFavorites() })
    }

    @Test
    fun serverHostThatCannotBeResolvedIsNoConnection() {
        // A host under .invalid never resolves, and that maps to NoConnectionError.
        pointAppAt("http://no-such-host.invalid/")
        assertEquals(ApiError.NoConnectionError(null), failure { getAllRoutes() })
    }

    @Test
    fun unknownStopOrRouteIsAnApiError() {
        // These calls use the shared server set in @Before, which knows neither stop 9999 nor
        // route 999.
        assertEquals(ApiError.UnexpectedError(null), failure { getArrivalTimes(9999) })
        assertEquals(ApiError.UnexpectedError(null), failure { searchRoutes("999", true) })
    }
}
