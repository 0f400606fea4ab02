/*
 * Sends the cloud-space requests through addHttpSubscribe and hands each response's data to the
 * attached ICloudSpaceView. The file-list request also starts the upload-token request once it
 * completes, so the token is fetched after every list load. Every result passes through a safe
 * call on response and mView, so a null response reaches the view as null.
 */
package com.zendavia.cloudtech.activity.cloudspace

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.bean.UploadFileBean
import com.zendavia.cloudtech.bean.UploadTokenBean
import com.zendavia.cloudtech.bean.UserBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.AppDataManager

import java.util.LinkedHashMap

class CloudSpacePresenter : IPresenter<ICloudSpaceView>() {

    //查询可用空间
    fun checkUpload(fileSize: String) {
        // LinkedHashMap keeps the keys in insertion order. This map holds only file_size, sent as
        // a string.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["file_size"] = fileSize
        addHttpSubscribe(
            mCenterApi.uploadCheck(map),
            object : CommonSubscriber<DlyBaseResponse<StatusBean>>() {
                override fun requestComplete(response: DlyBaseResponse<StatusBean>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    mView?.callBackUpload(response?.data)
                }
            }
        )
    }

    /**
     * Called from the activity's onResume. A null response gives callBackList a null list, which
     * it treats as empty.
     */
    fun getFileList() {
        addHttpSubscribe(
            mCenterApi.getFileList(),
            object : CommonSubscriber<DlyBaseResponse<List<UploadFileBean>>>() {
                override fun requestComplete(response: DlyBaseResponse<List<UploadFileBean>>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    mView?.callBackList(response?.data)
                    // The token request is chained inside the list callback rather than started in
                    // parallel, so it always follows the list result.
                    getUploadToken()
                }
            }
        )
    }

    fun getUploadToken(){
        addHttpSubscribe(
            mCenterApi.getUploadToken(),
            object : CommonSubscriber<DlyBaseResponse<UploadTokenBean>>() {
                override fun requestComplete(response: DlyBaseResponse<UploadTokenBean>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    // The token is stored on the AppDataManager singleton, and a null response
                    // stores null.
                    AppDataManager.getInstance().setUploadToken(response?.data)
                }
            }
        )
    }

    fun getUserData() {
        // The user-data request is sent with an empty parameter map.
        val map: MutableMap<String, String> = LinkedHashMap()
        addHttpSubscribe(
            mCenterApi.getUserData(map),
            object : CommonSubscriber<DlyBaseResponse<UserBean>>() {
                override fun requestComplete(response: DlyBaseResponse<UserBean>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    mView?.callUserData(response?.data)
                }
            }
        )
    }
}
