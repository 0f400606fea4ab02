package com.zendavia.cloudtech.event

/**
 * Posted by an upload while it sends its file: bytes sent so far and the file's size.
 */
class UploadProgressEvent(val taskId: String, val current: Long, val total: Long)
