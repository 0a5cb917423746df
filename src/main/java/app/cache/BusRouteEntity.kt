/*
 * Stores one cached bus route, with its detailed route and language, as a row of the bus_route
 * table.
 */
package app.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import transport.bus.tbilisi.ttc.data.local.preferences.model.Language

/**
 * Rows are keyed by the generated _id, not by the route number.
 */
@Entity(tableName = "bus_route")
data class BusRouteEntity(
    @ColumnInfo(name = "route_number") val routeNumber: String,
    @ColumnInfo(name = "bus_route_additional_data") val detailedRoute: DetailedRouteEntity?,
    @ColumnInfo(name = "is_reversed_forward_back") val reversed: Boolean,
    @ColumnInfo(name = "language") val language: Language,
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val _id: Int? = null
)
