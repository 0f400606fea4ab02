/*
 * Wraps a nullable payload of type T with message text, codes, HTTP status and timestamp.
 */
package com.zendavia.cloudtech.bean

data class BaiduResponse<T>(
    var data: T?,
    var message: String? = null,
    var des: String? = null,
    var extraDes: String? = null,
    var code: Int = 0,
    var httpStatus: Int = 0,
    var timestamp: Long = 0L
)
