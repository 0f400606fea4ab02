/*
 * Mutable holder with nullable text fields defaulting to empty strings, initially unselected.
 */
package com.zendavia.cloudtech.bean

class VipBean {
        var time: String? = ""
        var desc: String? = ""
        var price: String? = ""
        var totalPrice: String? = ""
        var priceDes: String? = ""
        var isSelected: Boolean = false
}
