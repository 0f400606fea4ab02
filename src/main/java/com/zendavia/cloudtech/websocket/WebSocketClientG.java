package com.zendavia.cloudtech.websocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One OkHttp websocket to one url. The wrapper makes a new client for each connect; the
 * callbacks go to its WebSocketHandler until disConnect.
 */
public class WebSocketClientG {

    private final OkHttpClient mOkHttpClient;
    private final String mWssUrl;
    private final WebSocketHandler mWebSocketHandler;
    private WebSocket mWebSocket;
    /**
     * Set by disConnect: the late close or failure callbacks of a socket closed on purpose are not
     * passed on, so they cannot mark a newer connection as down.
     */
    private volatile boolean mClosedBySelf;

    public interface WebSocketHandler {
        void preParseOnOpen(WebSocket webSocket, Response response);

        void preParseOnMessage(WebSocket webSocket, String text);

        void preParseOnMessage(WebSocket webSocket, ByteString bytes);

        void preParseOnClosing(WebSocket webSocket, int code, String reason);

        void preParseOnClosed(WebSocket webSocket, int code, String reason);

        void preParseOnFailure(WebSocket webSocket, Throwable throwable, Response response);
    }

    public WebSocketClientG(OkHttpClient okHttpClient, String wssUrl, WebSocketHandler webSocketHandler) {
        mOkHttpClient = okHttpClient;
        mWssUrl = wssUrl;
        mWebSocketHandler = webSocketHandler;
    }

    public void connect() {
        Request request = new Request.Builder().url(mWssUrl).build();
        mWebSocket = mOkHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (!mClosedBySelf) {
                    mWebSocketHandler.preParseOnOpen(webSocket, response);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (!mClosedBySelf) {
                    mWebSocketHandler.preParseOnMessage(webSocket, text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (!mClosedBySelf) {
                    mWebSocketHandler.preParseOnMessage(webSocket, bytes);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                if (!mClosedBySelf) {
                    mWebSocketHandler.preParseOnClosing(webSocket, code, reason);
                }
                webSocket.close(code == 1005 ? IWebSocketClientG.CLOSE_NORMAL : code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (!mClosedBySelf) {
                    mWebSocketHandler.preParseOnClosed(webSocket, code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!mClosedBySelf) {
                    mWebSocketHandler.preParseOnFailure(webSocket, t, response);
                }
            }
        });
    }

    public void disConnect() {
        mClosedBySelf = true;
        if (mWebSocket != null) {
            mWebSocket.close(IWebSocketClientG.CLOSE_NORMAL, null);
            mWebSocket = null;
        }
    }

    public boolean isSocketExist() {
        return mWebSocket != null;
    }

    /**
     * A String goes out as a text frame, a ByteString as a binary frame. False when there is no
     * socket or OkHttp does not take the frame (closing, or its queue is full).
     */
    public boolean send(Object payload) {
        WebSocket webSocket = mWebSocket;
        if (webSocket == null) {
            return false;
        }
        if (payload instanceof ByteString) {
            return webSocket.send((ByteString) payload);
        }
        return webSocket.send(String.valueOf(payload));
    }
}
