/*
 * Bundles a control IP, port and trace server into one mutable value.
 */
package com.zendavia.cloudtech.bean

data class WebRtcControlInfo(var controlIp: String, var controlPort: Int, var traceServer: String)
