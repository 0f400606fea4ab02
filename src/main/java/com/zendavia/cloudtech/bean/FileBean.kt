/*
 * Holds one file record's metadata as mutable properties; none is nullable, so every value must be
 * supplied at construction.
 */
package com.zendavia.cloudtech.bean

/**
 * Equality, hashCode and copy cover all twenty properties; size and the timestamps are kept as
 * strings, not numbers.
 */
data class FileBean(
    var canUnsafeDownload: Boolean,
    var createTime: String,
    var createdBy: String,
    var deleted: Boolean,
    var groupCode: String,
    var id: Int,
    var md5: String,
    var name: String,
    var own: String,
    var pkg: String,
    var size: String,
    var sqlVersion: Int,
    var suffix: String,
    var uid: String,
    var unzipPassword: String,
    var updateTime: String,
    var updatedBy: String,
    var url: String,
    var versionCode: String,
    var versionName: String
)
