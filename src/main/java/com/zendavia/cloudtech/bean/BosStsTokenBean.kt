/*
 * Storage credentials plus bucket target, all nullable; only sessionToken has a default, an empty
 * string.
 */
package com.zendavia.cloudtech.bean

data class BosStsTokenBean(
    var accessKeyId: String?,
    var bucket: String?,
    var bucketPath: String?,
    var endpoint: String?,
    var expiration: String?,
    var secretAccessKey: String?,
    var sessionToken: String? = ""
)
