/*
 * One Gson instance serves both directions: responses are parsed through a type adapter for the
 * declared type, and request bodies go to Gson's own converter factory.
 */
package converter

import com.core.network.converter.ResponseBodyConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Reads response bodies with the project's ResponseBodyConverter; request bodies are written as
 * Gson JSON.
 */
class ResponseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // getAdapter resolves the Gson adapter for the declared response type, such as a List of
        // beans, which the converter uses to parse the body.
        return ResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        return GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to build one; JvmStatic lets Java
         * call it on the class.
         */
        @JvmStatic
        fun create(): ResponseConverterFactory = ResponseConverterFactory(Gson())
    }
}
