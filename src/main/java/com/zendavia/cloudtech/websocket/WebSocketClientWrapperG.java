package com.zendavia.cloudtech.websocket;

import com.zendavia.cloudtech.websocket.business.WebSocketClientWrapperIpG;

/**
 * The app-wide push connection. WebSocketClientWrapperIpG is the same wrapper (its getInstance()
 * hands out this class's single instance), so this class takes all of its behaviour from it.
 */
public class WebSocketClientWrapperG extends WebSocketClientWrapperIpG {
}
