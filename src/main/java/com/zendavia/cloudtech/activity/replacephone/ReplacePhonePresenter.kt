/*
 * Sends the phone-replace screen's two network requests and passes the results to the view. The
 * room-list result is forwarded even when its data is null. The switch result is forwarded only
 * when both the response and its message are non-null.
 */
package com.zendavia.cloudtech.activity.replacephone

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DeviceRoomListBean
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter

class ReplacePhonePresenter : IPresenter<IReplacePhoneView>() {

    //换机
    fun ensureSwitchServer(serverSn: String, idcId: String, backup: Int) {
        // The map carries the server serial, the chosen room id, and the backup flag.
        val map = mutableMapOf<String, Any>()
        map["server_sn"] = serverSn
        map["idc_id"] = idcId
        // 1 asks for the data box to be kept and 0 does not, as set from the activity's icon
        // state.
        map["backup"] = backup
        addHttpSubscribe(
            mCenterApi.updateSwitchServer(map),
            object : CommonSubscriber<DlyBaseResponse<Any>>() {
                override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
                    super.requestComplete(response, e)
                    // A null response or a null message means no callback, so the screen gets no
                    // feedback for that request.
                    response?.let {
                        val code = response.code
                        val msg = response.msg
                        msg?.let {
                            mView?.callBackStatus(code, msg)
                        }
                    }
                }
            }
        )
    }

    /**
     * 获取机房列表
     * @param serverSn
     */
    fun getIdcList(serverSn: String) {
        val map = mutableMapOf<String, String>()
        map["server_sn"] = serverSn
        addHttpSubscribe(
            mCenterApi.getServerRelatedIdcList(map),
            object : CommonSubscriber<DlyBaseResponse<List<DeviceRoomListBean>>>() {
                override fun requestComplete(
                    response: DlyBaseResponse<List<DeviceRoomListBean>>?,
                    e: ApiException?
                ) {
                    super.requestComplete(response, e)
                    // A null response passes null, which the activity treats like an empty list.
                    mView?.deviceRoomList(response?.data)
                }
            }
        )
    }

}
