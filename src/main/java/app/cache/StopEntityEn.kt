/*
 * Caches stops in the stops_en table keyed by stop_id; code may be null and is passed through
 * unchanged.
 */
package app.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.domain.Stop

@Entity(tableName = "stops_en")
data class StopEntityEn(
    @PrimaryKey @ColumnInfo(name = "stop_id") val id: Int,
    @ColumnInfo(name = "stop_code") val code: String?,
    @ColumnInfo(name = "stop_name") val name: String,
    @ColumnInfo(name = "stop_lat") val lat: Double,
    @ColumnInfo(name = "stop_lon") val lon: Double
) : StopEntity() {
    /**
     * Positional arguments must follow Stop's constructor order.
     */
    override fun toStop() = Stop(id, code, name, lat, lon)
}
