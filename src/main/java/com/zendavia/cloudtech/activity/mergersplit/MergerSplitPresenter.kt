/*
 * Sends merge, split and lookup requests through mCenterApi as string parameter maps. Each request
 * is wrapped in addHttpSubscribe with a CommonSubscriber whose requestComplete calls super first
 * and then reports to mView. Most handlers treat only code 200 as success. Tip requests pass a
 * SplitBean to onMergerSplitContent with type 1 for merge and 2 for average. Action requests
 * report onSuccess with the server message.
 */
package com.zendavia.cloudtech.activity.mergersplit

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.SplitBean
import com.zendavia.cloudtech.net.IPresenter

class MergerSplitPresenter : IPresenter<IMergerSplitView>() {
    /**
     * The caller supplies serverList already formatted. A null or non-200 response triggers no
     * view callback here.
     */
    fun userServerMerge(serverList: String,mainStr:String) {
        val params = mutableMapOf<String, String>()
        params["server_list"] = serverList
        params["target_server_sn"] = mainStr
        addHttpSubscribe(
            mCenterApi.userServerMerge(params), object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?, exception: ApiException?
                ) {
                    super.requestComplete(response, exception)
                    if (response != null && response.code == 200) {
                        mView?.onSuccess(response.msg)
                    }
                }
            })
    }

    /**
     * Same flow as userServerMerge, sending only server_list.
     */
    fun userServerAverage(serverSn: String) {
        val params = mutableMapOf<String, String>()
        params["server_list"] = serverSn
        addHttpSubscribe(
            mCenterApi.userServerAverage(params),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<Any>?, exception: ApiException?
                ) {
                    super.requestComplete(response, exception)
                    if (response != null && response.code == 200) {
                        mView?.onSuccess(response.msg)
                    }
                }
            })
    }

    /**
     * Sends an empty parameter map. Any non-null response with data is passed on, whatever its
     * code.
     */
    fun getUserServerGroup() {
        val params = mutableMapOf<String, String>()
        addHttpSubscribe(
            mCenterApi.getUserServerGroup(params), object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<GroupDeviceBean>>?, exception: ApiException?
                ) {
                    super.requestComplete(response, exception)
                    if (response != null) {
                        response.data?.let { mView?.userServerGroup(it) }

                    }
                }
            })
    }

    /**
     * On a null or non-200 response a toast is shown. If the response itself is null,
     * response?.msg is null and toString() yields the text "null".
     */
    fun getRelatedProduct() {
        val params = mutableMapOf<String, String>()
        addHttpSubscribe(
            mCenterApi.getRelatedProduct(params), object : CommonSubscriber<DlyBaseResponse<List<ProductBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<ProductBean>>?, exception: ApiException?
                ) {
                    super.requestComplete(response, exception)
                    if (response != null && response.code == 200) {
                        response.data?.let { mView?.callbackList(it) }
                    }else{
                        mView?.showToast(response?.msg.toString())
                    }
                }
            })
    }

    /**
     * Requests the merge tip content with the same parameters as userServerMerge and delivers it
     * as type 1.
     */
    fun getUserServerMergeTips(serverList: String,mainStr:String) {
        val params = mutableMapOf<String, String>()
        params["server_list"] = serverList
        params["target_server_sn"] = mainStr
        addHttpSubscribe(
            mCenterApi.getUserServerMergeTips(params), object : CommonSubscriber<DlyBaseResponse<SplitBean>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<SplitBean>?, exception: ApiException?
                ) {
                    super.requestComplete(response, exception)
                    if (response != null && response.code == 200) {
                        response.data?.let { mView?.onMergerSplitContent(1,it) }
                    }else{
                        mView?.showToast(response?.msg.toString())
                    }
                }
            })
    }

    /**
     * Requests the average tip for serverSn and delivers it as type 2.
     */
    fun getUserServerAverageTips(serverSn: String) {
        val params = mutableMapOf<String, String>()
        params["server_list"] = serverSn
        addHttpSubscribe(
            mCenterApi.getUserServerAverageTips(params), object : CommonSubscriber<DlyBaseResponse<SplitBean>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<SplitBean>?, exception: ApiException?
                ) {
                    super.requestComplete(response, exception)
                    if (response != null && response.code == 200) {
                        response.data?.let { mView?.onMergerSplitContent(2,it) }
                    }else{
                        mView?.showToast(response?.msg.toString())
                    }
                }
            })
    }

    /**
     * Calls the same endpoint as getUserServerGroup but filters by group_id and product_id. On
     * code 200, data is passed on even when null, and callBackDeviceList handles that case.
     */
    fun getDeviceList(group_id:String,product_id:String){
        val params = mutableMapOf<String, String>()
        params["group_id"] = group_id
        params["product_id"] = product_id
        addHttpSubscribe(
            mCenterApi.getUserServerGroup(params), object : CommonSubscriber<DlyBaseResponse<List<GroupDeviceBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<GroupDeviceBean>>?, exception: ApiException?
                ) {
                    super.requestComplete(response, exception)
                    if (response != null && response.code == 200) {
                        mView?.callBackDeviceList(response.data)
                    }else{
                        mView?.showToast(response?.msg.toString())
                    }
                }
            })
    }

}
