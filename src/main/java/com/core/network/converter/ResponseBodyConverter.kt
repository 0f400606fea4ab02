/*
 * Retrofit converter that turns an OkHttp response body into a T using a Gson TypeAdapter. convert
 * reads the whole body as text and re-encodes it with the Content-Type charset, or UTF-8 when
 * there is none. It then reads that text through a Gson-configured JsonReader into the adapter.
 */
package com.core.network.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import okhttp3.ResponseBody
import retrofit2.Converter

class ResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {
    companion object {
        private val UTF_8 = Charset.forName("UTF-8")
        private const val TAG = "ResponseBodyConverter"
    }



    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        val response = value.string()
        val contentType = value.contentType()
        // contentType.charset(UTF_8) returns UTF-8 when the header names no charset, so charset
        // ends up non-null on both branches.
        val charset: Charset? = if (contentType != null) contentType.charset(UTF_8) else UTF_8
        val inputStream = ByteArrayInputStream(response.toByteArray(charset!!))
        val reader = InputStreamReader(inputStream, charset!!)
        val jsonReader: JsonReader = gson.newJsonReader(reader)
        value.use {
            return adapter.read(jsonReader)
        }
    }
}
