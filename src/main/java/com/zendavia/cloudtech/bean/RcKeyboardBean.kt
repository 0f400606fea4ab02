/*
 * Type-tagged message whose data holds selection and type integers, defaulting to zero.
 */
package com.zendavia.cloudtech.bean

class RcKeyboardBean {

    var type: String? = null
    var data: DataEntity? = null

    class DataEntity {
        var selection: Int = 0
        var type: Int = 0
    }
}
