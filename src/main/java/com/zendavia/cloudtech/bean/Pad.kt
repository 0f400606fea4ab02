/*
 * Data class grouping five required String codes and status fields for one pad.
 */
package com.zendavia.cloudtech.bean

data class Pad(
        var controlCode: String,
        var padCode: String,
        var padStatus: String,
        var padType: String,
        var videoCode: String
)
