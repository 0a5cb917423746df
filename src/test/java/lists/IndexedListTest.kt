/*
 * Checks that an IndexedList takes its size from count, using an anonymous list of three items.
 */
package lists

import org.junit.Assert.assertEquals
import org.junit.Test

class IndexedListTest {
    @Test
    fun sizeIsCount() {
        val list = object : IndexedList<Int>() {
            override fun itemAt(position: Int) = position
            override fun count() = 3
            override fun get(index: Int) = itemAt(index)
        }
        assertEquals(3, list.size)
    }
}
