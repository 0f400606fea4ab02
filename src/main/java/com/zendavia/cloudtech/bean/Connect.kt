/*
 * Holds one connection record's key, addresses, ports and status as read-only properties, with
 * data-class equality and copy.
 */
package com.zendavia.cloudtech.bean

import java.io.Serializable

/**
 * Java serialization fails unless the values in the two Any-typed properties are themselves
 * serializable.
 */
data class Connect(
    val audioVideoAesKey: String,
    val boardType: String,
    val cardDeviceResourceId: Any,
    val cardToken: String,
    val cmccIp: String,
    val ctccIp: String,
    val cuccIp: String,
    val deviceResourceId: String,
    val internetBusinessPort: Any,
    val internetIp: String,
    val internetVideoPort: Int,
    val localIp: String,
    val msg: String,
    val roomInternetIp: String,
    val sn: String,
    val status: String
):Serializable
