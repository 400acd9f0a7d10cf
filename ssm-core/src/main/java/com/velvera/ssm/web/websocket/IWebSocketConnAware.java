/*
 * Lets a type expose its WebSocket connection, with none by default.
 */
package com.velvera.ssm.web.websocket;

import org.apache.wicket.protocol.ws.api.IWebSocketConnection;

public interface IWebSocketConnAware {

    default IWebSocketConnection getWSConn() {
        return null;
    }
}
