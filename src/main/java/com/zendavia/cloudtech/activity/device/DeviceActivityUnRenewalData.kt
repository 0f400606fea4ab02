package com.zendavia.cloudtech.activity.device

import com.zendavia.cloudtech.bean.FunctionBean

/**
 * Same entries and order as DeviceActivityFunctionItemDatas. Only 授权 and 续费 use different icon
 * ids.
 */
internal object DeviceActivityUnRenewalData :()-> ArrayList<FunctionBean> {

    override fun invoke(): ArrayList<FunctionBean> {
        return arrayListOf(
                FunctionBean(2131689581, "进入云机"),
                FunctionBean(2131689626, "重启"),
                FunctionBean(2131689559, "恢复出厂"),
                FunctionBean(2131689565, "文件上传"),
                FunctionBean(2131689515, "授权"),
                FunctionBean(2131689623, "续费"),
                FunctionBean(2131689548, "强化真机"),
                FunctionBean(2131689601, "一键新机"),
                FunctionBean(2131689647, "更换云机")
            )
    }
}
