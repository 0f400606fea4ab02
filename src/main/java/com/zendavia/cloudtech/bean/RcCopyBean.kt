/*
 * Mutable message with a type tag and optional text payload.
 */
package com.zendavia.cloudtech.bean

class RcCopyBean {

    var type: String? = null
    var data: DataEntity? = null

    class DataEntity {
        var text: String? = null
    }
}
