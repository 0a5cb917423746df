/*
 * Holds one bus's live position, direction flag, next stop id and route number.
 */
package app.domain

data class LiveBus(val forward: Boolean, val lat: Double, val lon: Double, val nextStopId: Int, val routeNumber: Int)
