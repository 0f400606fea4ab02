/*
 * Supplies the nine-entry function list in the full list's order. Only 授权 and 续费 use gray icons,
 * and the remaining seven use normal ones.
 */
package com.zendavia.cloudtech.activity.device

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.FunctionBean

internal object DeviceActivityUnRenewalData :()-> ArrayList<FunctionBean> {

    override fun invoke(): ArrayList<FunctionBean> {
        // Each call returns a fresh list, so callers may modify it.
        return arrayListOf(
                FunctionBean(R.mipmap.ic_join_phone, "进入云机"),
                FunctionBean(R.mipmap.ic_restart, "重启"),
                FunctionBean(R.mipmap.ic_factory_data_reset, "恢复出厂"),
                FunctionBean(R.mipmap.ic_file_upload, "文件上传"),
                FunctionBean(R.mipmap.ic_accredit_gray, "授权"),
                FunctionBean(R.mipmap.ic_renewal_gray, "续费"),
                FunctionBean(R.mipmap.ic_delete_camera, "强化真机"),
                FunctionBean(R.mipmap.ic_new_server, "一键新机"),
                FunctionBean(R.mipmap.ic_switch_device, "更换云机")
            )
    }
}
