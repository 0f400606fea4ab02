/*
 * Serializable container pairing one Connect value with lists of Info and Room.
 */
package com.zendavia.cloudtech.bean

import java.io.Serializable

data class RcConnectBean(
    val connect: Connect,
    val info: List<Info>,
    val room: List<Room>
) : Serializable {
}
