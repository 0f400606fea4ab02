/*
 * Sends group create, delete, rename and list requests through mCenterApi and reports each result
 * to the attached IGroupView. A code of 200 reports a success status: 1 for create, 2 for delete,
 * 4 for rename. Any other code passes the server msg on as status 5 for create and rename, or 0
 * for delete, and only when msg is non-null. A null response produces no callback. The list
 * request shows progress first and stops it on every completion.
 */
package com.zendavia.cloudtech.activity.group

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.IPresenter

class GroupPresenter: IPresenter<IGroupView>() {

    fun createGroup(title: String){
        // LinkedHashMap keeps the parameters in insertion order.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["title"] = title
        addHttpSubscribe(mCenterApi.addUserServerGroup(params), object : CommonSubscriber<DlyBaseResponse<Any>>() {

            override fun requestComplete(baseResponse: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(baseResponse, e)
                if (baseResponse != null && baseResponse.code == 200) {
                    mView?.callbackStatus(1,"")
                }else if (baseResponse != null){
                    baseResponse.msg?.let{ mView?.callbackStatus(5,it)}
                }
            }
        })
    }


    fun deleteGroup(groupId: String){
        val params: MutableMap<String, String> = LinkedHashMap()
        params["group_id"] = groupId
        addHttpSubscribe(mCenterApi.delUserServerGroup(params), object : CommonSubscriber<DlyBaseResponse<Any>>() {

            override fun requestComplete(baseResponse: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(baseResponse, e)
                if (baseResponse != null && baseResponse.code == 200) {
                    mView?.callbackStatus(2,"")
                }else if (baseResponse != null){
                    baseResponse.msg?.let{ mView?.callbackStatus(0,it)}
                }
            }
        })
    }




    fun getUserServerGroup(){
        mView?.showProgress()
        val params: MutableMap<String, String> = LinkedHashMap()
        // The params map stays empty, so the request carries no fields.
        addHttpSubscribe(mCenterApi.getUserServerGroup(params), object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {

            override fun requestComplete(baseResponse: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(baseResponse, e)
                // Progress stops before the response is checked, so the spinner also stops when
                // the request fails.
                mView?.stopProgress()
                if (baseResponse != null){
                    // When data is null the view gets no callback and keeps whatever list it
                    // already shows.
                    baseResponse.data?.let { mView?.userServerGroup(it)}
                }
            }
        })
    }


    fun modifyGroup(groupId: String,title: String){
        val params: MutableMap<String, String> = LinkedHashMap()
        params["group_id"] = groupId
        params["title"] = title
        addHttpSubscribe(mCenterApi.modifyUserServerGroup(params), object : CommonSubscriber<DlyBaseResponse<Any>>() {

            override fun requestComplete(baseResponse: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(baseResponse, e)
                if (baseResponse != null && baseResponse.code == 200) {
                    mView?.callbackStatus(4,"")
                }else if (baseResponse != null){
                    baseResponse.msg?.let{ mView?.callbackStatus(5,it)}
                }
            }
        })
    }
}
