/*
 * Client contract with ready states; CLOSE_NORMAL is the standard websocket normal-closure code,
 * 1000.
 */
package com.zendavia.cloudtech.websocket;

public interface IWebSocketClientG {
    int CLOSE_NORMAL = 1000;
    enum ReadyState {
        CONNECTING, OPEN, CLOSING, CLOSED;
    }

    void connect(final String cookieStr);

    boolean sendObject(Object object);

    boolean closeBySelf();

    void reconnect();

    void cancel();
}
