/*
 * Adds the stored wss token as an M-Token header to every request made by the client that
 * GameStreamInit builds. addHeader appends, so any M-Token header already on the request is kept
 * next to the new one. The token is read on each request, so a changed token applies to the next
 * connection attempt.
 */
package com.zendavia.cloudtech.websocket;

import com.zendavia.cloudtech.net.SPUtilsUser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SocketHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request compressedRequest = originalRequest.newBuilder()
                .addHeader("M-Token", SPUtilsUser.INSTANCE.getWssToken()) // 全局header
                .build();
        return chain.proceed(compressedRequest);
    }
}
