/*
 * Generic response wrapper that reads from one of two field layouts. While result still holds the
 * -99 sentinel, isSuccess and getData1 use success and data. Once result is set, they use
 * IsSuccess and Games. transform copies the chosen fields into a BaiduResponse.
 */
package com.zendavia.cloudtech.bean

class Response<T> {
    var code: Int = 0
    private var msg: String? = null

    // A null or empty msg falls back to Message
    fun getMsg(): String? = if (msg.isNullOrEmpty()) Message else msg

    fun setMsg(msg: String?) {
        this.msg = msg
    }

    var data: T? = null
    var last_modify_time: String? = null
    var extra: Any? = null
    var status: Int = 0
    var url: String? = null
    var txt: String? = null
    var ckd: Map<String, String>? = null
    /**
     * Sentinel meaning result was never assigned, and result starts at it.
     */
    val RESULT_CODE = -99
    var result = RESULT_CODE
    var ckw: String? = null
    var IsSuccess: Boolean = false
        @JvmName("IsSuccess")
        get() {
            // The sentinel yields false and 0 yields true, while any other result returns the
            // stored field.
            if (result == RESULT_CODE) {
                return false
            } else if (result == 0) {
                return true
            }
            return field
        }
    var success: Boolean = false

    fun isSuccess(): Boolean {
        return if (result == RESULT_CODE) success else IsSuccess
    }
    var Message: String? = null
    var Games: T? = null
    @JvmName("getData1")
    fun getData1(): T? {
        return if (result == RESULT_CODE) data else Games
    }
    @JvmName("setData1")
    fun setData1(data: T) {
        this.data = data
    }

    var show: String? = null

    fun transform(): BaiduResponse<T>? {
        // The branch depends on Games being non-null, not on result. The first branch puts getMsg
        // into three slots, and the else branch passes the raw msg twice plus show.
        return if (Games!=null) {
            return BaiduResponse<T>(
                getData1(),
                getMsg(),
                getMsg(),
                getMsg(),
                code,
                status
            )
        } else {
            BaiduResponse<T>(data, msg, msg, show, code, status)
        }

    }

}
