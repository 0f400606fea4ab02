/*
 * Sets up the websocket client and links it to activity lifecycle. initWebSocket installs a fresh
 * stub and an OkHttp client that adds the token header, uses no proxy and does not retry on
 * connection failure. onResume and onPause do nothing when no wss token is stored; otherwise they
 * add or remove a background observer keyed by the activity's simple class name, and onResume also
 * runs checkConnectAlive.
 */
package com.zendavia.cloudtech.websocket;

import android.content.Context;
import android.text.TextUtils;

import com.zendavia.cloudtech.net.SPUtilsUser;

import java.net.Proxy;

import okhttp3.OkHttpClient;

public class GameStreamInit {
    public static void init(Context inst) {
        initWebSocket();
    }

    public static void initWebSocket() {
        // Replaces any stub already installed, so later casts to CloudPcWebsocketHandleStub in
        // this package rely on this call.
        WebSocketClientWrapperG.getInstance().setWebSocketHandleStub(new CloudPcWebsocketHandleStub());
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(false)
                //请求头部拦截器
                .addInterceptor(new SocketHeaderInterceptor())
                //不使用代理
                .proxy(Proxy.NO_PROXY);
        OkHttpClient okHttpClient = builder.build();
        WebSocketClientWrapperG.getInstance().initOkhttpClient(okHttpClient);
    }

    public static void onPause(Context activity) {
        if (TextUtils.isEmpty(SPUtilsUser.INSTANCE.getWssToken())) {
            return;
        }
        if (WebSocketClientWrapperG.getInstance().getWebSocketHandleStub() != null) {
            // Observers are keyed by simple class name, so two activities with the same simple
            // name share one key.
            WebSocketClientWrapperG.getInstance().getWebSocketHandleStub().removeObserver(activity.getClass().getSimpleName());
        }
    }

    public static void onResume(Context activity) {
        if (TextUtils.isEmpty(SPUtilsUser.INSTANCE.getWssToken())) {
            return;
        }
        if (WebSocketClientWrapperG.getInstance().getWebSocketHandleStub() != null) {
            // The cast relies on the installed stub being a CloudPcWebsocketHandleStub, which
            // initWebSocket guarantees.
            WebSocketClientWrapperG.getInstance().getWebSocketHandleStub().addObserver(activity.getClass().getSimpleName(), new BackgroundDataObserverImp(activity), -1);
            ((CloudPcWebsocketHandleStub) WebSocketClientWrapperG.getInstance().getWebSocketHandleStub()).checkConnectAlive();
        }
    }
}
