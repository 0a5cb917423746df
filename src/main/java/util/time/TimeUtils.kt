/*
 * fromMillis returns its argument unchanged, and now reads the system wall clock.
 */
package util.time

/**
 * Points in time are epoch millis, as the settings store them.
 */
object TimeUtils {
    fun fromMillis(millis: Long): Long = millis

    fun now(): Long = System.currentTimeMillis()
}
