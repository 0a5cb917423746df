/*
 * Helpers for ordering Comparable values: a null-tolerant comparison and a typed NaturalOrder
 * comparator.
 */
package util.comparison

// Nulls sort before any non-null value.
fun <T : Comparable<*>> T?.compareNullable(other: T?): Int {
    // Identical references, including two nulls, compare as equal.
    if (this === other) return 0
    if (this == null) return -1
    if (other == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (this as Comparable<Any>).compareTo(other)
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrder as Comparator<T>
