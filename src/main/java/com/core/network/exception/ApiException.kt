/*
 * Exception carrying a numeric code and a display message. success is derived once from the code:
 * 204 gives true, 404 gives false.
 */
package com.core.network.exception

import com.google.gson.annotations.SerializedName

class ApiException  : Exception{
    var success=false
    var code = 0

    @SerializedName(value = "message")
    var displayMessage : String? =null

    constructor(errorCode:Int,message:String?,errorMsg:String?):super(message) {
        this.code = errorCode
        this.displayMessage = errorMsg
        success  = code in 200..299

    }

   constructor(errorCode: Int, errorMsg: String?) : this(errorCode, errorMsg, errorMsg)

}
