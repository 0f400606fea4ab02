/*
 * Mutable record of a trade number with start and end times, made Parcelable by hand so it can be
 * written to and rebuilt from an Android Parcel.
 */
package com.zendavia.cloudtech.bean

import android.os.Parcel
import android.os.Parcelable

data class ShareData(
    var trade_no: String = "",
    var start_time: String = "",
    var end_time: String = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ShareData> {
        override fun createFromParcel(parcel: Parcel): ShareData {
            // Reads must keep writeToParcel's order (trade_no, start_time, end_time); any null
            // read becomes an empty string.
            return ShareData(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<ShareData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trade_no)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
    }
}
