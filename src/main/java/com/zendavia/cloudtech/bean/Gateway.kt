/*
 * Holds a gateway IP and port alongside three line strings: cmccLine, ctLine and cuLine.
 */
package com.zendavia.cloudtech.bean

data class Gateway(
    var cmccLine: String,
    var ctLine: String,
    var cuLine: String,
    var gatewayIp: String,
    var gatewayPort: Int
)
