/*
 * Passes each request on unchanged, rebuilding it without any modification before proceeding down
 * the chain.
 */
package com.zendavia.cloudtech.websocket;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request request = originalRequest.newBuilder()
                .build();
        Response proceed = chain.proceed(request);
        return proceed;
    }
}
