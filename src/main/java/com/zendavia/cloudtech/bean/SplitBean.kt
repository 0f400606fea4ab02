/*
 * Commission amount and rate, with an end time and total remaining time.
 */
package com.zendavia.cloudtech.bean

data class SplitBean(
    var commission: Int,
    var commission_rate: Double,
    var end_time: String,
    var total_left_time: Int
)
