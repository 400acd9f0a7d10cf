package com.velvera.ssm.web.websocket;

import java.io.Serializable;
import java.util.function.Supplier;

import org.apache.wicket.protocol.ws.api.IWebSocketConnection;

/**
 * <p>
 * A function to provide {@link org.apache.wicket.protocol.ws.api.IWebSocketConnection} implementation object.
 * </p>
 *
 */
@FunctionalInterface
public interface WebSocketConnectionProvider extends Supplier<IWebSocketConnection>, Serializable {
}
