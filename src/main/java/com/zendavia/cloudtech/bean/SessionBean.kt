/*
 * Immutable holder of three strings; sessionIds is one string, not a list.
 */
package com.zendavia.cloudtech.bean

data class SessionBean(
    val paas: String,
    val sessionIds: String,
    val type: String
)
