/*
 * Holds mutable txt and uname strings, defaulting to empty; their explicit accessors only read and
 * write the field.
 */
package com.zendavia.cloudtech.bean

class Bean {
    var txt: String = ""
        get() = field
        set(value) {
            field = value
        }
    var uname: String = ""
        get() = field
        set(value) {
            field = value
        }
}
