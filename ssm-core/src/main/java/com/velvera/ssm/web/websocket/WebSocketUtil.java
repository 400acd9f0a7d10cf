/*
 * Helpers that resolve a Wicket application by name, bind it and a signed-in SSM session to the
 * current thread, and look up a WebSocket connection. getWSConn calls getWSSession first, so a
 * connection is looked up only after the session check passes and the application is bound in
 * ThreadContext. A failed check removes the connection from the registry.
 */
package com.velvera.ssm.web.websocket;

import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.SSMWebSession;

import org.apache.wicket.Application;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.protocol.ws.WebSocketSettings;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.protocol.ws.api.registry.IWebSocketConnectionRegistry;

/**
 * <p>
 * Utility class for Wicket WebSocket API.
 * </p>
 *
 */
public final class WebSocketUtil {

	/**
	 * Private so the static helpers are used without an instance.
	 */
	private WebSocketUtil() {
	}

	/**
	 * <p>
	 * Binds the application and the signed-in session to the current thread; if the session
	 * is missing or not signed in, the connection is removed from the registry and null is returned.
	 * </p>
	 */
	public static SSMWebSession getWSSession(final String appName, String aSessionId, IKey aKey) {
		Application application = Application.get(appName);
		if (application != null && aSessionId != null) {
			// Binding the application here is what lets later code on this thread call
			// Application.get() without a name.
			ThreadContext.setApplication(application);
			WebSocketSettings webSocketSettings = WebSocketSettings.Holder.get(application);
			IWebSocketConnectionRegistry webSocketConnectionRegistry = webSocketSettings.getConnectionRegistry();

			SSMWebSession session = WebSocketUtil.getSSMApp(appName).getSSMWebSession(aSessionId);
			if (session != null && session.isSignedIn()) {
				ThreadContext.setSession(session);
				return session;
			} else {
				// An unknown or signed-out session causes its connection under this key to be
				// dropped from the registry before null is returned.
				webSocketConnectionRegistry.removeConnection(application, aSessionId, aKey);
				return null;
			}
		} else {
			return null;
		}
	}

	public static IWebSocketConnection getWSConn(final String appName, String aSessionId, IKey aKey) {
		SSMWebSession session = getWSSession(appName, aSessionId, aKey);
		if (session == null) {
			return null;
		}

		// Application.get() with no name reads the application that getWSSession bound to this
		// thread, so it depends on the call above having succeeded.
		Application application = Application.get();
		WebSocketSettings webSocketSettings = WebSocketSettings.Holder.get(application);
		IWebSocketConnectionRegistry webSocketConnectionRegistry = webSocketSettings.getConnectionRegistry();
		return webSocketConnectionRegistry.getConnection(application, aSessionId, aKey);
	}

	public static SSMServerApplication getSSMApp(final String appName) {
		// The cast fails with ClassCastException if the named application is not an
		// SSMServerApplication.
		return (SSMServerApplication) Application.get(appName);
	}

}
