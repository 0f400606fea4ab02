/*
 * Wraps a WebSocketClientG built from an injected OkHttpClient and forwards each socket callback
 * to one AbstractWebSocketHandleStub while tracking connection flags. initOkhttpClient must run
 * before connect, and a stub must be set before connect or the socket is never opened. The inner
 * handler passes open, message, closing, closed and failure events to the stub. Open sets both
 * flags, closed and failure clear isConnected, and disConnect clears both. getInstance hands out a
 * static WebSocketClientWrapperG held by this class.
 */
package com.zendavia.cloudtech.websocket.business;

import com.zendavia.cloudtech.utils.LogUtils;
import com.zendavia.cloudtech.websocket.AbstractWebSocketHandleStub;
import com.zendavia.cloudtech.websocket.WebSocketClientG;
import com.zendavia.cloudtech.websocket.WebSocketClientWrapperG;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * WebSocketClient 包装类
 */

public class WebSocketClientWrapperIpG {

  private static final String TAG = "WebSocket ClientWrapper ";
  private static final WebSocketClientWrapperG INSTANCE = new WebSocketClientWrapperG();

  private OkHttpClient innerOkhttpClient;
  private AbstractWebSocketHandleStub mWebSocketHandleStub;
  private WebSocketClientG mWebSocketClientG;

  /**
   * Static, so every wrapper instance shares it: set on the first open and cleared only by
   * disConnect, so it means a connection has opened since the last explicit disconnect.
   */
  private static boolean hasConnected = false;

  /**
   * Per-instance live flag: true after open, false after closed, failure or disConnect; a closing
   * event alone leaves it true.
   */
  private boolean isConnected = false;

  private WebSocketClientG.WebSocketHandler mWebSocketHandler = new WebSocketClientG.WebSocketHandler() {
    @Override
    public void preParseOnClosed(WebSocket webSocket, int code, String reason) {
      if (mWebSocketHandleStub != null) {
        mWebSocketHandleStub.handleCloseInfo(webSocket, code, reason);
      }

      isConnected = false;

    }

    @Override
    public void preParseOnClosing(WebSocket webSocket, int code, String reason) {
      if (mWebSocketHandleStub != null) {
        mWebSocketHandleStub.handleCloseInfo(webSocket, code, reason);
      }
    }

    @Override
    public void preParseOnFailure(WebSocket webSocket, Throwable throwable, Response response) {
      if (mWebSocketHandleStub != null) {
        mWebSocketHandleStub.handleFailure(webSocket, throwable, response);
      }

      isConnected = false;

    }

    @Override
    public void preParseOnMessage(WebSocket webSocket, String text) {
      if (mWebSocketHandleStub != null) {
        mWebSocketHandleStub.handleMessage(webSocket, text);
      }
    }

    @Override
    public void preParseOnOpen(WebSocket webSocket, Response response) {
      if (mWebSocketHandleStub != null) {
        mWebSocketHandleStub.handleConnect(webSocket, response);

        // Both flags are set only when a stub exists, so an open with no stub leaves them
        // unchanged.
        isConnected = true;
        hasConnected = true;

      }
    }

    @Override
    public void preParseOnMessage(WebSocket webSocket, ByteString bytes) {
      if (mWebSocketHandleStub != null) {
        mWebSocketHandleStub.handleMessage(webSocket, bytes);
      }
    }
  };

  public static WebSocketClientWrapperG getInstance() {
    return INSTANCE;
  }

  public void connect(String wssUrl) {
    if (innerOkhttpClient == null) {
      throw new IllegalStateException("Not initialized OkhttpClient");
    }
    // Each call builds a new client and replaces the reference; WebSocketHandleG.connect
    // disconnects the old one before calling this.
    mWebSocketClientG = new WebSocketClientG(innerOkhttpClient, wssUrl, mWebSocketHandler);
    // With no stub the client is created but never opened, so no events arrive.
    if (mWebSocketHandleStub != null) {
      mWebSocketClientG.connect();
    }
  }

  public void connect(String wssUrl,boolean needReturn) {
  }

  public void disConnect() {
    if (mWebSocketClientG != null) {
      mWebSocketClientG.disConnect();
    }

    isConnected = false;
    hasConnected = false;

  }

  public AbstractWebSocketHandleStub getWebSocketHandleStub() {
    return mWebSocketHandleStub;
  }

  public boolean hasConnected() {
    return hasConnected;
  }

  public void initOkhttpClient(OkHttpClient okHttpClient) {
    this.innerOkhttpClient = okHttpClient;
  }

  public boolean isConnected() {

    return isConnected;
  }

  public boolean isSocketExist() {
    return mWebSocketClientG != null && mWebSocketClientG.isSocketExist();
  }

  /**
   * mWebSocketClientG is assigned only in connect, so this needs an earlier connect; the boolean
   * comes straight from WebSocketClientG.send.
   */
  public boolean send(Object payload) {
    LogUtils.log(TAG + " send: " + payload);
    return mWebSocketClientG.send(payload);
  }

  public void setWebSocketHandleStub(AbstractWebSocketHandleStub webSocketHandleStub) {
    this.mWebSocketHandleStub = webSocketHandleStub;
    // initListener runs every time a non-null stub is set.
    if (mWebSocketHandleStub != null) {
      mWebSocketHandleStub.initListener();
    }
  }
}
