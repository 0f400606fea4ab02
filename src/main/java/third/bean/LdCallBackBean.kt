/*
 * Mutable holder for callback results: message, request name, url, ip, port, code and response
 * buffer. Every field starts at null or 0.
 */
package third.bean

import java.nio.ByteBuffer

class LdCallBackBean(msg: String?, reqName: String?, url: String?, pushUrl: String, code: Int, resData: ByteBuffer?) {
    var Msg: String? = null
    var ReqName: String? = null
    var url: String? = null
    var ip: String? = null
    var port: String? = null
    var Code: Int = 0
    var ResData: ByteBuffer? = null
}
