/*
 * Holds one entry's fields as read-only values; num and used_num are separate counts, with nothing
 * checking one against the other.
 */
package com.zendavia.cloudtech.bean

/**
 * Being a data class, instances with equal fields compare equal.
 */
data class AgencyFetch(
    val created_at: String,
    val end_time: String,
    val goods_id: Int,
    val goods_name: String,
    val id: Int,
    val num: Int,
    val order_sn: String,
    val product_id: Int,
    val product_name: String,
    val start_time: String,
    val status: Int,
    val title: String,
    val type: Int,
    val uid: Int,
    val used_num: Int,
    val remark: String
)
