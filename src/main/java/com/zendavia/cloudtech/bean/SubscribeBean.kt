/*
 * Holds a single mutable url string, empty until assigned.
 */
package com.zendavia.cloudtech.bean

class SubscribeBean {
    var url:String = ""
}
