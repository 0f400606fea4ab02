/*
 * Mutable record of an integer code and five required strings, none of which has a default value.
 */
package com.zendavia.cloudtech.bean

data class Data(
    var code: Int,
    var data: String,
    var endTime: String,
    var errData: String,
    var readyTime: String,
    var startTime: String
)
