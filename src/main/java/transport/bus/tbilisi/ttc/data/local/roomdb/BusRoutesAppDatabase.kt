/*
 * Abstract Room database whose only exposed DAO is BusRouteDao.
 */
package transport.bus.tbilisi.ttc.data.local.roomdb

import androidx.room.RoomDatabase
import app.transit.dao.BusRouteDao

import androidx.room.migration.AutoMigrationSpec

abstract class BusRoutesAppDatabase : RoomDatabase() {
    abstract fun getBusRouteDao(): BusRouteDao

    /**
     * Implements AutoMigrationSpec without overriding anything.
     */
    class DatabaseCallback() : AutoMigrationSpec
}
