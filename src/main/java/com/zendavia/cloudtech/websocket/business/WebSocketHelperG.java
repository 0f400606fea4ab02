/*
 * Builds the WebSocket URL for WebSocketHandleG.connect by appending the IP string, unescaped, as
 * the ip query value of the release endpoint.
 */
package com.zendavia.cloudtech.websocket.business;

public class WebSocketHelperG {
    //测试地址
    private static final String DEBUG_WSS_URL = "wss://wss-test.example/ipClient?ip=";
    //正式地址
    private static final String RELEASE_WSS_URL = "wss://wss.example/ipClient?ip=";

    private static WebSocketHelperG Instance = new WebSocketHelperG();


    /**
     * A null IP yields the base URL ending in the text null, because StringBuilder appends null
     * that way.
     */
    public static String getWssUrl(String dataIp) {
        StringBuilder sb = new StringBuilder();
        sb.append(RELEASE_WSS_URL);
        sb.append(dataIp);
        return sb.toString();
    }

    public WebSocketHelperG getInstance() {
        return Instance;
    }
}
