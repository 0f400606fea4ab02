/*
 * Sends center API requests through addHttpSubscribe and hands the results to the attached view.
 * getMoreServerDeviceCap asks for screenshots of the servers in server_list at a fixed size and
 * quality. It pairs the returned strings with the caller's deviceList, or reports failure with
 * status. Both getUserServerGroup overloads call the same endpoint: with no group_id the result
 * goes to userAllServerGroup, and with one it goes to userServerGroup.
 */
package com.zendavia.cloudtech.activity.control

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.IPresenter

class NewGroupControlPresenter: IPresenter<INewGroupControlView>() {


    fun getMoreServerDeviceCap(deviceList: List<DeviceStateInfo>,server_list: String,status: Int) {
        // linkedMapOf keeps the parameters in insertion order.
        val hashMap = linkedMapOf<String, String>()
        hashMap["server_list"] = server_list
        hashMap["width"] = "600"
        hashMap["height"] = "800"
        hashMap["quality"] = "40"
        addHttpSubscribe(
            mCenterApi.getServerDeviceCap(hashMap),
            object : CommonSubscriber<DlyBaseResponse<List<String>>>() {
                // Transport errors report deviceList and status, which the view receives as its
                // position argument.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.callBackMorePicError(deviceList,status)
                }

                override fun requestComplete(response: DlyBaseResponse<List<String>>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    // Nothing reaches the view when the response or its data is null; mView?. also
                    // drops results once no view is attached.
                    response?.data?.let {
                        mView?.callbackMorePic(deviceList,it)
                    }
                }
            }
        )
    }

    /**
     * 获取全部分组
     */
    fun getUserServerGroup() {
        // The map is left empty, so no group_id is sent and the reply is treated as the list of
        // all groups.
        val hashMap = linkedMapOf<String, String>()
        addHttpSubscribe(mCenterApi.getUserServerGroup(hashMap), object: CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.userAllServerGroup(it)
                }
            }
        })
    }

    /**
     * 获取分组
     */
    fun getUserServerGroup(groupId:Int) {
        val hashMap = linkedMapOf<String, String>()
        // The group id is sent as a string, like every other parameter here.
        hashMap["group_id"] = groupId.toString()
        addHttpSubscribe(mCenterApi.getUserServerGroup(hashMap), object: CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.data?.let {
                    mView?.userServerGroup(it)
                }
            }
        })
    }
}
