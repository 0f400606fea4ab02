/*
 * Holds a single mutable status string, empty until assigned.
 */
package com.zendavia.cloudtech.bean

class StatusBean {
    var status:String = ""
}
