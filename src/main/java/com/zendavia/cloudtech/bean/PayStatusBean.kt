/*
 * Holds an Int order_status starting at 0 and a deliver string starting empty.
 */
package com.zendavia.cloudtech.bean

class PayStatusBean {
    var order_status: Int = 0
    var deliver: String = ""
}
