/*
 * Supplies the full device function list. Every icon is the non-gray variant, and all nine entries
 * are present, 更换云机 included.
 */
package com.zendavia.cloudtech.activity.device

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.FunctionBean

/**
 * It is a function object, so callers write DeviceActivityFunctionItemDatas() to get the list.
 */
internal object DeviceActivityFunctionItemDatas :()-> ArrayList<FunctionBean> {

    override fun invoke(): ArrayList<FunctionBean> {
        // arrayListOf builds a new list on every call, so changes a caller makes never carry into
        // the next call.
        return arrayListOf(
                FunctionBean(R.mipmap.ic_join_phone, "进入云机"),
                FunctionBean(R.mipmap.ic_restart, "重启"),
                FunctionBean(R.mipmap.ic_factory_data_reset, "恢复出厂"),
                FunctionBean(R.mipmap.ic_file_upload, "文件上传"),
                FunctionBean(R.mipmap.ic_accredit, "授权"),
                FunctionBean(R.mipmap.ic_renewal, "续费"),
                FunctionBean(R.mipmap.ic_delete_camera, "强化真机"),
                FunctionBean(R.mipmap.ic_new_server, "一键新机"),
                FunctionBean(R.mipmap.ic_switch_device, "更换云机")
            )
    }
}
