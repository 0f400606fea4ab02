/*
 * Every field has a default, so RenewalDeviceInfo() needs no arguments.
 */
package com.zendavia.cloudtech.bean

data class RenewalDeviceInfo(
    val product_id: Int = 0,
    val product_name_txt: String = "",
    val status: Int = 0,
    val next_renew_count: Int = 0,
    val list: List<DeviceStateInfo> = ArrayList()
)
