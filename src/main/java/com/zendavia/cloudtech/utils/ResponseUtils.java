package com.zendavia.cloudtech.utils;

import com.core.network.response.ResponseTransformer;
import com.core.network.schedulers.CommonSubscriber;
import com.zendavia.cloudtech.bean.DlyBaseResponse;

public class ResponseUtils {

    public static <T> l8.b_2 subscribeResponse(i8.h_2<DlyBaseResponse<T>> observable, CommonSubscriber<DlyBaseResponse<T>> subscriber) {
        return observable
                .c(ResponseTransformer.rxSchedulerHelper1())
                .c(flatMapResponse(subscriber))
                .A(subscriber);
    }

    /**
     * Emits the single response and then completes. A Throwable raised while emitting is printed
     * and sent straight to subscriber.onError, not through the emitter. With a null subscriber it
     * is only printed.
     */
    public static <T> i8.h_2<T> wrapResponse(final T response, final CommonSubscriber subscriber) {
        return i8.h_2.d(new i8.j_2<T>() {
            @Override
            public void a(i8.i_2<T> emitter) {
                try {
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

    /**
     * Every upstream response goes through wrapResponse with this same subscriber, so errors
     * during emission reach that subscriber directly.
     */
    public static <T> i8.l_2<DlyBaseResponse<T>, DlyBaseResponse<T>> flatMapResponse(final CommonSubscriber<DlyBaseResponse<T>> subscriber) {
        return new i8.l_2<DlyBaseResponse<T>, DlyBaseResponse<T>>() {
            @Override
            public i8.h_2<DlyBaseResponse<T>> a(i8.h_2<DlyBaseResponse<T>> upstream) {
                return upstream.h(new o8.f_2<DlyBaseResponse<T>, i8.h_2<DlyBaseResponse<T>>>() {
                    @Override
                    public i8.h_2<DlyBaseResponse<T>> apply(final DlyBaseResponse<T> response) {
                        return ResponseUtils.wrapResponse(response, subscriber);
                    }
                });
            }
        };
    }
}
