/*
 * Checks the periodic work that the app enqueues under the unique name "BusRoutesDownloader": its
 * interval and its constraints. It then runs the worker built the way WorkManager builds it. A
 * successful run must fill the Georgian stop and route tables and both directions of every route
 * from the test server. With the app pointed at a free port, the same run must ask for a retry.
 * The spec is read from WorkManager's own database, and the worker is started directly, so its
 * constraints need not be met.
 */
package transport.bus.tbilisi.ttc.data

import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import transport.bus.tbilisi.ttc.data.workmanager.BusRoutesDownloadWorker

/** Background download: the work the app enqueues at its start, run as WorkManager runs it. */
@RunWith(RobolectricTestRunner::class)
class BusRoutesDownloadWorkerTest : AppTest() {
    private val workManager get() = WorkManagerImpl.getInstance(app)

    /** The unique work the app enqueued at its start (WorkManager stores it on its own thread). */
    private fun downloadSpec(): WorkSpec {
        val specs = workManager.workDatabase.workSpecDao()
        fun ids() = runBlocking(Dispatchers.IO) { specs.getWorkSpecIdAndStatesForName("BusRoutesDownloader") }
        // Enqueueing is asynchronous, so the test polls until the name has a row; the queries run
        // on IO, off the Robolectric main thread.
        waitFor { ids().isNotEmpty() }
        // single() fails if the unique name ever holds more than one spec.
        return runBlocking(Dispatchers.IO) { specs.getWorkSpec(ids().single().id)!! }
    }

    /** Creates the worker through WorkManager's worker factory (the app's Hilt one) and runs it, constraints met. */
    private fun runDownload(spec: WorkSpec): ListenableWorker.Result {
        val wm = workManager
        // The parameters carry the spec's id and input, no tags, and WorkManager's own executors
        // and updaters, so the worker runs as it would in a scheduled attempt.
        val params = WorkerParameters(
            UUID.fromString(spec.id), spec.input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor),
        )
        // The configured factory, with reflection as its fallback, must resolve the stored class
        // name to BusRoutesDownloadWorker.
        val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(app, spec.workerClassName, params)
        assertTrue(worker is BusRoutesDownloadWorker)
        // The result future is awaited for at most 30 seconds, so a stuck download fails the test.
        return worker!!.startWork().get(30, TimeUnit.SECONDS)
    }

    @Test
    fun periodicDownloadStoresTheCurrentLanguageAndSucceeds() {
        val spec = downloadSpec()
        assertEquals(TimeUnit.HOURS.toMillis(2), spec.intervalDuration)
        assertEquals(NetworkType.UNMETERED, spec.constraints.requiredNetworkType)
        assertTrue(spec.constraints.requiresBatteryNotLow())

        assertEquals(ListenableWorker.Result.success(), runDownload(spec))
        runBlocking {
            val dao = app.dao
            val stops = dao.getStops(Language.KA).map { it.toStop() }
            // The server's twelve stops, 1001 to 1012, must all be stored.
            assertEquals((1001..1012).toList(), stops.map { it.id }.sorted())
            assertEquals("თავისუფლების მოედანი", stops.first { it.id == 1001 }.name)
            val numbers = dao.getRoutes(Language.KA).map { it.routeNumber }
            assertEquals(listOf("301", "306", "350", "401"), numbers.sorted())
            // Every stored route must have both its forward and backward direction.
            for (number in numbers) for (reversed in listOf(false, true)) assertNotNull(dao.getBusRoute(number, reversed, Language.KA))
            // The backward 301 keeps the server's order, starting at 1005 and ending at 1001.
            assertEquals(
                listOf("1005", "1011", "1004", "1003", "1002", "1001"),
                dao.getBusRoute("301", true, Language.KA)!!.detailedRoute!!.routeStops.map { it.stopId },
            )
            // Only the current language is downloaded, so the English tables stay empty.
            assertTrue(dao.getStops(Language.EN).isEmpty() && dao.getRoutes(Language.EN).isEmpty())
        }
    }

    @Test
    fun downloadAsksForRetryWhileTheServerIsDown() {
        // Connections to a free port fail, and the worker must answer with retry rather than
        // failure.
        pointAppAtFreePort()
        assertEquals(ListenableWorker.Result.retry(), runDownload(downloadSpec()))
    }
}
