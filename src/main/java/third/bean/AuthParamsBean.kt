/*
 * Holds an optional uid, token and deviceId, each defaulting to null.
 */
package third.bean

data class AuthParamsBean(
    val uid: String? = null,
    val token: String? = null,
    val deviceId: String? = null
)
