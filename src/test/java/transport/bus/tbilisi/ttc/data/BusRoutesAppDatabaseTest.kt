/*
 * Exercises the Room database that DatabaseFactory builds, in two parts. In the first, raw SQLite
 * edits rewind a freshly created file to a version-9 shape, and a fresh provide() must migrate it
 * to 10 and keep the old bookmarks. In the second, the app's DAO is driven through stops, route
 * previews, bus routes and bookmarks in each language. The bookmark part collects a Flow on
 * Dispatchers.IO into a channel, so each write is checked against the next emission in order.
 */
package transport.bus.tbilisi.ttc.data

import android.database.sqlite.SQLiteDatabase
import app.cache.BookmarkedStopsEntity
import app.cache.BusRouteEntity
import app.cache.DetailedRouteEntity
import app.cache.RoutePreviewsEntityEn
import app.cache.RoutePreviewsEntityKa
import app.cache.StopEntityEn
import app.cache.StopEntityKa
import com.google.android.gms.maps.model.LatLng
import di.DatabaseFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language.EN
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language.KA

/** The database: BusRoutesAppDatabase_Impl's schema and migration, and the DAO the app's graph holds. */
@RunWith(RobolectricTestRunner::class)
class BusRoutesAppDatabaseTest : AppTest() {
    /**
     * A new database, opened once without Room's identity row, passes the schema validation; made a
     * version-9 file with its bookmarks in `bookmarkedStopId`, it opens as version 10 (validated again) and keeps them.
     */
    @Test
    fun version9DatabaseWithBookmarksOpensAsVersion10() {
        // Dropping room_master_table makes the next open meet a file Room never stamped; that
        // reopen rebuilds the identity row and validates the schema.
        DatabaseFactory.provide(app).apply { openHelper.writableDatabase.execSQL("DROP TABLE room_master_table"); close() }
        // Reading writableDatabase forces the open, and close releases the file for the plain
        // SQLiteDatabase handle that follows.
        DatabaseFactory.provide(app).apply { openHelper.writableDatabase; close() }
        // Flags 0 opens read-write through the platform API, outside Room's checks, so the schema
        // can be edited freely.
        SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseFactory.DATABASE_NAME).path, null, 0).use {
            it.execSQL("DROP TABLE BookmarkedStops")
            it.execSQL("CREATE TABLE `bookmarkedStopId` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            // The ids are inserted out of order so that the ORDER BY read after the migration
            // proves the rows survived rather than their insert order.
            it.execSQL("INSERT INTO bookmarkedStopId VALUES (1003), (1001)")
            // A foreign identity hash together with user_version 9 makes Room take the migration
            // path instead of validating the file as version 10.
            it.execSQL("UPDATE room_master_table SET identity_hash = 'version 9'")
            it.version = 9
        }
        val db = DatabaseFactory.provide(app).openHelper.writableDatabase
        assertEquals(10, db.version)
        // Each row is flattened to "id timeAdded stopName". The migration must fill timeAdded with
        // 0 and leave stopName null, so bookmark 1001 reads "1001 0 null".
        val rows = db.query("SELECT id, timeAdded, stopName FROM BookmarkedStops ORDER BY id").use { c ->
            generateSequence { if (c.moveToNext()) "${c.getInt(0)} ${c.getLong(1)} ${c.getString(2)}" else null }.toList()
        }
        assertEquals(listOf("1001 0 null", "1003 0 null"), rows)
    }

    @Test
    fun daoKeepsEachLanguageDirectionAndBookmark() = runBlocking {
        val dao = app.dao
        dao.insertStops(listOf(StopEntityKa(1, "c1", "ძველი", 41.5, 44.5)))
        // Georgian stop 1 is written again with a new name and the later row wins, while English
        // stop 1 sits beside it; a mixed list lands in each language's own table.
        dao.insertStops(listOf(StopEntityKa(1, "c1", "ერთი", 41.5, 44.5), StopEntityEn(1, null, "One", 41.5, 44.5),
            StopEntityEn(2, "c2", "Two", 41.6, 44.6)))
        assertEquals(listOf(StopEntityKa(1, "c1", "ერთი", 41.5, 44.5)), dao.getStops(KA))
        // English stop 1 has a null code and is still returned.
        assertEquals(listOf("One", "Two"), dao.getStops(EN).map { it.toStop().name })
        val kaPreview = RoutePreviewsEntityKa("B1", "FF0000", null, "1", "ა", "ბ", "bus")
        val enPreview = RoutePreviewsEntityEn("B1", "FF0000", "A - B", "1", "A", "B", "bus")
        dao.insertRoutes(listOf(kaPreview, enPreview))
        assertEquals(listOf(kaPreview), dao.getRoutes(KA))
        assertEquals(listOf(enPreview), dao.getRoutes(EN))

        val route = DetailedRouteEntity("FF0000", "B1", "A - B", listOf(LatLng(44.5, 41.5), LatLng(44.6, 41.6)), "1",
            listOf(DetailedRouteEntity.RouteStopEntity(true, false, 41.5, 44.5, "One", "1")), "bus")
        // Rows are told apart by route number, direction and language, so three entries for route
        // "1" coexist.
        val forward = BusRouteEntity("1", route, false, EN)
        val backward = BusRouteEntity("1", route.copy(name = "B - A"), true, EN)
        val georgian = BusRouteEntity("1", null, false, KA)
        // The copy named "old" goes in first, so the later forward insert must replace the row
        // with the same key.
        for (r in listOf(forward.copy(detailedRoute = route.copy(name = "old")), forward, backward, georgian)) dao.insertBusRoute(r)
        // _id is cleared because the database assigns it, and the expected entities carry none.
        assertEquals(forward, dao.getBusRoute("1", false, EN)?.copy(_id = null))
        assertEquals(backward, dao.getBusRoute("1", true, EN)?.copy(_id = null))
        assertEquals(georgian, dao.getBusRoute("1", false, KA)?.copy(_id = null))
        assertNull(dao.getBusRoute("2", false, EN))

        // UNLIMITED capacity keeps the collector from suspending, so every emission stays queued
        // until next() takes it.
        val bookmarks = Channel<List<String>>(Channel.UNLIMITED)
        val observer = launch(Dispatchers.IO) { dao.observeBookmarkedStops(EN).collect { s -> bookmarks.send(s.map { it.toStop().name }) } }
        // The timeout turns a missing emission into a failure instead of a hung test.
        suspend fun next() = withTimeout(10_000) { bookmarks.receive() }
        assertEquals(listOf<String>(), next())
        dao.insertBookmarkedStop(BookmarkedStopsEntity(2, timeAdded = 20))
        assertEquals(listOf("Two"), next())
        // A stopName on the bookmark replaces the stop's own name in the emitted list.
        dao.insertBookmarkedStop(BookmarkedStopsEntity(1, timeAdded = 10, stopName = "Home"))
        assertEquals(listOf("Home", "Two"), next())
        dao.renameBookmarkedStop(2, "Work")
        assertEquals(listOf("Home", "Work"), next())
        dao.deleteBookmarkedStop(1)
        assertEquals(listOf("Work"), next())
        assertFalse(dao.isBookmarked(1))
        // runBlocking waits for its children, so the launched collector must be cancelled or the
        // test never returns.
        observer.cancel()
    }
}
