package com.zendavia.cloudtech.event

import com.zendavia.cloudtech.bean.DeviceStateInfo

/**
 * 视图分割或合并时，刷新事件
 */
class MergerSplitRefreshEvent(var groupId: Int, var type: Int, var info: DeviceStateInfo?) {
}
