/*
 * Data class holding two required strings, content and opType, with generated equality and copy.
 */
package com.zendavia.cloudtech.bean

data class DeviceCopyBean(var content: String, var opType: String)
