/*
 * Plain mutable holder for code, msg, data and errorCode from a response.
 */
package com.core.network.response

class DlyResponse {
    var code = 0
    var msg = ""
    var data = ""
    var errorCode = ""
}
