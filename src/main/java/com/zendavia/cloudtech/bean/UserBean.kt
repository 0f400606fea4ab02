/*
 * Holds a user's phone, name, file sizes and maximum server group.
 */
package com.zendavia.cloudtech.bean

data class UserBean(
        val file_size: Long,
        val max_file_size: Long,
        val max_server_group: Int,
        val phone: String,
        val username: String
)
