/*
 * Rx transformers for network calls. The scheduler helpers subscribe upstream on the IO scheduler
 * and deliver results on the Android main thread. handleResult unwraps a Response envelope. Any
 * upstream error is first converted by CustomException.handleException and re-emitted as an error.
 * Each successful Response then goes through ResponseFunction, which emits its data or signals an
 * ApiException.
 */
package com.core.network.response

import com.core.network.exception.ApiException
import com.core.network.exception.CustomException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object ResponseTransformer {
    @JvmStatic
    fun <T> rxSchedulerHelper1(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T : Any?> handleResult(): ObservableTransformer<Response<T>, T> {
        return ObservableTransformer { upstream ->
            upstream.onErrorResumeNext(ErrorResumeFunction())
                .flatMap(ResponseFunction())
        }
    }

    /**
     * 切换线程
     */
    fun <T> rxSchedulerHelper(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }


    class ErrorResumeFunction<T : Any?> : Function<Throwable, ObservableSource<out Response<T>>> {
        override fun apply(t: Throwable): ObservableSource<out Response<T>> {
           return  Observable.error(CustomException.handleException(t))
        }
    }

    class ResponseFunction<T> : Function<Response<T>, Observable<T>> {
        override fun apply(t: Response<T>): Observable<T> {
            val  status:Int=t.status
            val  code:Int=t.code
            // A response passes when either code or status is 200, so code 0 with status 200 still
            // passes. A passing response with null data completes without emitting anything, and
            // any other response errors with ApiException(code, message).
            return if (code== 200||status== 200) {
                t.data?.let { Observable.just<T>(it) } ?: Observable.empty()
            }
            else Observable.error(ApiException(code,t.message))
        }
    }
}
