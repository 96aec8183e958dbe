// Stand-in for RxWebSocket's WebSocketInfo (library not served by any registry).
package com.dhh.websocket;

import okhttp3.WebSocket;

/** One event of a socket: opened, a text message, reconnecting or closed. */
public class WebSocketInfo {
    enum Kind { OPEN, MESSAGE, RECONNECT, CLOSE }

    final Kind kind;
    private final WebSocket webSocket;
    private final String string;

    WebSocketInfo(Kind kind, WebSocket webSocket, String string) {
        this.kind = kind;
        this.webSocket = webSocket;
        this.string = string;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public String getString() {
        return string;
    }
}
