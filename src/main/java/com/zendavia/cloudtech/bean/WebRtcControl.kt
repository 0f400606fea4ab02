/*
 * Bundles a control code, one Gateway and a list of WebRtcControlInfo entries.
 */
package com.zendavia.cloudtech.bean

data class WebRtcControl(
    var controlCode: String,
    var gateway: Gateway,
    var webRtcControlInfoList: List<WebRtcControlInfo>
)
