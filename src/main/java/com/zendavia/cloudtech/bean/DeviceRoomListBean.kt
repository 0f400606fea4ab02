/*
 * Outside code can only read these fields: title is a val and the other setters are private, so
 * they start at empty, 0, 0 and false.
 */
package com.zendavia.cloudtech.bean

class DeviceRoomListBean {
    val title: String = ""
    var id: Int = 0
        private set
    var backup: Int = 0
        private set
    var isSelect: Boolean = false
        private set
}
