/*
 * Pairs an app key with its secret, both required at construction.
 */
package com.zendavia.cloudtech.bean

data class MerchantInfo(
    var appSecret: String,
    var appkey: String
)
