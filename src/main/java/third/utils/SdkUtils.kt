/*
 * Turns buffer bytes into UTF-8 text and parses JSON strings into keyboard or camera push beans.
 * Every helper swallows failures and returns an empty string or null rather than throwing, so
 * callers must check results.
 */
package third.utils

import java.nio.ByteBuffer
import java.nio.charset.Charset

import util.JsonUtils

import third.bean.DeviceKeyBoardBean
import third.bean.PushMsgCameraInfoBean

object SdkUtils {
    fun byteBufferToString(byteBuffer: ByteBuffer?): String {
        try {
            // Decoding reads the buffer's remaining bytes and advances its position.
            return Charset.forName("utf-8").decode(byteBuffer).toString()
        } catch (e: Exception) {
            return ""
        }
    }

    fun getDeviceKeyBoardInfo(str: String?): DeviceKeyBoardBean? {
        // Null or empty input, like unparseable JSON, yields null.
        if (str != null && str.isNotEmpty()) {
            try {
                return JsonUtils.fromJson(str, DeviceKeyBoardBean::class.java)
            } catch (e: Throwable) {
            }
        }
        return null
    }

    fun getPushMsgExCameraInfo(str: String?): PushMsgCameraInfoBean? {
        if (str != null && str.isNotEmpty()) {
            try {
                return JsonUtils.fromJson(str, PushMsgCameraInfoBean::class.java)
            } catch (e: Throwable) {
            }
        }
        return null
    }
}
