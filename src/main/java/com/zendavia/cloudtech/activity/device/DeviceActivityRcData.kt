package com.zendavia.cloudtech.activity.device

import com.zendavia.cloudtech.bean.FunctionBean

/**
 * A six-entry list with no 授权, 强化真机 or 一键新机. 更换云机 comes before 文件上传.
 */
internal object DeviceActivityRcData :()-> ArrayList<FunctionBean> {

    override fun invoke(): ArrayList<FunctionBean> {
        return arrayListOf(
                FunctionBean(2131689581, "进入云机"),
                FunctionBean(2131689626, "重启"),
                FunctionBean(2131689559, "恢复出厂"),
                FunctionBean(2131689622, "续费"),
                FunctionBean(2131689647, "更换云机"),
                FunctionBean(2131689565, "文件上传")
            )
    }
}
