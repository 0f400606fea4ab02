/*
 * Serializable version-check reply made of string fields, where download is the only one that can
 * be reassigned.
 */
package com.zendavia.cloudtech.bean

import java.io.Serializable

data class CheckVersionResponse(
    val channel_code: String,
    var download: String,
    val msg: String,
    val remark: String,
    val show_version: String,
    val upversion: String,
    val version: String
) : Serializable
