/*
 * Extension that fills the activity's permission dialog with the camera-permission title,
 * explanation, and cancel and confirm labels.
 */
package com.zendavia.cloudtech.activity.phone

import com.zendavia.cloudtech.R

/**相机权限申请弹框*/
fun PhoneRunningActivity.showCameraPermissionDialog(){
    mPermissionDialog.showDialog("相机权限申请", "相机权限\n1.用于APP内拍照后，在APP内上传头像；\n2.用于APP扫码登录其他客户端；",
        getString(R.string.cancel),
        getString(R.string.ensure)
    )
}
