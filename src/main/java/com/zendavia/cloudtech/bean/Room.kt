/*
 * Immutable record of one room: its name, location, coordinates kept as strings, an allotment
 * status code and one internet address field per network operator, serializable as a whole.
 */
package com.zendavia.cloudtech.bean

import java.io.Serializable

data class Room(
    val allotStatus: Int,
    val educationInternetIp: String,
    val id: String,
    val internetHttp: String,
    val internetHttps: String,
    val internetIp: String,
    val latitude: String,
    val longitude: String,
    val mobileInternetIp: String,
    val networkOperator: String,
    val roomLocation: String,
    val roomName: String,
    val telecomInternetIp: String,
    val tietongInternetIp: String,
    val tvInternetIp: String,
    val unicomInternetIp: String
):Serializable
