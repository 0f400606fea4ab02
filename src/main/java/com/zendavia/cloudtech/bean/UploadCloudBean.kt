/*
 * Holds one flat record of identifiers, string timestamps, status and error fields, retry and
 * scheduling settings, and a nested Extra value, with no logic beyond what a Kotlin data class
 * generates.
 */
package com.zendavia.cloudtech.bean

/**
 * All 35 properties are non-null vars without defaults, so each must be supplied when
 * constructing, and generated equals, hashCode, toString and copy use every one of them.
 */
data class UploadCloudBean(
    var async: Boolean,
    var batchUid: String,
    var canRetry: Boolean,
    var createTime: String,
    var createdBy: String,
    var delayStartSeconds: Int,
    var delayStartTime: String,
    var deleted: Boolean,
    var description: String,
    var endTime: String,
    var errorCode: Int,
    var errorMessage: String,
    var extra: Extra,
    var filePushType: String,
    var fileUid: String,
    var from: String,
    var groupCode: String,
    var id: String,
    var idcCode: String,
    var intervalMilSeconds: Int,
    var maxBatchConcurrent: Int,
    var onlyPush: Boolean,
    var proxyCode: String,
    var sak: String,
    var scriptCode: String,
    var sqlVersion: Int,
    var startTime: String,
    var status: String,
    var subTaskStatusCount: String,
    var tag: String,
    var uid: String,
    var updateTime: String,
    var updatedBy: String,
    var ver: String,
    var waitRound: Boolean
)
