/*
 * Describes one control endpoint: an IP, an integer port, three line strings and a trace server.
 */
package com.zendavia.cloudtech.bean

data class ControlInfo(
    var cmccLine: String,
    var controlIp: String,
    var controlPort: Int,
    var ctLine: String,
    var cuLine: String,
    var traceServer: String
)
