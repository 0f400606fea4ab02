package com.zendavia.cloudtech.activity.device

import com.zendavia.cloudtech.bean.FunctionBean

/**
 * Same order as DeviceActivityFunctionItemDatas but without 更换云机. Every icon id differs except
 * 续费's.
 */
internal object DeviceActivityRenewalData :()-> ArrayList<FunctionBean> {

    override fun invoke(): ArrayList<FunctionBean> {
        return arrayListOf(
            FunctionBean(2131689582, "进入云机"),
            FunctionBean(2131689627, "重启"),
            FunctionBean(2131689560, "恢复出厂"),
            FunctionBean(2131689566, "文件上传"),
            FunctionBean(2131689515, "授权"),
            FunctionBean(2131689622, "续费"),
            FunctionBean(2131689549, "强化真机"),
            FunctionBean(2131689602, "一键新机")
        )
    }
}
