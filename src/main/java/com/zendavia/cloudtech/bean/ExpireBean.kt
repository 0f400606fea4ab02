/*
 * Mutable holder of a type string, empty by default, and an optional Bean that starts as null.
 */
package com.zendavia.cloudtech.bean

class ExpireBean {
    var type: String = ""
    var data: Bean? = null
}
