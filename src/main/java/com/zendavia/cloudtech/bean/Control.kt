/*
 * Pairs a control code with a list of ControlInfo entries; both properties stay reassignable.
 */
package com.zendavia.cloudtech.bean

data class Control(
    var controlCode: String,
    var controlInfoList: List<ControlInfo>
)
