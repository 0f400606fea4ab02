/*
 * Holds one function entry as an icon resource id plus the label shown beneath it. The companion
 * pairs each action's numeric status code with its display label. Codes run from 0 to 16 with no
 * repeats, so a handler can branch on the integer while the screen shows the matching text.
 */
package com.zendavia.cloudtech.bean

class FunctionBean (var iconRes : Int = 0, var bottomStr : String = ""){
    companion object {
        /**
         * The only label constant with no numeric code paired to it.
         */
        const val ACTIVITY_FINISH = "界面关闭"
        const val ROOT_STATUS = 5
        const val ROOT_STR = "开启管理权限"
        const val DELETE_CAMERA_STATUS = 6
        const val DELETE_CAMERA_STR = "强化真机"
        const val RESTART_STATUS = 1
        const val RESTART_STR = "重启"
        const val RENEWAL_STATUS = 0
        const val RENEWAL_STR = "续费"
        const val RE_FACTORY_STATUS = 2
        const val RE_FACTORY_STR = "恢复出厂"
        const val JOIN_PHONE_STATUS = 4
        const val JOIN_PHONE_STR = "进入云机"
        const val UPLOAD_FILE_STATUS = 3
        const val UPLOAD_FILE_STR = "文件上传"
        const val ACCREDIT_STATUS = 7
        const val ACCREDIT_STR = "授权"
        const val NEW_SERVER_STATUS = 8
        const val NEW_SERVER_STR = "一键新机"
        const val SWAP_ZONE_STATUS = 9
        const val SWAP_ZONE_STR = "更换云机"
        /**
         * The device navigation codes drop the _STATUS suffix but pair with their labels the same
         * way.
         */
        const val PREVIOUS_DEVICE = 10
        const val PREVIOUS_DEVICE_STR = "上一台"
        const val NEXT_DEVICE = 11
        const val NEXT_DEVICE_STR = "下一台"
        const val TRANSFER_STATUS = 12
        const val TRANSFER_STR = "转移"
        const val PROFESSION_MODE = 13
        const val PROFESSION_MODE_STR = "切换专业版"
        const val MERGER_SPLIT_STATUS = 14
        const val MERGER_SPLIT_STR = "拆分/合并"
        //升级套餐
        const val UPGRADE_PCK_STATUS = 15
        const val UPGRADE_PCK_STR = "升级套餐"
        //批量换机
        const val BATCH_REPLACE_DEVICE_STATUS = 16
        const val BATCH_REPLACE_DEVICE_STR = "批量换机"
    }
}
