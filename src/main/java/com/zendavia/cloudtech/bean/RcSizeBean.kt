/*
 * Type-tagged message whose nested data reports a status, sn and msg along with screen dimensions.
 */
package com.zendavia.cloudtech.bean

class RcSizeBean {

    var type: String? = null
    var data: DataEntity? = null

    class DataEntity {
        var status: String? = null
        var sn: String? = null
        /**
         * Width, height and dpi stay zero unless explicitly set.
         */
        var width: Int = 0
        var height: Int = 0
        var dpi: Int = 0
        var msg: String? = null
    }
}
