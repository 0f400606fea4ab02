/*
 * Pairs an Int topRes with content text, which defaults to empty when omitted.
 */
package com.zendavia.cloudtech.bean

class NoDeviceItemBean(var topRes: Int, var content: String = "") {
    companion object {
        const val KEY_BUY = "购买"
        const val KEY_HOME = "首页"
    }

}
