/*
 * Shows the activity's shared permission dialog, when invoked like a function, explaining both
 * camera uses with cancel and confirm labels.
 */
package com.zendavia.cloudtech.activity.phone

import com.zendavia.cloudtech.R

class CameraPermissionTip(private val activity: ProfessionBdActivity) {
    operator fun invoke() {
        //权限弹窗
        activity.mPermissionDialog.showDialog(
            "相机权限申请",
            "相机权限\n1.用于APP内拍照后，在APP内上传头像；\n2.用于APP扫码登录其他客户端；",
            activity.getString(R.string.cancel),
            activity.getString(R.string.ensure)
        )
    }
}
