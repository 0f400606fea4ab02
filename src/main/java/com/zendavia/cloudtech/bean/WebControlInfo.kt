/*
 * One control endpoint: IP, integer port, three line strings, trace server.
 */
package com.zendavia.cloudtech.bean

data class WebControlInfo(
        var cmccLine: String,
        var controlIp: String,
        var controlPort: Int,
        var ctLine: String,
        var cuLine: String,
        var traceServer: String
)
