/*
 * Describes one list row as an icon resource, left and right text that default to empty, and an
 * arrow flag that defaults to true.
 */
package com.zendavia.cloudtech.bean

class MineItemBean(var iconRes: Int, var leftStr: String = "", var rightStr: String = "", var isShowArrows: Boolean = true) {

    /**
     * Row label constants, mostly Chinese text, that callers can pass as leftStr.
     */
    companion object {
        const val UPLOAD_MANAGER_STR = "云空间（原上传管理）"
        const val AUTHORIZATION_RECORD_STR = "授权记录"
        const val ABOUT_STR = "关于我们"
        const val CHECKUPDATE_STR = "版本更新"
        /**
         * The contact number is part of the label text itself.
         */
        const val CONTACT_US_STR = "官方Q群：100200300"
        const val SETTING = "设置"
        const val REDEEM_CODE = "兑换码"
        const val TRANSACTION_RECORD = "交易记录"
        const val DELETE_ACCOUNT = "注销账号"
        const val REAL_NAME_AUTH = "实名认证"
        const val NETWORK_TEST = "网络测速"
    }
}
