/*
 * Pairs a total count with a list of GroupFileBean entries.
 */
package com.zendavia.cloudtech.bean

/**
 * Nothing ties total to content.size, so the two can differ.
 */
data class FileContent(
    var total: Int,
    var content: List<GroupFileBean>
)
