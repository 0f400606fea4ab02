/*
 * Holds a parsed camera or microphone push command; notifyEvent reads typestr and start, where a
 * start of 0 means stop.
 */
package third.bean

data class PushMsgCameraInfoBean(
    val typestr: String = "",
    val facing: Int = 0,
    val start: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val devtype: Int = 0,
    val bits_per_sample: Int = 0,
    val channels: Int = 0,
    val sample_rate: Int = 0
)
