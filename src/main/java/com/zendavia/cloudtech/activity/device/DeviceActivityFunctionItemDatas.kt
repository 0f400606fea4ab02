package com.zendavia.cloudtech.activity.device

import com.zendavia.cloudtech.bean.FunctionBean

/**
 * The full function list in display order. Each invoke builds a new list, so callers can change it
 * without affecting later calls.
 */
internal object DeviceActivityFunctionItemDatas :()-> ArrayList<FunctionBean> {

    override fun invoke(): ArrayList<FunctionBean> {
        return arrayListOf(
                FunctionBean(2131689581, "进入云机"),
                FunctionBean(2131689626, "重启"),
                FunctionBean(2131689559, "恢复出厂"),
                FunctionBean(2131689565, "文件上传"),
                FunctionBean(2131689514, "授权"),
                FunctionBean(2131689622, "续费"),
                FunctionBean(2131689548, "强化真机"),
                FunctionBean(2131689601, "一键新机"),
                FunctionBean(2131689647, "更换云机")
            )
    }
}
