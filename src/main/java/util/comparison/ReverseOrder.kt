/*
 * Swaps the compareTo operands for descending order, and its reversed() returns NaturalOrder.
 */
package util.comparison

object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int =
        b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
