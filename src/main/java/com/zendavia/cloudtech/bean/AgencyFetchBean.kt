/*
 * Pairs a total count with a list of AgencyFetch entries; nothing ties total to the list's size.
 */
package com.zendavia.cloudtech.bean

data class AgencyFetchBean(
    val total: Int,
    val data: List<AgencyFetch>
)
