/*
 * Holds one device's state record and lets Android pass it between components inside a Parcel.
 * writeToParcel writes every field in constructor order, and CREATOR.createFromParcel reads them
 * back in that same order by position, not by name. Booleans travel as single bytes. Non-null
 * strings that read back as null become "", and a missing share_data becomes a new ShareData().
 * Adding, removing or reordering a field needs the same change in both methods, or every later
 * value is read into the wrong field.
 */
package com.zendavia.cloudtech.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover every constructor property, so toggling a UI
 * flag such as selected also changes equality.
 */
data class DeviceStateInfo(
    var id: Int,
    var expireTime: Long, //设备过期时间
    var selected: Boolean,
    var start_time: String?,
    var end_time: String?,
    var server_title: String?,
    var server_sn: String?,
    var op_status: Int,//设备状态
    var group: String,
    var order_sn: String, //订单号
    var serid: Int,
    var sid: Int,
    var idc_id: String,
    var idc_sn: String, //serial number（机器序列号）
    var trade_no: String = "", //交易号
    var product_name_txt: String, //型号
    var product_id: Int = 0,
    @SerializedName("share_data")
    var share_data: ShareData,
    var url: String = "",
    var root: Int = 0,
    var sub_status: Int = 0,
    var isRc: Int = 0,
    var voice: Int = 0,
    var home_hide: Int = 0,
    var keyboard: Int = 0,
    var res_factory: Int = 0,
    var repair_status: Int = 0,
    var f_serid: String = "",
    var isShare: Boolean =false, //标记共享设备
    var server_mode: Int = 0,

    var use_status: Int = 0,
) : Parcelable {

    /**
     * The order of these writes is the wire format; it must match the reads in createFromParcel
     * one for one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeLong(expireTime)
        // Stored as 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeString(server_title)
        parcel.writeString(server_sn)
        parcel.writeInt(op_status)
        parcel.writeString(group)
        parcel.writeString(order_sn)
        parcel.writeInt(serid)
        parcel.writeInt(sid)
        parcel.writeString(idc_id)
        parcel.writeString(idc_sn)
        parcel.writeString(trade_no)
        parcel.writeString(product_name_txt)
        parcel.writeInt(product_id)
        // The nested ShareData is written with its class name so that readParcelable can rebuild
        // it with ShareData's class loader.
        parcel.writeParcelable(share_data,(flags))
        parcel.writeString(url)
        parcel.writeInt(root)
        parcel.writeInt(sub_status)
        parcel.writeInt(isRc)
        parcel.writeInt(voice)
        parcel.writeInt(home_hide)
        parcel.writeInt(keyboard)
        parcel.writeInt(res_factory)
        parcel.writeInt(repair_status)
        parcel.writeString(f_serid)
        parcel.writeByte(if (isShare) 1 else 0)
        parcel.writeInt(server_mode)
        parcel.writeInt(use_status)
    }

    /**
     * 0 means the content carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceStateInfo> {
        /**
         * Values are taken by position; for example, the ninth value read fills group. start_time
         * through server_sn stay nullable, while the other strings are forced non-null.
         */
        override fun createFromParcel(parcel: Parcel): DeviceStateInfo {
            // 注意 写数据和读数据的顺序
            return DeviceStateInfo(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readByte() != 0.toByte(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readInt(),
                parcel.readParcelable(ShareData::class.java.classLoader)  ?: ShareData(),
                parcel.readString()?:"",
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()?:"",
                parcel.readByte() != 0.toByte(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * The Creator contract requires this for unparceling typed arrays; every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<DeviceStateInfo?> {
            return arrayOfNulls(size)
        }
    }
}
