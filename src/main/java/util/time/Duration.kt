/*
 * Wraps a difference in milliseconds and divides it on each read. For example, 5_400_000 ms gives
 * 1.5 hours, and an end before the start gives negative values.
 */
package util.time

/**
 * The time between two points, in hours or days with their fractions.
 */
class Duration private constructor(private val millis: Long) {
    val hours: Double get() = millis / 3_600_000.0

    val days: Double get() = millis / 86_400_000.0

    companion object {
        fun between(start: Long, end: Long) = Duration(end - start)
    }
}
