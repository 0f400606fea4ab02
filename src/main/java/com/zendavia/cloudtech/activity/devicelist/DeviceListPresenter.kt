/*
 * Sends device-list requests through mCenterApi, each wrapped by addHttpSubscribe with a
 * CommonSubscriber, and hands results to the attached IDeviceListView. Every callback runs
 * super.requestComplete before its own handling. Because mView is nullable, a result arriving with
 * no view attached is dropped. The upload token goes to AppDataManager instead of the view, and
 * serverUpload reports a status code back, falling back to 100 when none is available.
 */
package com.zendavia.cloudtech.activity.devicelist

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.bean.UploadTokenBean
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.AppDataManager

class DeviceListPresenter : IPresenter<IDeviceListView>() {

    fun getAccreditList() {
        addHttpSubscribe(mCenterApi.getAccreditList()
        , object : CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
            override fun requestComplete(
                result: DlyBaseResponse<List<DeviceStateInfo>>?,
                error: ApiException?
            ) {
                super.requestComplete(result, error)
                // result?.data is null when the request produced no result, and the view receives
                // that null.
                mView?.setServerList(result?.data)
            }
        })
    }

    fun getServerNewList() {
        val params = LinkedHashMap<String, String>()
        // The filter value is fixed; callers cannot change it.
        params["res_factory"] = "2"
        addHttpSubscribe(mCenterApi.getServerNewList(params)
        , object : CommonSubscriber<DlyBaseResponse<List<RenewalDeviceInfo>>>() {
            override fun requestComplete(
                result: DlyBaseResponse<List<RenewalDeviceInfo>>?,
                error: ApiException?
            ) {
                super.requestComplete(result, error)
                mView?.callBackRcList(result?.data)
            }
        })
    }

    fun getUploadToken() {
        addHttpSubscribe(mCenterApi.getUploadToken()
        , object : CommonSubscriber<DlyBaseResponse<UploadTokenBean>>() {
            override fun requestComplete(
                result: DlyBaseResponse<UploadTokenBean>?,
                error: ApiException?
            ) {
                super.requestComplete(result, error)
                // A null result passes null to setUploadToken.
                AppDataManager.getInstance().setUploadToken(result?.data)
            }
        })
    }



    fun getUserServerGroup() {
        // The map is sent empty.
        val params = LinkedHashMap<String, String>()
        addHttpSubscribe(mCenterApi.getUserServerGroup(params)
        , object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
            override fun requestComplete(
                result: DlyBaseResponse<List<GroupDeviceBean>>?,
                error: ApiException?
            ) {
                super.requestComplete(result, error)
                // Unlike the other requests, the view is called only when both result and its data
                // are non-null, so a failed request brings no callback.
                if (result != null) {
                    val data = result.data
                    if (data != null) {
                        mView?.userServerGroup(data)
                    }
                }
            }
        })
    }

    fun serverUpload(serverList: String,uploadId:String) {
        val params = LinkedHashMap<String, String>()
        params["server_list"] = serverList
        params["upload_file_id"] = uploadId

        addHttpSubscribe(mCenterApi.serverDownload(params)
        , object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(
                result: DlyBaseResponse<Any>?,
                error: ApiException?
            ) {
                super.requestComplete(result, error)
                // A response with code 200 yields callBackUpload(200); a null result or a missing
                // code yields 100.
                if(result?.code!=null){
                    mView?.callBackUpload(result.code)
                }else{
                    mView?.callBackUpload(100)
                }
            }

            override fun onError(e: Throwable) {
                // Errors raised through onError also report 100.
                super.onError(e)
                mView?.callBackUpload(100)
            }
        })
    }
}
