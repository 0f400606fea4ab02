/*
 * Supplies a shorter six-entry function list with only non-gray icons. 授权, 强化真机 and 一键新机 are left
 * out, and 文件上传 comes last.
 */
package com.zendavia.cloudtech.activity.device

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.FunctionBean

internal object DeviceActivityRcData :()-> ArrayList<FunctionBean> {

    override fun invoke(): ArrayList<FunctionBean> {
        // A new list is built on each invoke, and its order here is the display order.
        return arrayListOf(
                FunctionBean(R.mipmap.ic_join_phone, "进入云机"),
                FunctionBean(R.mipmap.ic_restart, "重启"),
                FunctionBean(R.mipmap.ic_factory_data_reset, "恢复出厂"),
                FunctionBean(R.mipmap.ic_renewal, "续费"),
                FunctionBean(R.mipmap.ic_switch_device, "更换云机"),
                FunctionBean(R.mipmap.ic_file_upload, "文件上传")
            )
    }
}
