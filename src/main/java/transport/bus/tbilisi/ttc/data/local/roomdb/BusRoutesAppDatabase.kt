package transport.bus.tbilisi.ttc.data.local.roomdb

import androidx.room.RoomDatabase
import app.transit.dao.BusRouteDao

import s0.b_2

/**
 * Abstract because Room generates the concrete subclass.
 */
abstract class BusRoutesAppDatabase : RoomDatabase() {
    abstract fun getBusRouteDao(): BusRouteDao

    class DatabaseCallback() : b_2
}
