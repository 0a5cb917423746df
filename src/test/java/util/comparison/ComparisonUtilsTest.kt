/*
 * Checks that compareNullable orders nulls before values, and that reversing a natural-order
 * comparator twice returns the same comparator object, not just an equal one.
 */
package util.comparison

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ComparisonUtilsTest {
    @Test
    fun compareNullableOrdersNullsFirst() {
        val sorted = listOf("b", null, "a", null).sortedWith { x, y -> x.compareNullable(y) }
        assertEquals(listOf(null, null, "a", "b"), sorted)
    }

    @Test
    fun naturalOrderAndItsReversedGiveEachOther() {
        val natural = naturalOrder<String>()
        assertEquals(listOf("c", "b", "a"), listOf("b", "c", "a").sortedWith(natural.reversed()))
        assertSame(natural, natural.reversed().reversed())
    }
}
