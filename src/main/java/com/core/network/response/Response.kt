/*
 * Generic response envelope: nullable data payload plus status, code and two message fields.
 */
package com.core.network.response

data class  Response<T>(
    var data : T?,
    var status: Int = 0,
    var code: Int = 0,
    var message: String?=null,
    var msg: String?=null)
