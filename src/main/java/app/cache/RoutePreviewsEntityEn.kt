/*
 * Caches route previews in the route_previews_en table, one row per id, and turns each row into a
 * domain RoutePreview.
 */
package app.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.domain.RoutePreview

@Entity(tableName = "route_previews_en")
data class RoutePreviewsEntityEn(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "color") val color: String,
    @ColumnInfo(name = "longName") val longName: String?,
    @ColumnInfo(name = "routeNumber") override val routeNumber: String,
    @ColumnInfo(name = "stopA") val stopA: String,
    @ColumnInfo(name = "stopB") val stopB: String,
    @ColumnInfo(name = "type") val type: String,
) : RoutePreviewEntity() {
    /**
     * Arguments are positional, with color before id unlike the columns, so this order must track
     * RoutePreview's constructor.
     */
    override fun toRoutePreview() =
        RoutePreview(color, id, longName, routeNumber, stopA, stopB, type)
}
