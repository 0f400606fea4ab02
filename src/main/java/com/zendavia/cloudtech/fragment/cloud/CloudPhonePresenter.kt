/*
 * Sends the cloud-phone screen's network requests through mCenterApi and hands each result to the
 * attached ICloudPhoneView. Each method builds a LinkedHashMap of parameters, gets an observable,
 * and registers a CommonSubscriber with addHttpSubscribe. Results come back in requestComplete,
 * and failures in onError where it is overridden. Every callback goes through mView?, so nothing
 * is delivered while no view is attached. Some methods pass response?.data on even when it is
 * null. Others use `?: return`, which exits requestComplete and skips the callback when data is
 * null.
 */
package com.zendavia.cloudtech.fragment.cloud

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.net.IPresenter

class CloudPhonePresenter : IPresenter<ICloudPhoneView>() {
    companion object {
        private const val TAG = "CloudPhonePresenter"
    }


    /**
     * If the request fails, the view gets code 101 and a fixed retry message. If it completes, the
     * server's code and msg are passed on unchanged. A null response triggers no callback.
     */
    fun disconnectShared(sessionIds: String, paas: String) {
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        paramsMap["sessionIds"] = sessionIds
        paramsMap["paas"] = paas
        val observable = mCenterApi.disconnectShared(paramsMap)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.callBackGroupControl(101, "释放失败，请重试")
            }

            override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    val code = it.code
                    mView?.callBackGroupControl(code, it.msg)
                }
            }

        })
    }

    /**
     * This uses the same endpoint as getAccreditList2, but the result goes to setServerList. A
     * null list is passed on as is.
     */
    fun getAccreditList() {
        val observable = mCenterApi.getAccreditList()
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<DeviceStateInfo>>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.setServerList(response?.data)
            }
        })
    }

    /**
     * This makes the same request as getAccreditList, but it reports through the view's
     * getAccreditList callback.
     */
    fun getAccreditList2() {
        val observable = mCenterApi.getAccreditList()
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<DeviceStateInfo>>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.getAccreditList(response?.data)
            }
        })
    }

    /**
     * deviceList is never sent to the server. It is only echoed back to the callbacks so the view
     * can match the returned images to its devices. status reaches the view only on error.
     */
    fun getMoreServerDeviceCap(deviceList: List<DeviceStateInfo>, server_list: String, status: Int) {
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        paramsMap["server_list"] = server_list
        // The size and quality are fixed at 600, 800 and 40 for every capture request.
        paramsMap["width"] = "600"
        paramsMap["height"] = "800"
        paramsMap["quality"] = "40"
        val observable = mCenterApi.getServerDeviceCap(paramsMap)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<String>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.callBackMorePicError(deviceList, status)
            }

            override fun requestComplete(response: DlyBaseResponse<List<String>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    // Because let is inline, this return exits requestComplete, so a null data
                    // list produces no callback at all.
                    mView?.callbackMorePic(deviceList, it.data ?: return)
                }

            }
        })
    }


    /**
     * This shares the getServerList2 endpoint with getServerList2 below and differs only in the
     * view callback that receives the list.
     */
    fun getPersonList() {
        val observable = mCenterApi.getServerList2()
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<RenewalDeviceInfo>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<RenewalDeviceInfo>>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.getPersonList(response?.data)
            }
        })
    }

    /**
     * The single serid is the only parameter. The callback runs only when both the response and
     * its data are non-null.
     */
    fun getRcConnectData(serid: String) {
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        paramsMap["serid"] = serid
        val observable = mCenterApi.getRcConnectData(paramsMap)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<RcConnectBean>>() {
            override fun requestComplete(response: DlyBaseResponse<RcConnectBean>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    mView?.callBackRcDevice(it.data ?: return)
                }
            }
        })
    }


    /**
     * This is the single-request form of getMoreServerDeviceCap. status is passed back on both
     * success and error.
     */
    fun getServerDeviceCap(server_list: String, status: Int) {
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        paramsMap["server_list"] = server_list
        paramsMap["width"] = "600"
        paramsMap["height"] = "800"
        paramsMap["quality"] = "40"
        val observable = mCenterApi.getServerDeviceCap(paramsMap)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<String>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                mView?.callBackPicError(status)
            }

            override fun requestComplete(response: DlyBaseResponse<List<String>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    mView?.callbackPic(it.data ?: return, status)
                }
            }
        })
    }

    fun getServerList2() {
        val observable = mCenterApi.getServerList2()
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<RenewalDeviceInfo>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<RenewalDeviceInfo>>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.callbackGoodsList(response?.data)
            }
        })
    }

    /**
     * res_factory is always sent as "2". Null data is passed on to callBackRcList.
     */
    fun getServerNewList() {
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        paramsMap["res_factory"] = "2"
        val observable = mCenterApi.getServerNewList(paramsMap)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<RenewalDeviceInfo>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<RenewalDeviceInfo>>?, e: ApiException?) {
                super.requestComplete(response, e)
                mView?.callBackRcList(response?.data)
            }
        })
    }

    fun getUserServerGroup() {
        // An empty parameter map is sent to the same endpoint that oneGroupList calls with a
        // group_id.
        val groupCreateBean: LinkedHashMap<String, String> = LinkedHashMap()
        val observable = mCenterApi.getUserServerGroup(groupCreateBean)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    mView?.userServerGroup(it.data ?: return)
                }
            }
        })
    }

    fun oneGroupList(groupId: Int) {
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        // The id is sent as its decimal string, for example 12 becomes "12".
        paramsMap["group_id"] = groupId.toString()
        val observable = mCenterApi.getUserServerGroup(paramsMap)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
            override fun requestComplete(response: DlyBaseResponse<List<GroupDeviceBean>>?, e: ApiException?) {
                super.requestComplete(response, e)
                response?.let {
                    mView?.oneUserServerGroup(it.data ?: return)
                }
            }
        })
    }


}
