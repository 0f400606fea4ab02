/*
 * Wraps a single mutable group name in a data class, so two groups compare equal by name.
 */
package com.zendavia.cloudtech.bean

data class Group(
    var groupName: String
)
