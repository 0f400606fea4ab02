package util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

/**
 * Gson conversion used across the app.
 */
object JsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun toJson(src: Any?): String = gson.toJson(src)

    /** null for null or empty input, and for text that is not JSON of that type (callers test for null). */
    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T? = try { gson.fromJson(json, classOfT) } catch (e: JsonSyntaxException) { null }

    /** For generic types (a TypeToken's type); the caller casts the result. */
    @JvmStatic
    fun fromJson(json: String?, typeOfT: Type): Any? = gson.fromJson(json, typeOfT)
}
