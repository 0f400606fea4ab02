/*
 * Event carrying a Long size, compared by value as a data class.
 */
package com.zendavia.cloudtech.event

data class DeleteEvent(var size: Long)
