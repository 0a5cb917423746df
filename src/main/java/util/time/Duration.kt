package util.time

/**
 * The time between two points, in whole units rounded down.
 */
class Duration private constructor(private val millis: Long) {
    val hours: Long get() = millis / 3_600_000L

    val days: Long get() = millis / 86_400_000L

    companion object {
        fun between(start: Long, end: Long) = Duration(end - start)
    }
}
