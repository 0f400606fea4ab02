/*
 * Data class wrapping one mutable groupName string, with generated equality and copy.
 */
package com.zendavia.cloudtech.bean

data class Extra(var groupName: String)
