/*
 * Subscribes a subscriber to a DlyBaseResponse stream after applying
 * ResponseTransformer.rxSchedulerHelper1 and then flatMapResponse. flatMapResponse replaces each
 * response with a one-item Observable from wrapResponse. The same subscriber is passed down so
 * that wrapResponse can send it errors raised while emitting.
 */
package com.zendavia.cloudtech.utils;

import com.core.network.response.ResponseTransformer;
import com.core.network.schedulers.CommonSubscriber;
import com.zendavia.cloudtech.bean.DlyBaseResponse;

public class ResponseUtils {

    public static <T> io.reactivex.disposables.Disposable subscribeResponse(io.reactivex.Observable<DlyBaseResponse<T>> observable, CommonSubscriber<DlyBaseResponse<T>> subscriber) {
        // subscribeWith returns the subscriber itself, which is handed back as the Disposable used
        // for cancelling.
        return observable
                .compose(ResponseTransformer.rxSchedulerHelper1())
                .compose(flatMapResponse(subscriber))
                .subscribeWith(subscriber);
    }

    public static <T> io.reactivex.Observable<T> wrapResponse(final T response, final CommonSubscriber subscriber) {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<T> emitter) {
                try {
                    // Emits the single response and completes. A Throwable thrown while emitting
                    // is printed and passed straight to the subscriber's onError instead of
                    // through the emitter; when the subscriber is null, only the print happens.
                    emitter.onNext(response);
                    emitter.onComplete();
                } catch (Throwable th) {
                    th.printStackTrace();
                    if (subscriber != null) {
                        subscriber.onError(th);
                    }
                }
            }
        });
    }

    public static <T> io.reactivex.ObservableTransformer<DlyBaseResponse<T>, DlyBaseResponse<T>> flatMapResponse(final CommonSubscriber<DlyBaseResponse<T>> subscriber) {
        return new io.reactivex.ObservableTransformer<DlyBaseResponse<T>, DlyBaseResponse<T>>() {
            @Override
            public io.reactivex.Observable<DlyBaseResponse<T>> apply(io.reactivex.Observable<DlyBaseResponse<T>> upstream) {
                return upstream.flatMap(new io.reactivex.functions.Function<DlyBaseResponse<T>, io.reactivex.Observable<DlyBaseResponse<T>>>() {
                    @Override
                    public io.reactivex.Observable<DlyBaseResponse<T>> apply(final DlyBaseResponse<T> response) {
                        return ResponseUtils.wrapResponse(response, subscriber);
                    }
                });
            }
        };
    }
}
