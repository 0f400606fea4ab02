/*
 * Supplies an eight-entry function list in which every icon except 续费 uses its gray variant. 更换云机
 * is absent.
 */
package com.zendavia.cloudtech.activity.device

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.FunctionBean

internal object DeviceActivityRenewalData :()-> ArrayList<FunctionBean> {

    override fun invoke(): ArrayList<FunctionBean> {
        // 续费 is the only entry with a non-gray icon; every other entry keeps its position from the
        // full list.
        return arrayListOf(
            FunctionBean(R.mipmap.ic_join_phone_gray, "进入云机"),
            FunctionBean(R.mipmap.ic_restart_gray, "重启"),
            FunctionBean(R.mipmap.ic_factory_data_reset_gray, "恢复出厂"),
            FunctionBean(R.mipmap.ic_file_upload_gray, "文件上传"),
            FunctionBean(R.mipmap.ic_accredit_gray, "授权"),
            FunctionBean(R.mipmap.ic_renewal, "续费"),
            FunctionBean(R.mipmap.ic_delete_camera_gray, "强化真机"),
            FunctionBean(R.mipmap.ic_new_server_gray, "一键新机")
        )
    }
}
