/*
 * Immutable pairing of an integer status with a list of FileData.
 */
package com.zendavia.cloudtech.bean

data class CheckFileBean(

        val file_data: List<FileData>,
        val status: Int
)
