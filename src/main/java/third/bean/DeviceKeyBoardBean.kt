/*
 * Holds keyboard state from a push message; every field defaults to false or 0.
 */
package third.bean

data class DeviceKeyBoardBean(

    val IMEIsActive: Boolean = false,

    val inputType: Int = 0,

    val imeOptions: Int = 0)
