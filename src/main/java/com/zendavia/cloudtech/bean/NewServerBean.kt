/*
 * Data class holding a code, message, Data payload, device IP and status, sn, t1 and t2.
 */
package com.zendavia.cloudtech.bean

data class NewServerBean(
        var code: Int,
        var data: Data,
        var deviceIp: String,
        var deviceStatus: Int,
        var message: String,
        var sn: String,
        var t1: Int,
        var t2: Int
)
