/*
 * Mutable holder for orderSn and url strings, both starting as empty strings.
 */
package com.zendavia.cloudtech.bean

class PayOderBean {
    var orderSn: String = ""
    var url: String = ""
}
