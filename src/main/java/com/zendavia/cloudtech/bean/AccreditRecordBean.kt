/*
 * Holds one record's fields as mutable properties: a uid, username and phone, plus matching to_
 * fields, a server, and times kept as unparsed strings.
 */
package com.zendavia.cloudtech.bean

/**
 * Every property is var, so equals and hashCode reflect current values after any change.
 */
data class AccreditRecordBean(
    var created_at: String,
    var end_time: String,
    var id: Int,
    var serid: Int,
    var server_title: String,
    var share_time: Int,
    var start_time: String,
    var time_unit: Int,
    var to_uid: Int,
    var to_username: String,
    var trade_no: String,
    var uid: Int,
    var username: String,
    var phone: String,
    var to_phone: String
)
