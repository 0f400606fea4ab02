package com.zendavia.cloudtech.websocket;

import com.zendavia.cloudtech.net.Contact;
import com.zendavia.cloudtech.net.SPUtilsUser;
import com.zendavia.cloudtech.utils.LogUtils;

/**
 * Dials the push websocket. The wss_token saved at login goes out as the M-Token header
 * (SocketHeaderInterceptor of the client that GameStreamInit sets up).
 */
public class WebSocketHelper {

    private static final String TAG = "WebSocketHelper";
    private static final WebSocketHelper INSTANCE = new WebSocketHelper();

    /**
     * The token the server answered 401 to. Until login saves another token, nothing dials.
     */
    private volatile String mRefusedToken;

    public static WebSocketHelper instance() {
        return INSTANCE;
    }

    /**
     * Closes the current socket, if any, and opens a new one to the push host.
     */
    public synchronized void connect() {
        if (isRemoteLogin()) {
            LogUtils.logSocket(TAG + " token refused, not connecting");
            return;
        }
        String wssUrl = Contact.INSTANCE.getWssUrl();
        LogUtils.logSocket(TAG + " connect " + wssUrl);
        WebSocketClientWrapperG client = WebSocketClientWrapperG.getInstance();
        client.disConnect();
        client.connect(wssUrl);
    }

    /**
     * True while the saved token is the one the server refused: the account signed in on another
     * device.
     */
    public boolean isRemoteLogin() {
        String refusedToken = mRefusedToken;
        return refusedToken != null && refusedToken.equals(SPUtilsUser.INSTANCE.getWssToken());
    }

    void onTokenRefused(String token) {
        LogUtils.logSocket(TAG + " token refused by the server");
        mRefusedToken = token;
    }
}
