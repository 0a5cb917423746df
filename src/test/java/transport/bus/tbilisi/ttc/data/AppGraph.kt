package transport.bus.tbilisi.ttc.data

import app.repository.BusRoutesRepository
import app.settings.AppSettings
import app.transit.dao.BusRouteDao
import java.net.InetAddress
import java.net.ServerSocket
import javax.inject.Provider
import transport.bus.tbilisi.ttc.BusRoutesApp
import transport.bus.tbilisi.ttc.data.local.roomdb.BusRoutesAppDatabase

/** An object of the app's Hilt graph (DaggerAppComponent), got from the provider field that holds it. */
@Suppress("UNCHECKED_CAST")
internal fun <T> BusRoutesApp.graph(provider: String): T = generatedComponent().let {
    (it.javaClass.getDeclaredField(provider).apply { isAccessible = true }.get(it) as Provider<*>).get() as T
}

internal val BusRoutesApp.repository get() = graph<BusRoutesRepository>("routeUseCasesProvider")
internal val BusRoutesApp.dao get() = graph<BusRouteDao>("localDataSourceProvider")
internal val BusRoutesApp.settings get() = graph<AppSettings>("settingsRepositoryProvider")
internal val BusRoutesApp.database get() = graph<BusRoutesAppDatabase>("databaseProvider")

/** A free port on 127.0.0.1 where nothing listens (until a test starts a TransitServer there). */
internal fun freePort(): Int = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
