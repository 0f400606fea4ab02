/*
 * Pairs a total count with a mutable list of transaction records.
 */
package com.zendavia.cloudtech.bean

data class TransactionRecordListBean(
    val total: Int,
    val list: MutableList<TransactionRecordBean>
)
