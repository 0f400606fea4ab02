/*
 * Holds one record as a fixed set of read-only string, integer and untyped properties, with no
 * logic of its own. As a data class, it gets equals, hashCode, toString and copy built from every
 * constructor property. Implementing Serializable lets instances be written and read through Java
 * serialization.
 */
package com.zendavia.cloudtech.bean

import java.io.Serializable

/**
 * Properties typed Any accept any value. Serializing an instance throws NotSerializableException
 * if such a value is not itself Serializable.
 */
data class Info(
    val agentVer: String,
    val androidVersion: String,
    val auVideoVer: String,
    val blade: Int,
    val bmcIp: String,
    val boardType: String,
    val card: Int,
    val cmccIp: String,
    val createTime: String,
    val createUser: String,
    val ctccIp: String,
    val cuccIp: String,
    val dataScope: String,
    val dns: String,
    val factoryModel: String,
    val frame: String,
    val gateway: String,
    val host: String,
    val id: String,
    val internetBusinessPort: Any,
    val internetIp: String,
    val internetVideoPort: Int,
    val isDeleted: Any,
    val isRbd: String,
    val localBusinessPort: Any,
    val localIp: String,
    val localVideoPort: Any,
    val mac: String,
    val mirrorVersion: String,
    val netmask: String,
    val networkMode: String,
    val networkSpeed: Any,
    val networkStatus: String,
    val operateStatus: String,
    val publicIp: String,
    val rbdName: String,
    val room: String,
    val sn: String,
    val updateTime: String,
    val updateUser: String
):Serializable
