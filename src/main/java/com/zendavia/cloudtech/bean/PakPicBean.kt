/*
 * Mutable record whose fields all start at defaults: empty strings, zero and unselected.
 */
package com.zendavia.cloudtech.bean

class PakPicBean {
    var name = ""
    var path = ""
    var iconType:Int = 0
    var totalSize:Long = 0
    var selected = false
}
