/*
 * Mutable login fields, each starting as an empty string until assigned.
 */
package com.zendavia.cloudtech.bean

class LoginBean {
    var token: String = ""
    var phone: String = ""
    var username: String = ""
    var wss_token: String = ""
}
