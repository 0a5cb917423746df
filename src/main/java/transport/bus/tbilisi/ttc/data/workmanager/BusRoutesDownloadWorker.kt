/*
 * WorkManager coroutine worker that refreshes route data in one pass. It asks the repository for
 * all routes and favorites, reads the stored routes for the current language from the DAO, and
 * hands them to downloadBusRoutes. Because the constructor takes extra dependencies, the default
 * factory cannot build it, so a custom WorkerFactory has to.
 */
package transport.bus.tbilisi.ttc.data.workmanager

import android.content.Context

import androidx.core.os.bundleOf
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import app.transit.dao.BusRouteDao
import app.repository.BusRoutesRepository
import app.settings.AppSettings

class BusRoutesDownloadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val appPreferences: AppSettings,
    private val busRepository: BusRoutesRepository,
    private val dao: BusRouteDao
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            // Started is logged before any work, so a run without a matching finished event marks
            // a failed or interrupted attempt.
            Firebase.analytics.logEvent(
                "route_download",
                bundleOf("status" to "started")
            )
            busRepository.getAllRoutes()
            busRepository.getFavorites()

            // The DAO is queried only after getAllRoutes and getFavorites return, and the same
            // language value keys both this query and downloadBusRoutes.
            val routes = dao.getRoutes(appPreferences.language)
            busRepository.downloadBusRoutes(appPreferences.language, routes)
            Firebase.analytics.logEvent(
                "route_download",
                bundleOf("status" to "finished")
            )
            Result.success()
        } catch (e: Exception) {
            // Any exception, including one from analytics logging, asks WorkManager to rerun the
            // whole sequence later from getAllRoutes.
            Result.retry()
        }
    }

    companion object
}
