/*
 * Exercises the statement helpers the DAO relies on, directly on the app's Room database. Each
 * test body runs blocking on Dispatchers.IO. The tests check how a shared statement is lent, how a
 * pooled query binds and is reused, and that a statement rebound for many rows keeps each row's
 * values apart.
 */
package app.db.statement

import app.cache.StopEntityEn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport.bus.tbilisi.ttc.AppTest
import transport.bus.tbilisi.ttc.BusRoutesApp
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language
import transport.bus.tbilisi.ttc.data.local.roomdb.BusRoutesAppDatabase

/** The statement helpers under the app's DAO, on the app's database. */
@RunWith(RobolectricTestRunner::class)
class StatementsTest : AppTest() {
    /**
     * Takes the database from the app's Hilt graph, so the test uses the same instance as the DAO.
     */
    private val BusRoutesApp.database get() = graph<BusRoutesAppDatabase>("databaseProvider")

    private fun <T> onIo(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun sharedStatementIsLentToOneUserAtATime() = onIo {
        val shared = object : SharedSqlStatement(app.database) {
            override fun createQuery() = "SELECT 1"
        }
        // While first is lent, a second acquire must give a different statement.
        val first = shared.acquire()
        val second = shared.acquire()
        assertNotSame(first, second)
        shared.release(second)
        // first is still lent, so this acquire cannot return it either.
        assertNotSame(first, shared.acquire())
        shared.release(first)
        // Once first is back, acquire returns it again. That shows first is the one statement
        // being shared.
        assertSame(first, shared.acquire())
    }

    /** Each type binds at its own index; a larger pooled query taken again replays only the new query's arguments. */
    @Test
    fun pooledQueryBindsEachTypeAndIsReused() = onIo {
        val db = app.database
        fun PooledSqlQuery.row() = db.query(this).use { c -> c.moveToFirst(); (0 until c.columnCount).map { c.getString(it) } }
        val five = PooledSqlQuery.obtain("SELECT quote(?), quote(?), quote(?), quote(?), quote(?)", 5).apply {
            bindNull(1); bindLong(2, 7); bindDouble(3, 2.5); bindString(4, "a"); bindBlob(5, byteArrayOf(1, 2))
        }
        // SQLite's quote turns each bound value into SQL literal text, so the row shows both value
        // and type: NULL, the integer 7, the real 2.5, the text 'a' and the blob bytes 01 02 in
        // hex.
        assertEquals(listOf("NULL", "7", "2.5", "'a'", "X'0102'"), five.row())
        five.release()
        val four = PooledSqlQuery.obtain("SELECT quote(?), quote(?), quote(?), quote(?)", 4).apply {
            bindString(1, "b"); bindNull(2); bindLong(3, 8); bindDouble(4, 0.5)
        }
        // The pool hands back the released five-argument object for the four-argument query.
        assertSame(five, four)
        assertEquals(listOf("'b'", "NULL", "8", "0.5"), four.row())
        four.release()
    }

    /** One statement is rebound for every row: a row without a code must not keep the previous row's. */
    @Test
    fun manyRowsInsertedThroughOneStatementKeepTheirOwnValues() = onIo {
        // Even ids get a code such as c2 or c4, and odd ids get null. So from row to row, the
        // statement switches between binding a code and binding null.
        val stops = (1..500).map { StopEntityEn(it, if (it % 2 == 0) "c$it" else null, "stop $it", it / 100.0, -it / 100.0) }
        app.dao.insertStops(stops)
        // Sorting by id makes the comparison independent of the order in which the DAO returns
        // rows.
        assertEquals(stops, app.dao.getStops(Language.EN).sortedBy { it.toStop().id })
    }
}
