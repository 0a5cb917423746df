/*
 * Builds the Room database for BusRoutesAppDatabase under DATABASE_NAME. Every provide call
 * creates a new builder and a new database instance over that same file.
 */
package di

import android.content.Context
import androidx.room.Room
import transport.bus.tbilisi.ttc.data.local.roomdb.BusRoutesAppDatabase

object DatabaseFactory {
    /** The database file in the app's databases folder. */
    const val DATABASE_NAME = "bus_routes.db"

    /** Migration9To10 reaches Room through BusRoutesAppDatabase_Impl.getAutoMigrations. */
    @JvmStatic
    fun provide(context: Context): BusRoutesAppDatabase =
        Room.databaseBuilder(context, BusRoutesAppDatabase::class.java, DATABASE_NAME).build()
}
