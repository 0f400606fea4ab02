/*
 * Callbacks through which a presenter returns file check, upload, status, storage token, file
 * creation, app selection and install results to a view such as FolderFragment.
 */
package com.zendavia.cloudtech.activity.download

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.AppBean
import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.FileBean
import com.zendavia.cloudtech.bean.GroupFileBean
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.bean.UploadCloudBean

interface IDownloadView: IView {
    /**
     * Nullable, and FolderFragment treats a null value as a failed check.
     */
    fun callBackCheckFileData(checkFileBean: CheckFileBean?)
    fun callBackUpload(statusBean: StatusBean?)
    fun callbackUploadCloudPhone(uploadCloudBean: UploadCloudBean)
    fun callBackStatus(status: Int, msg: String)
    /**
     * Delivers a token that the view stores for later use.
     */
    fun getBosStsToken(bosStsTokenBean: BosStsTokenBean)
    fun createFileCallback(fileBean: FileBean)
    fun createFileFailure(status: Int)
    fun uploadFailure()
    fun selectApp(type: Int, appBean: AppBean)
    fun installAppCallBack()
    fun installFileList(files: List<GroupFileBean>?)
}
