/*
 * Exposes one shared string constant, SDK_UCID, through a singleton object.
 */
package third.constants

object LdConstants {
    val SDK_UCID: String = "YOUR_SDK_UCID"
}
