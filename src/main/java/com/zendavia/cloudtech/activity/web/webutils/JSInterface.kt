/*
 * Exposes methods that page JavaScript calls through the bridge WebUtil registers under NAME.
 * Through them the web front end can close the group control screen, hand in session data, or
 * clear a stop flag, with state kept in SPUtilsUser. Calls arrive on a WebView bridge thread, not
 * on the main thread.
 */
package com.zendavia.cloudtech.activity.web.webutils

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.zendavia.cloudtech.activity.control.GroupControlWebViewActivity
import com.zendavia.cloudtech.bean.SessionBean
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.ActivityTracker
import util.JsonUtils
import com.google.gson.reflect.TypeToken

class JSInterface(var webView: WebView) {

    companion object {
        private const val TAG = "JSInterface"
        const val NAME = "zendavia"
    }

    /**
     * 前端退出群控的回调
     */
    @JavascriptInterface
    fun mainControlExit(reason : Int){
        // Reason 196621 clears all saved group info and then finishes. Reason -1 only finishes.
        // Any other value does nothing.
        if(reason == 196621){
            SPUtilsUser.clearAllGroupInfo()
            val activity = ActivityTracker.getInstance().getCurrentActivity()
            // The finish happens only when the tracked current activity is a
            // GroupControlWebViewActivity.
            if(activity is GroupControlWebViewActivity){
                activity.finish()
            }
        }
        if(reason == -1){
            val activity = ActivityTracker.getInstance().getCurrentActivity()
            if(activity is GroupControlWebViewActivity){
                activity.finish()
            }
        }
    }

    /**
     * 前端传入群控信息
     */
    @JavascriptInterface
    fun setControlInfo(data: String) {
        val type1 = object : TypeToken<SessionBean>() {}.type
        // If fromJson returns null, this non-null cast throws, and none of the values below are
        // saved.
        val sessionBean = JsonUtils.fromJson(data, type1) as SessionBean
        //首先存入sessionIds
        SPUtilsUser.saveSessionIds(sessionBean.sessionIds)
        //再存入PAAS
        SPUtilsUser.savePaas(sessionBean.paas)
        SPUtilsUser.saveGroupControlType(sessionBean.type)
    }

    /**
     * 是否终止串控
     */
    @JavascriptInterface
    fun setIsControlStop(status: String) {
        // Only the exact string "false" writes the flag. "true", or any other string, leaves the
        // stored value unchanged.
        if(status =="false"){
            SPUtilsUser.putUser("CLICK_CLOSE_GROUP_CONTROL",false)
        }
    }




}
