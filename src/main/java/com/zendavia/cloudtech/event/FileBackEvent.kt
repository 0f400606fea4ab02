/*
 * Event carrying an integer status, which is zero when none is given.
 */
package com.zendavia.cloudtech.event

class FileBackEvent(val status: Int = 0)
