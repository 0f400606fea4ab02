/*
 * Holds one result's session and user identifiers, merchant info, mode strings and several typed
 * or untyped lists, all as mutable properties.
 */
package com.zendavia.cloudtech.bean

/**
 * Equality, hashCode and copy use all fourteen properties, and elements of the lists typed Any
 * need casts before use.
 */
data class ResultInfo(
    var controlList: List<Control>,
    var controlTactics: String,
    var domain: String,
    var merchantInfo: MerchantInfo,
    var padList: List<Pad>,
    var remoteList: List<Any>,
    var sessionId: String,
    var tcpSslList: List<Any>,
    var userId: Int,
    var videoList: List<Any>,
    var webControlList: List<WebControl>,
    var webRtcControlList: List<WebRtcControl>,
    var webRtcMode: String,
    var wssList: List<Any>
)
