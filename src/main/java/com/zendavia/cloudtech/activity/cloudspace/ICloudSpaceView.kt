package com.zendavia.cloudtech.activity.cloudspace

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.bean.UploadFileBean
import com.zendavia.cloudtech.bean.UserBean

/**
 * Callbacks through which CloudSpacePresenter delivers the file list, the upload-check status and
 * the user data.
 */
interface ICloudSpaceView : IView {
    fun callBackList(list: List<UploadFileBean>?)

    fun callBackUpload(bean: StatusBean?)

    fun callUserData(bean: UserBean?)
}
