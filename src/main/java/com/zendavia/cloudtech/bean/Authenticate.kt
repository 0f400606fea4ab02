/*
 * Holds name and id_card as read-only vals, both initialised empty.
 */
package com.zendavia.cloudtech.bean

class Authenticate {
    val name: String = ""
    val id_card: String = ""
}
