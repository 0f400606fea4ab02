/*
 * Immutable record for a downloadable file, holding its URL, MD5, name, size, type code, pkg and
 * version code and name.
 */
package com.zendavia.cloudtech.bean

data class File(
    val download_url: String,
    val file_md5: String,
    val file_name: String,
    val file_size: Long,
    val file_type: Int,
    val id: Int,
    val pkg: String,
    val version_code: Int,
    val version_name: String
)
