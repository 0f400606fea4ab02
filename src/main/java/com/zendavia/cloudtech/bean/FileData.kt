/*
 * Groups a File with its MD5 string and an integer existence flag.
 */
package com.zendavia.cloudtech.bean

/**
 * is_exist is an Int rather than a Boolean, so callers must interpret its value themselves.
 */
data class FileData(
    val file: File,
    val file_md5: String,
    val is_exist: Int
)
