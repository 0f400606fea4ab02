/*
 * Retrofit interface for posting an analysis log and device identifier reports; IPresenter obtains
 * an instance from NetWorkManager. Three methods post to the same vivo report path and differ only
 * by name, while the oppo and xiaomi reports use their own paths.
 */
package com.zendavia.cloudtech.net

import com.zendavia.cloudtech.bean.DlyBaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import r4.AnalysisLog
import retrofit2.http.Body
import retrofit2.http.POST

interface NetBoomApi {
    /**
     * The leading slash makes Retrofit resolve the path from the base URL's host, dropping any
     * path the base URL has.
     */
    @POST("/v1/log/analysisLog")
    fun logMagicMirror(@Body body: AnalysisLog?): Observable<DlyBaseResponse<Any>>

    /**
     * Only logMagicMirror has a typed response; the others emit Any, leaving the shape of the
     * result to the converter.
     */
    @POST("/v1/common/vivo/phone/report")
    fun logLoginLog(@Body body: RequestBody): Observable<Any>

    /**
     * 上报alg oaid
     */
    @POST("/v1/common/vivo/phone/report")
    fun installOaid(@Body body: RequestBody): Observable<Any>

    /**
     * 支付成功 上报m oaid 域名
     */
    @POST("/v1/common/vivo/phone/report")
    fun payOaid(@Body body: RequestBody): Observable<Any>

    @POST("/v1/common/oppo/cloud/report")
    fun uploadOaid(@Body body: RequestBody): Observable<Any>

    /**
     * 小米oaid
     * */
    @POST("/v1/common/xiaomi/report")
    fun xiaomiOaid(@Body body: RequestBody): Observable<Any>
}
