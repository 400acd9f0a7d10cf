/*
 * Ties a Wicket component to a WebSocket and pushes updates to it. onConfigure records the
 * component and the request's Session. onConnect then records the application name, session id and
 * page key, checks that the registry holds that connection, marks the behavior connected and calls
 * the open listeners bound by panels. getWSConn later uses those recorded values to fetch the live
 * connection, so it relies on onConnect having run. onPush turns a WebSocketPushMessage into
 * either a JSON payload or an Ajax update of components plus scripts, and onClose calls the close
 * listeners before clearing the connected flag.
 */
package com.velvera.ssm.web.websocket;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.web.lambda.ISerializableBiConsumer;
import com.velvera.ssm.web.lambda.ISerializableConsumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.protocol.ws.WebSocketSettings;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.WebSocketBehavior;
import org.apache.wicket.protocol.ws.api.WebSocketRequestHandler;
import org.apache.wicket.protocol.ws.api.message.BinaryMessage;
import org.apache.wicket.protocol.ws.api.message.ClosedMessage;
import org.apache.wicket.protocol.ws.api.message.ConnectedMessage;
import org.apache.wicket.protocol.ws.api.message.IWebSocketPushMessage;
import org.apache.wicket.protocol.ws.api.message.TextMessage;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.protocol.ws.api.registry.IWebSocketConnectionRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMWebSocketBehavior extends WebSocketBehavior {

    private static final long serialVersionUID = -4133102334813056987L;

    private static Logger logger = LoggerFactory.getLogger(SSMWebSocketBehavior.class);

    /**
     * The configured component, whose current page is the reference for detecting stale push
     * targets.
     */
    private Component mComp;

    /**
     * Keyed by panel, so each panel has at most one listener. ConcurrentHashMap rejects a null
     * panel or listener with NullPointerException.
     */
    private Map<AbstractSSMPanel, ISerializableBiConsumer<ConnectedMessage, IWebSocketConnection>> mOpenListeners = new ConcurrentHashMap<>();
    private Map<AbstractSSMPanel, ISerializableConsumer<ClosedMessage>> mCloseListeners = new ConcurrentHashMap<>();
    /**
     * mAppName, mSessionId and mPageKey are set in onConnect and used by getWSConn to look the
     * connection up in the registry.
     */
    private String mAppName;
    private String mSessionId;
    private IKey mPageKey;
    private Session mSession;
    private AtomicBoolean isConnected = new AtomicBoolean(false);

    private static final String WEB_SOCKET_CONNECTION_NULL_MSG = "Web socket connection must not be null. Session id:";

    private String baseURL;

    public SSMWebSocketBehavior() {
    }

    /**
     * getBaseUrl returns this value; the no-argument constructor leaves it null.
     */
    public SSMWebSocketBehavior(String baseURL) {
        this.baseURL = baseURL;
    }

    @Override
    public void onConfigure(Component aComponent) {
        // Captures the request's Session so that getWSConn can install it later on a thread that
        // has none. The connected flag is left to onConnect and onClose.
        mComp = aComponent;
        mSession = Session.get();
    }

    @Override
    protected CharSequence getBaseUrl(WebSocketSettings aWSS) {
        return this.baseURL;
    }

    /**
     * A missing registry connection throws UnhandledException before any listener runs. A failed
     * greeting is only logged, and the behavior is still marked connected.
     */
    @Override
    protected void onConnect(ConnectedMessage message) {
        logger.debug(">>>>onConnect:-> {}\n{}\n", message.getSessionId(), message.toString());
        mAppName = message.getApplication().getName();
        mSessionId = message.getSessionId();
        mPageKey = message.getKey();

        Application app = Application.get(mAppName);
        final WebSocketSettings webSocketSettings = WebSocketSettings.Holder.get(app);
        final IWebSocketConnectionRegistry webSocketConnectionRegistry = webSocketSettings.getConnectionRegistry();
        IWebSocketConnection conn = webSocketConnectionRegistry.getConnection(app, mSessionId, mPageKey);
        if (conn == null) {
            throw new UnhandledException(WEB_SOCKET_CONNECTION_NULL_MSG + mSessionId);
        }
        try {
            conn.sendMessage("Server Connect....");
        } catch (IOException ex) {
            logger.error("", ex);
        }

        isConnected.set(true);
        mOpenListeners.values().stream().forEach(l -> l.accept(message, conn));
    }

    /**
     * Returns null when no application is registered under the recorded name. It installs the
     * recorded session and application into ThreadContext on the calling thread and leaves them
     * there, so it can be called from a thread outside a Wicket request.
     */
    public IWebSocketConnection getWSConn() {
        Application app = Application.get(mAppName);
        if (app == null) {
            return null;
        }

        ThreadContext.setSession(mSession);
        ThreadContext.setApplication(app);

        final WebSocketSettings webSocketSettings = WebSocketSettings.Holder.get(app);
        final IWebSocketConnectionRegistry webSocketConnectionRegistry = webSocketSettings.getConnectionRegistry();
        return webSocketConnectionRegistry.getConnection(app, mSessionId, mPageKey);
    }

    /**
     * Handles binary message
     *
     * @param aHandler
     *            {@link WebSocketRequestHandler} instance
     * @param aBinaryMessage
     *            the original {@link BinaryMessage} instance
     */
    @Override
    protected void onMessage(WebSocketRequestHandler aHandler, BinaryMessage aBinaryMessage) {
        logger.debug(" onMessage >>>>>\n {} \n", aBinaryMessage.getData());
    }

    /**
     * Incoming text is only logged and has no other effect.
     */
    @Override
    protected void onMessage(WebSocketRequestHandler aHandler, TextMessage aMessage) {
        logger.debug(" onMessage>>>>>\n {} \n", aMessage.getText());
    }

    /**
     * Close listeners run while isConnected still reads true; the flag is cleared afterwards.
     */
    @Override
    protected void onClose(ClosedMessage message) {
        logger.debug(" onClose>>>>>\n {} \n", message);

        mCloseListeners.values().stream().forEach(l -> l.accept(message));

        isConnected.set(false);
    }

    /**
     * Push messages of any other type are ignored.
     */
    @Override
    protected void onPush(WebSocketRequestHandler aHandler, IWebSocketPushMessage aMessage) {
        if (aMessage instanceof WebSocketPushMessage) {
            WebSocketPushMessage pushMsg = (WebSocketPushMessage) aMessage;
            Component[] comps = pushMsg.getComps();
            // With no components, a JSON object holding an empty "ids" array and the scripts is
            // pushed instead of a component update. Errors are logged and swallowed.
            if (pushMsg.getComps().length == 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("ids", Stream.of(comps).map(c -> c.getPath()).toArray(String[]::new));
                map.put("scripts", pushMsg.getScripts());
                try {
                    // Holding the lock on this instance makes pushes through the same behavior run
                    // one at a time.
                    synchronized (this) {
                        /*
                         * For Concurrency issue
                         */
                        aHandler.push(JsonUtil.toJson(map));
                    }

                } catch (Exception ex) {
                    logger.error("WS PUSH Error:", ex);
                }
                return;
            }

            // Components rendered on another page instance are looked up again on the current page
            // before being added, and then each script is appended.
            Component[] newComps = checkPageIsStale(comps) ? renewComponent(comps) : comps;

            aHandler.add(newComps);
            Stream.of(pushMsg.getScripts())
                    .forEach(s -> {
                        aHandler.appendJavaScript(s);
                    });
        }
    }

    /**
     * True if any component belongs to a page other than the configured component's page.
     */
    private boolean checkPageIsStale(Component[] aComps) {
        Page page = this.mComp.getPage();

        return Stream.of(aComps)
                .anyMatch(comp -> !comp.getPage().equals(page));
    }

    private Component[] renewComponent(Component[] aOrgComps) {
        Page page = this.mComp.getPage();
        return Stream.of(aOrgComps)
                .map(comp -> {
                    // get returns null when the path does not exist on the current page; those
                    // entries are dropped.
                    return page.get(comp.getPageRelativePath());
                })
                .filter(Objects::nonNull)
                .toArray(Component[]::new);
    }

    /**
     * ==================================================================================================
     * SUBSCRIBE OPEN EVENT
     * ==================================================================================================
     */
    public void bindOpenListener(AbstractSSMPanel aPanel, ISerializableBiConsumer<ConnectedMessage, IWebSocketConnection> aListener) {
        // Binding a panel again replaces its earlier listener.
        mOpenListeners.put(aPanel, aListener);
    }

    public void bindCloseListener(AbstractSSMPanel aPanel, ISerializableConsumer<ClosedMessage> aListener) {
        mCloseListeners.put(aPanel, aListener);
    }

    /**
     * Removes both of the panel's listeners; a panel that was never bound is a no-op.
     */
    public void unbindLisener(AbstractSSMPanel aPanel) {
        mOpenListeners.remove(aPanel);
        mCloseListeners.remove(aPanel);
    }

    public boolean isConnected() {
        return isConnected.get();
    }
}
