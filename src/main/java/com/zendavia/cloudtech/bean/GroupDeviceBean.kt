/*
 * Holds one device group with its device list and flags for batch selection and list expansion.
 * num is stored apart from list.size, so nothing here keeps the two in sync.
 */
package com.zendavia.cloudtech.bean

import java.io.Serializable

data class GroupDeviceBean(
    var group_id: Int = 0,//分组id
    var group_title: String = "",//分组标题
    var num: Int = 0,//设备数量
    var isGroupSelect: Boolean = false,//是否批量选择
    var isShowList:Boolean = false,//是否展开列表
    var list: MutableList<DeviceStateInfo> = ArrayList(),//云机列表
) : Serializable
