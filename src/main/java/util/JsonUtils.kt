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

    /** For generic types (a TypeToken's type); the caller casts the result. */
    @JvmStatic
    fun fromJson(json: String?, typeOfT: Type): Any? = gson.fromJson(json, typeOfT)
}
