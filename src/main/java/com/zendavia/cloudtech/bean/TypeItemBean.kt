/*
 * Option item holding centre text and a right-hand resource id, plus four view-name label
 * constants.
 */
package com.zendavia.cloudtech.bean

/**
 * 类型选项item
 */

class TypeItemBean(var centerStr: String = "", var rightRes: Int) {
    companion object {
        const val TYPE_BIG = "大图标视图"
        const val TYPE_CENTER = "中图标视图"
        const val TYPE_SMALL = "小图标视图"
        const val TYPE_ONE = "单卡片视图"
    }
}
