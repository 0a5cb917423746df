/*
 * Application class that gives WorkManager a Hilt worker factory, forces the light theme, and on
 * every process start schedules the periodic route download. The download request repeats every
 * two hours and runs only on an unmetered network while the battery is not low.
 */
package transport.bus.tbilisi.ttc

import androidx.appcompat.app.AppCompatDelegate
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import transport.bus.tbilisi.ttc.data.workmanager.BusRoutesDownloadWorker

class BusRoutesApp : BaseBusRoutesApp(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * WorkManager builds its workers with the injected Hilt factory taken from this configuration,
     * so worker classes can receive injected dependencies.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        // Fixes the app to the light theme whatever the system dark-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        val workRequest: PeriodicWorkRequest = PeriodicWorkRequestBuilder<BusRoutesDownloadWorker>(
            2,
            TimeUnit.HOURS
        ).setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .setRequiresBatteryNotLow(true)
                .build()
        )
            .build()

        // Enqueued under one unique name with REPLACE, so each app start cancels the previously
        // scheduled request of that name and restarts its two-hour period instead of adding a
        // second one.
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                "BusRoutesDownloader",
                ExistingPeriodicWorkPolicy.REPLACE,
                workRequest
            )
    }
}
