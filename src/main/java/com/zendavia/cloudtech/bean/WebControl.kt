/*
 * Pairs a control code string with a list of WebControlInfo entries.
 */
package com.zendavia.cloudtech.bean

data class WebControl(
        var webControlCode: String,
        var webControlInfoList: List<WebControlInfo>
)
