/*
 * Gives subclasses a JSON round trip, creating a new Gson instance on each call.
 */
package com.zendavia.cloudtech.bean

import com.google.gson.Gson

open class CommonConfig {

    fun toJson(): String =
        Gson().toJson(this)

    companion object {
        fun <T> fromJson(json: String, clazz: Class<T>): T =
            Gson().fromJson(json, clazz)
    }
}
