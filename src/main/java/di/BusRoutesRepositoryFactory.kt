/*
 * Builds the routes repository from a scope, two BusDataRepository sources, the settings, the
 * error mapper and the DAO. The two sources share a type, so their argument order matters: the
 * route source comes before the stop source.
 */
package di

import app.errors.ErrorMapper
import app.repository.BusRoutesRepository
import app.repository.BusRoutesRepositoryImpl
import app.settings.AppSettings
import app.transit.dao.BusRouteDao
import kotlinx.coroutines.CoroutineScope
import remote.BusDataRepository

object BusRoutesRepositoryFactory {
    @JvmStatic
    fun provide(
        applicationScope: CoroutineScope,
        routeSource: BusDataRepository,
        stopSource: BusDataRepository,
        appSettings: AppSettings,
        errorMapper: ErrorMapper,
        dao: BusRouteDao,
    ): BusRoutesRepository =
        BusRoutesRepositoryImpl(applicationScope, routeSource, stopSource, appSettings, errorMapper, dao)
}
