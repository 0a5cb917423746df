package app.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Represents a bookmarked stop saved in the database.
 *
 * @property id identification number for saved stop.
 * @property timeAdded time of adding stop to a list.
 * @property stopName stop name.
 */
@Entity(tableName = "stops_bookmarks")
data class BookmarkedStopsEntity(
    @PrimaryKey @ColumnInfo(name = "stop_id") val id: Int,
    @ColumnInfo(name = "time_added") val timeAdded: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "stop_name") val stopName: String? = null
)
