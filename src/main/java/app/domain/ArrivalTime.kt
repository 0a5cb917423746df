package app.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * Arrival time of a route at a stop, together with the name of its destination.
 */
data class ArrivalTime(val arrivalTime: Int, val destinationName: String, val routeNumber: Int) : Parcelable{

    /**
     * Write order must match the read order in createFromParcel: int, string, int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(arrivalTime)
        parcel.writeString(destinationName)
        parcel.writeInt(routeNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /** Creates ArrivalTime instances from a Parcel. */
    companion object CREATOR : Parcelable.Creator<ArrivalTime> {
        override fun createFromParcel(parcel: Parcel): ArrivalTime {
            // The non-null assertion holds because writeToParcel always writes destinationName,
            // which is non-null.
            return ArrivalTime(parcel.readInt(), parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<ArrivalTime?> {
            return arrayOfNulls(size)
        }
    }
}
