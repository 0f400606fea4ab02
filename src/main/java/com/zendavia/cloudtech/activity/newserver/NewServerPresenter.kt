/*
 * Sends the two network requests behind the new-machine screen and passes their results back to
 * the attached view. Each request builds a LinkedHashMap of string parameters, hands the API call
 * to addHttpSubscribe and handles the reply in requestComplete after the base class has run.
 */
package com.zendavia.cloudtech.activity.newserver

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.CloudDeviceBean
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter

class NewServerPresenter : IPresenter<INewServerView>(){
    /**获取云机设备信息*/
    fun getCloudDeviceInfo(server_sn:String){
        val map = LinkedHashMap<String,String>()
        map["server_sn"] = server_sn
        addHttpSubscribe(
            mCenterApi.getCloudDeviceInfo(map),
            object : CommonSubscriber<DlyBaseResponse<CloudDeviceBean>>() {
                override fun requestComplete(response: DlyBaseResponse<CloudDeviceBean>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    // Only a response that carries data reaches the view; a failure or an empty
                    // body produces no callback here.
                    response?.data?.let {
                        mView?.callBackCloudDevice(it)
                    }
                }
            }
        )
    }

    /**
     * 一键新机
     */
    fun newServer(serverList: String){
        val map = LinkedHashMap<String,String>()
        map["server_list"] = serverList
        map["app_op"] = "none"
        map["reboot"] = "1"
        map["clear_sd_card"] = "0"
        addHttpSubscribe(
            mCenterApi.newArmServer(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    // Code 200 counts as success. Any other code reports the server message, and a
                    // null response or missing message gives the view no callback.
                    if (response?.code == 200){
                        mView?.callBackNewServer()
                    } else{
                        response?.msg?.let {
                            mView?.callBackError(it)
                        }
                    }
                }
            }
        )
    }
}
