/*
 * Gets the route DAO from the given Room database; each call delegates to getBusRouteDao.
 */
package di

import app.transit.dao.BusRouteDao
import transport.bus.tbilisi.ttc.data.local.roomdb.BusRoutesAppDatabase

object BusRouteDaoFactory {
    @JvmStatic
    fun provide(database: BusRoutesAppDatabase): BusRouteDao = database.getBusRouteDao()
}
