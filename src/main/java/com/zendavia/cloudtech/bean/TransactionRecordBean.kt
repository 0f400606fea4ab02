/*
 * One transaction record; price and pay_money are typed Number, so they take integer or decimal
 * values.
 */
package com.zendavia.cloudtech.bean

data class TransactionRecordBean(
    val created_at: String,
    val deliver: Int,
    val num: Int,
    val order_sn: String,
    val order_status: Int,
    val pay_money: Number,
    val pay_time: String,
    val pay_type: Int,
    val price: Number,
    val type: Int,
    val uid: Int
)
