/*
 * Holds upload credentials plus current and expiry times, all as strings.
 */
package com.zendavia.cloudtech.bean

data class UploadTokenBean(
        val AccessKeyId: String,
        val CurrentTime: String,
        val ExpiredTime: String,
        val SecretAccessKey: String,
        val SessionToken: String
)
