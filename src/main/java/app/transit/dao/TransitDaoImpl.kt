/*
 * Implements BusRouteDao by hand over a RoomDatabase. Writes go through insertion adapters and
 * shared statements built once per instance, and reads go through query, which binds arguments and
 * maps each cursor row. Every write runs inside write, so its statements share one transaction.
 * Stops and route previews live in one table per language, while detailed routes and bookmarks
 * each have a single table.
 */
package app.transit.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.cache.BookmarkedStopsEntity
import app.cache.BusRouteEntity
import app.cache.DetailedRouteEntity
import app.cache.RoutePreviewEntity
import app.cache.RoutePreviewsEntityEn
import app.cache.RoutePreviewsEntityKa
import app.cache.StopEntity
import app.cache.StopEntityEn
import app.cache.StopEntityKa
import app.db.statement.EntityInsertionAdapter
import app.db.statement.PooledSqlQuery
import app.db.statement.SharedSqlStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language

/**
 * BusRouteDao over the tables that BusRoutesAppDatabase_Impl creates, written the way Room writes a
 * DAO. Every call runs on Room's executors; the statements assert they are off the main thread.
 */
class TransitDaoImpl(private val db: RoomDatabase) : BusRouteDao {
    /**
     * Turns route lines and route stops into JSON for the BusRoutes table, and back again.
     */
    private val converters = RouteTypeConverters()

    /**
     * There is one INSERT OR REPLACE adapter per language table, and the entity subclass decides
     * which adapter receives a row.
     */
    private val insertStopKa = insertion<StopEntityKa>(insertStopSql("KaStops")) { st, s ->
        bindStop(st, s.id, s.code, s.name, s.lat, s.lon)
    }
    private val insertStopEn = insertion<StopEntityEn>(insertStopSql("EnStops")) { st, s ->
        bindStop(st, s.id, s.code, s.name, s.lat, s.lon)
    }
    private val insertRouteKa = insertion<RoutePreviewsEntityKa>(insertRouteSql("KaRoutePreviews")) { st, r ->
        bindRoute(st, r.id, r.color, r.longName, r.routeNumber, r.stopA, r.stopB, r.type)
    }
    private val insertRouteEn = insertion<RoutePreviewsEntityEn>(insertRouteSql("EnRoutePreviews")) { st, r ->
        bindRoute(st, r.id, r.color, r.longName, r.routeNumber, r.stopA, r.stopB, r.type)
    }
    /**
     * Positions follow the column list: 1 to 3 are the key columns, 4 is the nullable _id, and 5
     * to 11 hold the embedded detailed route.
     */
    private val insertBusRouteAdapter = insertion<BusRouteEntity>(
        "INSERT OR REPLACE INTO `BusRoutes` (`_routeNumber`,`reversed`,`language`,`_id`,`color`,`id`,`name`," +
            "`routeLine`,`routeNumber`,`routeStops`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
    ) { st, r ->
        st.bindString(1, r.routeNumber)
        // Booleans are stored as 1 or 0, the same values that getBusRoute and deleteBusRoute bind.
        st.bindLong(2, if (r.reversed) 1L else 0L)
        st.bindString(3, r.language.name)
        bindNullable(st, 4, r._id?.toLong())
        val d = r.detailedRoute
        if (d == null) {
            // A missing detailed route leaves all seven embedded columns null, which readBusRoute
            // reads back as null.
            for (i in 5..11) st.bindNull(i)
        } else {
            st.bindString(5, d.color)
            st.bindString(6, d.id)
            st.bindString(7, d.name)
            st.bindString(8, converters.fromRouteLine(d.routeLine))
            st.bindString(9, d.routeNumber)
            st.bindString(10, converters.fromRouteStops(d.routeStops))
            st.bindString(11, d.type)
        }
    }
    private val insertBookmark = insertion<BookmarkedStopsEntity>(
        "INSERT OR REPLACE INTO `BookmarkedStops` (`id`,`timeAdded`,`stopName`) VALUES (?,?,?)"
    ) { st, b ->
        st.bindLong(1, b.id.toLong())
        // timeAdded sets the order of observeBookmarkedStops. A null stopName lets the join fall
        // back to the stop's own name.
        st.bindLong(2, b.timeAdded)
        bindNullable(st, 3, b.stopName)
    }
    /**
     * insertBusRoute uses this to clear the rows for a number, direction and language before
     * inserting, so exactly one row per such triple remains whatever the table's key is.
     */
    private val deleteBusRoute =
        statement("DELETE FROM `BusRoutes` WHERE `_routeNumber` = ? AND `reversed` = ? AND `language` = ?")
    private val renameBookmark = statement("UPDATE `BookmarkedStops` SET `stopName` = ? WHERE `id` = ?")
    private val deleteBookmark = statement("DELETE FROM `BookmarkedStops` WHERE `id` = ?")

    override suspend fun getStops(language: Language): List<StopEntity> = read {
        // The table name comes from the fixed mapping in stopsTable, never from caller text.
        query("SELECT * FROM `${stopsTable(language)}`") { readStop(it, language) }
    }

    override suspend fun insertStops(stops: List<StopEntity>) = write {
        // filterIsInstance splits the list by language. Both inserts share the transaction of
        // write, and an empty part inserts nothing.
        insertStopKa.insertAll(stops.filterIsInstance<StopEntityKa>())
        insertStopEn.insertAll(stops.filterIsInstance<StopEntityEn>())
    }

    override suspend fun getRoutes(language: Language): List<RoutePreviewEntity> = read {
        query("SELECT * FROM `${routesTable(language)}`") { c ->
            val id = c.getString(c.getColumnIndexOrThrow("id"))
            val color = c.getString(c.getColumnIndexOrThrow("color"))
            // Only longName may be null; the other columns are read as present strings.
            val longName = c.stringOrNull("longName")
            val routeNumber = c.getString(c.getColumnIndexOrThrow("routeNumber"))
            val stopA = c.getString(c.getColumnIndexOrThrow("stopA"))
            val stopB = c.getString(c.getColumnIndexOrThrow("stopB"))
            val type = c.getString(c.getColumnIndexOrThrow("type"))
            when (language) {
                Language.KA -> RoutePreviewsEntityKa(id, color, longName, routeNumber, stopA, stopB, type)
                Language.EN -> RoutePreviewsEntityEn(id, color, longName, routeNumber, stopA, stopB, type)
            }
        }
    }

    override suspend fun insertRoutes(routes: List<RoutePreviewEntity>) = write {
        insertRouteKa.insertAll(routes.filterIsInstance<RoutePreviewsEntityKa>())
        insertRouteEn.insertAll(routes.filterIsInstance<RoutePreviewsEntityEn>())
    }

    override suspend fun getBusRoute(routeNumber: String, reversed: Boolean, language: Language): BusRouteEntity? =
        read {
            // Arguments are bound in order, with reversed as 1L or 0L and language as its enum
            // name, matching the insert. With no row the list is empty and firstOrNull gives null.
            query(
                "SELECT * FROM `BusRoutes` WHERE `_routeNumber` = ? AND `reversed` = ? AND `language` = ? LIMIT 1",
                routeNumber, if (reversed) 1L else 0L, language.name
            ) { readBusRoute(it) }.firstOrNull()
        }

    override suspend fun insertBusRoute(route: BusRouteEntity) = write {
        // The delete and the insert run in the same transaction, so readers see either the old row
        // or the new one.
        updateOrDelete(deleteBusRoute) { st ->
            st.bindString(1, route.routeNumber)
            st.bindLong(2, if (route.reversed) 1L else 0L)
            st.bindString(3, route.language.name)
        }
        insertBusRouteAdapter.insert(route)
    }

    override fun observeBookmarkedStops(language: Language): Flow<List<StopEntity>> {
        val stops = stopsTable(language)
        // The join drops bookmarks whose stop is absent from that language's table, COALESCE
        // prefers the custom name, and id breaks ties of timeAdded. Columns are aliased to the
        // names readStop reads.
        val sql = "SELECT s.`id` AS `id`, s.`code` AS `code`, COALESCE(b.`stopName`, s.`name`) AS `name`, " +
            "s.`lat` AS `lat`, s.`lon` AS `lon` FROM `BookmarkedStops` AS b INNER JOIN `$stops` AS s " +
            "ON s.`id` = b.`id` ORDER BY b.`timeAdded`, b.`id`"
        // Room re-runs the query whenever BookmarkedStops or the stop table changes, which is why
        // both tables are listed.
        return CoroutinesRoom.createFlow(db, false, arrayOf("BookmarkedStops", stops), Callable {
            query(sql) { readStop(it, language) }
        })
    }

    override suspend fun isBookmarked(stopId: Int): Boolean = read {
        // EXISTS always yields exactly one row holding 0 or 1, so first() always has a row to
        // read.
        query("SELECT EXISTS(SELECT 1 FROM `BookmarkedStops` WHERE `id` = ?)", stopId.toLong()) {
            it.getInt(0) != 0
        }.first()
    }

    override suspend fun insertBookmarkedStop(stop: BookmarkedStopsEntity) = write {
        insertBookmark.insert(stop)
    }

    override suspend fun renameBookmarkedStop(stopId: Int, name: String) = write {
        // A stop id with no bookmark updates no rows and raises nothing.
        updateOrDelete(renameBookmark) { st ->
            st.bindString(1, name)
            st.bindLong(2, stopId.toLong())
        }
    }

    override suspend fun deleteBookmarkedStop(stopId: Int) = write {
        updateOrDelete(deleteBookmark) { st -> st.bindLong(1, stopId.toLong()) }
    }

    /**
     * Wraps EntityInsertionAdapter around a fixed SQL string and a binder, so each table's insert
     * is described in one place.
     */
    private fun <T> insertion(sql: String, binder: (SupportSQLiteStatement, T) -> Unit) =
        object : EntityInsertionAdapter<T>(db) {
            override fun createQuery() = sql

            override fun bind(statement: SupportSQLiteStatement, entity: T) = binder(statement, entity)
        }

    private fun statement(sql: String) = object : SharedSqlStatement(db) {
        override fun createQuery() = sql
    }

    private fun updateOrDelete(shared: SharedSqlStatement, binder: (SupportSQLiteStatement) -> Unit) {
        // release runs in finally, so the statement is handed back even when binding or execution
        // throws.
        val statement = shared.acquire()
        try {
            binder(statement)
            statement.executeUpdateDelete()
        } finally {
            shared.release(statement)
        }
    }

    /** Runs [block] in one transaction on Room's transaction executor. */
    private suspend fun write(block: () -> Unit) = CoroutinesRoom.execute(db, true, Callable {
        // If block throws, setTransactionSuccessful is skipped, and endTransaction then rolls back
        // every statement of the block.
        db.beginTransaction()
        try {
            block()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    })

    /**
     * Passes false, so the block runs outside any transaction.
     */
    private suspend fun <R> read(block: () -> R): R = CoroutinesRoom.execute(db, false, Callable { block() })

    /** [args] are bound in order: Long, Double, String or null. */
    private fun <T> query(sql: String, vararg args: Any?, row: (Cursor) -> T): List<T> {
        // Bind positions are 1-based, hence i + 1. Only Long and Double are bound as numbers, so
        // an Int such as 5 falls to the else branch and is bound as the text "5"; this is why
        // callers pass stopId.toLong().
        val statement = PooledSqlQuery.obtain(sql, args.size)
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> statement.bindNull(i + 1)
                is Long -> statement.bindLong(i + 1, arg)
                is Double -> statement.bindDouble(i + 1, arg)
                else -> statement.bindString(i + 1, arg.toString())
            }
        }
        val cursor = db.query(statement)
        try {
            // The cursor's row count sizes the list up front. The cursor and the pooled statement
            // are released in finally even if a row mapper throws.
            val result = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) result.add(row(cursor))
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * code may be null, while the other columns must be present. This reader serves both the stop
     * tables and the bookmark join, whose aliases use these same column names.
     */
    private fun readStop(c: Cursor, language: Language): StopEntity {
        val id = c.getInt(c.getColumnIndexOrThrow("id"))
        val code = c.stringOrNull("code")
        val name = c.getString(c.getColumnIndexOrThrow("name"))
        val lat = c.getDouble(c.getColumnIndexOrThrow("lat"))
        val lon = c.getDouble(c.getColumnIndexOrThrow("lon"))
        return when (language) {
            Language.KA -> StopEntityKa(id, code, name, lat, lon)
            Language.EN -> StopEntityEn(id, code, name, lat, lon)
        }
    }

    private fun readBusRoute(c: Cursor): BusRouteEntity {
        val embedded = listOf("color", "id", "name", "routeLine", "routeNumber", "routeStops", "type")
        // As Room reads a nullable embedded object: null when all of its columns are null.
        val detailedRoute = if (embedded.all { c.isNull(c.getColumnIndexOrThrow(it)) }) null else DetailedRouteEntity(
            c.getString(c.getColumnIndexOrThrow("color")),
            c.getString(c.getColumnIndexOrThrow("id")),
            c.getString(c.getColumnIndexOrThrow("name")),
            converters.toRouteLine(c.getString(c.getColumnIndexOrThrow("routeLine"))),
            c.getString(c.getColumnIndexOrThrow("routeNumber")),
            converters.toRouteStops(c.getString(c.getColumnIndexOrThrow("routeStops"))),
            c.getString(c.getColumnIndexOrThrow("type")),
        )
        // _routeNumber is the key column, separate from the embedded routeNumber. language is
        // stored as its enum name, and _id may be null.
        return BusRouteEntity(
            c.getString(c.getColumnIndexOrThrow("_routeNumber")),
            detailedRoute,
            c.getInt(c.getColumnIndexOrThrow("reversed")) != 0,
            Language.valueOf(c.getString(c.getColumnIndexOrThrow("language"))),
            c.intOrNull("_id"),
        )
    }

    private fun Cursor.stringOrNull(column: String): String? =
        getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

    private fun Cursor.intOrNull(column: String): Int? =
        getColumnIndexOrThrow(column).let { if (isNull(it)) null else getInt(it) }

    /**
     * These names must match the tables in the insert adapters, since reads and writes pick their
     * tables separately.
     */
    private fun stopsTable(language: Language) = when (language) {
        Language.KA -> "KaStops"
        Language.EN -> "EnStops"
    }

    private fun routesTable(language: Language) = when (language) {
        Language.KA -> "KaRoutePreviews"
        Language.EN -> "EnRoutePreviews"
    }

    companion object {
        /** Room lists only @ProvidedTypeConverter classes here; this DAO creates its converters itself. */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()

        private fun insertStopSql(table: String) =
            "INSERT OR REPLACE INTO `$table` (`id`,`code`,`name`,`lat`,`lon`) VALUES (?,?,?,?,?)"

        private fun insertRouteSql(table: String) = "INSERT OR REPLACE INTO `$table` " +
            "(`id`,`color`,`longName`,`routeNumber`,`stopA`,`stopB`,`type`) VALUES (?,?,?,?,?,?,?)"

        /**
         * Indices follow the column order of insertStopSql: id, code, name, lat, lon.
         */
        private fun bindStop(st: SupportSQLiteStatement, id: Int, code: String?, name: String, lat: Double, lon: Double) {
            st.bindLong(1, id.toLong())
            bindNullable(st, 2, code)
            st.bindString(3, name)
            st.bindDouble(4, lat)
            st.bindDouble(5, lon)
        }

        private fun bindRoute(
            st: SupportSQLiteStatement, id: String, color: String, longName: String?, routeNumber: String,
            stopA: String, stopB: String, type: String,
        ) {
            st.bindString(1, id)
            st.bindString(2, color)
            bindNullable(st, 3, longName)
            st.bindString(4, routeNumber)
            st.bindString(5, stopA)
            st.bindString(6, stopB)
            st.bindString(7, type)
        }

        /**
         * Longs bind as integers and everything else as text, so callers convert Int values first,
         * as with _id?.toLong().
         */
        private fun bindNullable(st: SupportSQLiteStatement, index: Int, value: Any?) = when (value) {
            null -> st.bindNull(index)
            is Long -> st.bindLong(index, value)
            else -> st.bindString(index, value.toString())
        }
    }
}
