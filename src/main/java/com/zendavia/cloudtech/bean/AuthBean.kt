/*
 * Status and force integers default to zero; outside code can read but not set them.
 */
package com.zendavia.cloudtech.bean

class AuthBean {

    var status: Int = 0
        private set

    var force: Int = 0
        private set
}
