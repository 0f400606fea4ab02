/*
 * Sends group requests through mCenterApi: create, delete, list, rename, and move servers into a
 * group. Each request is subscribed with addHttpSubscribe, and its result goes back to mView.
 * Create, delete, rename and move report through callbackStatus with an action code: 1 for create,
 * 2 for delete, 4 for rename and 3 for move. A failure reports 5 for create and rename and 0 for
 * delete and move, each with the server's message. The list request instead passes the returned
 * groups to userServerGroup.
 */
package com.zendavia.cloudtech.activity.managegroup

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.IPresenter

class ManageGroupPresenter : IPresenter<IManageGroupView>() {

    fun createGroup(title: String) {
        // LinkedHashMap keeps the fields in the order they are inserted.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["title"] = "$title"
        val observable = mCenterApi.addUserServerGroup(params)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(
                result: DlyBaseResponse<Any>?,
                throwable: ApiException?
            ) {
                // The base handling in CommonSubscriber runs first, and only then is the response
                // checked.
                super.requestComplete(result, throwable)
                // A response counts as success only when it is non-null and its code is 200.
                if (result != null && result.code == 200) {
                    mView?.callbackStatus(1,"")
                } else {
                    // The view is told of a failure only when a message is present, so a null
                    // result or a null msg produces no callback at all.
                    result?.msg?.let {
                        mView?.callbackStatus(5,it)
                    }
                }
            }
        })
    }




    fun deleteGroup(groupId: String) {
        val params: MutableMap<String, String> = LinkedHashMap()
        // The id is sent exactly as the string given, with no check on its format.
        params["group_id"] = "$groupId"
        val observable = mCenterApi.delUserServerGroup(params)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(
                result: DlyBaseResponse<Any>?,
                throwable: ApiException?
            ) {
                super.requestComplete(result, throwable)
                if (result != null && result.code == 200) {
                    mView?.callbackStatus(2,"")
                } else {
                    result?.msg?.let {
                        mView?.callbackStatus(0,it)
                    }
                }
            }
        })
    }

    fun getUserServerGroup() {
        // The group list is requested with no parameters.
        val params = LinkedHashMap<String, String>()
        val observable = mCenterApi.getUserServerGroup(params)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<MutableList<GroupDeviceBean>>>() {
            override fun requestComplete(
                result: DlyBaseResponse<MutableList<GroupDeviceBean>>?,
                throwable: ApiException?
            ) {
                super.requestComplete(result, throwable)
                // The response code is not checked here: any response whose data is non-null is
                // passed to the view, and a null result or null data produces no callback.
                result?.data?.let {
                    mView?.userServerGroup(it)
                }
            }
        })
    }

    /**
     * The rename sends both group_id and title. On success it reports code 4, the same failure
     * code (5) as create.
     */
    fun modifyGroup(groupId: String, title: String) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["group_id"] = "$groupId"
        params["title"] = "$title"
        val observable = mCenterApi.modifyUserServerGroup(params)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(
                result: DlyBaseResponse<Any>?,
                throwable: ApiException?
            ) {
                super.requestComplete(result, throwable)
                if (result != null && result.code == 200) {
                    mView?.callbackStatus(4,"")
                } else {
                    result?.msg?.let {
                        mView?.callbackStatus(5,it)
                    }
                }
            }
        })
    }

    /**
     * serverList is sent as one string, for example "A1,B2"; the Int groupId becomes its decimal
     * text, so 7 is sent as "7".
     */
    fun moveToGroup(serverList: String,groupId: Int) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["server_list"] = "$serverList"
        params["group_id"] = "$groupId"
        val observable = mCenterApi.userServerToGroup(params)
        addHttpSubscribe(observable, object : CommonSubscriber<DlyBaseResponse<Any>>() {
            override fun requestComplete(
                result: DlyBaseResponse<Any>?,
                throwable: ApiException?
            ) {
                super.requestComplete(result, throwable)
                if (result != null && result.code == 200) {
                    // Moving servers reports 3 on success and shares failure code 0 with delete.
                    mView?.callbackStatus(3,"")
                } else {
                    result?.msg?.let {
                        mView?.callbackStatus(0,it)
                    }
                }
            }
        })
    }


}
