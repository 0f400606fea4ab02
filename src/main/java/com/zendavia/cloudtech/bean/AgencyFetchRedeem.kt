/*
 * Holds a code with its is_used flag, stored as Int rather than Boolean.
 */
package com.zendavia.cloudtech.bean

data class AgencyFetchRedeem(
    val code: String,
    val is_used: Int
)
