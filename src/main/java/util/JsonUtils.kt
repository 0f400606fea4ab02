package util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Gson conversion used across the app.
 */
object JsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun toJson(src: Any?): String = gson.toJson(src)

    /** null for null or empty input; malformed JSON throws JsonSyntaxException. */
    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T = gson.fromJson(json, classOfT)

    @JvmStatic
    fun <T> fromJson(json: String?, typeOfT: Type): T = gson.fromJson(json, typeOfT)
}
