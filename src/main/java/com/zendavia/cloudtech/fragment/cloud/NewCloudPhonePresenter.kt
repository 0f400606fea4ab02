/*
 * Builds request parameters, sends each request through mCenterApi with addHttpSubscribe, and
 * passes results to mView from CommonSubscriber callbacks. Every view call goes through mView?, so
 * a result that arrives when no view is attached is dropped. The two image-list requests send the
 * same fixed width, height and quality along with a caller-given server_list, and differ only in
 * what they echo back to the view. The group requests all use one endpoint, getUserServerGroup,
 * and differ in whether a group_id is sent. No state is kept between calls.
 */
package com.zendavia.cloudtech.fragment.cloud

import android.annotation.SuppressLint
import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.IPresenter

class NewCloudPhonePresenter : IPresenter<INewCloudPhoneView>() {
    /**
     * Requests a list of strings for the servers in server_list. The status value is never sent to
     * the server; it is only echoed to callbackPic or callBackPicError, so the view can match the
     * answer to its own request.
     */
    @SuppressLint("CheckResult")
    fun getServerDeviceCap(server_list: String, status: Int) {
        //使用map拼接参数
        val params: MutableMap<String, String> = LinkedHashMap()
        params["server_list"] = server_list
        params["width"] = "600"
        params["height"] = "800"
        params["quality"] = "40"
        addHttpSubscribe(
            mCenterApi.getServerDeviceCap(params),
            object : CommonSubscriber<DlyBaseResponse<List<String>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.callBackPicError(status)
                }

                override fun requestComplete(
                    response: DlyBaseResponse<List<String>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // When response or its data is null, neither callbackPic nor the error
                    // callback is called from here, so the view gets no answer at all.
                    response?.let {
                        response.data?.let {
                            mView?.callbackPic(it, status)
                        }
                    }
                }
            })
    }

    /**
     * Sends the same request and parameters as getServerDeviceCap. The caller's deviceList is
     * handed back unchanged with the result, so the view can pair the returned strings with those
     * devices, while status goes only to the error callback.
     */
    @SuppressLint("CheckResult")
    fun getMoreServerDeviceCap(
        deviceList: List<DeviceStateInfo>, server_list: String, status: Int
    ) {
        //使用map拼接参数
        val params: MutableMap<String, String> = LinkedHashMap()
        params["server_list"] = server_list
        params["width"] = "600"
        params["height"] = "800"
        params["quality"] = "40"
        addHttpSubscribe(
            mCenterApi.getServerDeviceCap(params),
            object : CommonSubscriber<DlyBaseResponse<List<String>>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.callBackMorePicError(deviceList, status)
                }

                override fun requestComplete(
                    response: DlyBaseResponse<List<String>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    response?.let {
                        response.data?.let {
                            mView?.callbackMorePic(deviceList, it)
                        }
                    }
                }
            })
    }


    @SuppressLint("CheckResult")
    fun getAccreditList() {
        // Passes response?.data straight to setServerList, so the view receives null both when the
        // response is null and when it carries no data.
        addHttpSubscribe(
            mCenterApi.getAccreditList(),
            object : CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<DeviceStateInfo>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    mView?.setServerList(response?.data)
                }
            })
    }

    @SuppressLint("CheckResult")
    fun getAccreditList2() {
        // Calls the same endpoint as getAccreditList, but sends the result to the view's
        // getAccreditList callback instead of setServerList.
        addHttpSubscribe(
            mCenterApi.getAccreditList(),
            object : CommonSubscriber<DlyBaseResponse<List<DeviceStateInfo>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<DeviceStateInfo>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    mView?.getAccreditList(response?.data)
                }
            })
    }

    /**
     * Sends sessionIds and paas as given. Both outcomes end in callBackGroupControl: a response
     * passes on the server's code and msg, and a thrown error passes code 101 with a local message
     * asking the user to retry the release.
     */
    @SuppressLint("CheckResult")
    fun disconnectShared(sessionIds: String, paas: String) {
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        paramsMap["sessionIds"] = sessionIds
        paramsMap["paas"] = paas
        addHttpSubscribe(
            mCenterApi.disconnectShared(paramsMap),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.callBackGroupControl(101, "释放失败，请重试")
                }

                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    // A null response produces no callback, so the view hears nothing in that
                    // case.
                    response?.let {
                        mView?.callBackGroupControl(response.code, response.msg)
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    fun getAllGroup() {
        // The map is empty, so the endpoint gets no group filter, unlike oneGroupList, which sends
        // group_id.
        val hashMap = LinkedHashMap<String, String>()
        addHttpSubscribe(
            mCenterApi.getUserServerGroup(hashMap),
            object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<GroupDeviceBean>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    response?.let {
                        response.data?.let {
                            mView?.getAllGroupList(it)
                        }

                    }
                }
            })
    }

    /**
     * Sends server_sn and the position as a decimal string. Neither callback reaches the view, so
     * the outcome is handled only by CommonSubscriber's own behaviour.
     */
    @SuppressLint("CheckResult")
    fun userServerSort(serverSn: String, position: Int) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["server_sn"] = serverSn
        params["position"] = position.toString()
        addHttpSubscribe(
            mCenterApi.userServerSort(params),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                }
            })
    }

    @SuppressLint("CheckResult")
    fun getUserServerGroup() {
        // Makes the same empty-parameter call as getAllGroup, and only the view callback differs:
        // userServerGroup instead of getAllGroupList.
        val params: MutableMap<String, String> = LinkedHashMap()
        addHttpSubscribe(
            mCenterApi.getUserServerGroup(params),
            object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<GroupDeviceBean>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    response?.let {
                        response.data?.let {
                            mView?.userServerGroup(it)
                        }
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    fun oneGroupList(group_id: Int) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["group_id"] = group_id.toString()
        addHttpSubscribe(
            mCenterApi.getUserServerGroup(params),
            object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<GroupDeviceBean>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // Unlike the other group calls, data is forwarded even when it is null, as
                    // long as the response itself is non-null.
                    response?.let {
                        mView?.oneUserServerGroup(response.data)
                    }
                }
            })
    }

    companion object {
        private const val TAG = "CloudPhonePresenter"
    }
}
