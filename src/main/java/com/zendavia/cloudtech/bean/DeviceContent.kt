/*
 * Pairs a total count with a mutable DeviceBean list; total is set separately and is never checked
 * against the list size.
 */
package com.zendavia.cloudtech.bean

data class DeviceContent(var total: Int, var content: MutableList<DeviceBean>)
