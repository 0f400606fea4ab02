/*
 * Holds one file record with its url, md5, size, unzip password and version fields; no field has a
 * default, so each value must be supplied at construction.
 */
package com.zendavia.cloudtech.bean

data class GroupFileBean(
    var canUnsafeDownload: Boolean,
    var createTime: String,
    var createdBy: String,
    var deleted: Boolean,
    var extra: Group,
    var groupCode: String,
    var id: Int,
    var md5: String,
    var name: String,
    var own: String,
    var pkg: String,
    var sak: String,
    var size: Int,
    var sqlVersion: Int,
    var suffix: String,
    var uid: String,
    var unzipPassword: String,
    var updateTime: String,
    var updatedBy: String,
    var url: String,
    var versionCode: Int,
    var versionName: String,
)
