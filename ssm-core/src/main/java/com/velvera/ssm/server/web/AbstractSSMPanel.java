package com.velvera.ssm.server.web;

import com.velvera.ssm.web.lambda.IAction;
import com.velvera.ssm.web.lambda.ISerializableBiConsumer;
import com.velvera.ssm.web.websocket.SSMWebSocketBehavior;
import com.velvera.ssm.web.websocket.WebSocketUtil;

import org.apache.wicket.Application;
import org.apache.wicket.Session;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.message.ConnectedMessage;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.protocol.ws.api.registry.PageIdKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the panels of the server web UI: a Wicket panel that knows the layout page it is shown
 * in (to show or hide the layout's panes and open dialogs there), and gives its subclasses the
 * application, the session, the web socket connection of the page and hooks on the opening and
 * closing of that connection.
 */
public abstract class AbstractSSMPanel extends Panel {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(AbstractSSMPanel.class);

    protected ILayoutPage mLayout;

    public AbstractSSMPanel(String aId, ILayoutPage aLayout) {
        super(aId);
        this.mLayout = aLayout;
    }

    public AbstractSSMPanel(String aId, IModel<?> aModel, ILayoutPage aLayout) {
        super(aId, aModel);
        this.mLayout = aLayout;
    }

    public ILayoutPage getLayout() {
        return mLayout;
    }

    public SSMServerApplication getSSMApp() {
        return (SSMServerApplication) getApplication();
    }

    /** The application of that name, for code running outside a request (e.g. jobs). */
    public static SSMServerApplication getSSMApp(String aAppName) {
        return WebSocketUtil.getSSMApp(aAppName);
    }

    /** The name of this panel's application. */
    public String getAppName() {
        return getApplication().getName();
    }

    public SSMWebSession getSSMWebSession() {
        return (SSMWebSession) Session.get();
    }

    /** The id of the current session; the session is bound first, so the id exists. */
    public String getSessionId() {
        Session session = Session.get();
        if (session.isTemporary()) {
            session.bind();
        }
        return session.getId();
    }

    /** The web socket registry key of this panel's page (its page id); the layout's, so a panel just removed from it has one too. */
    public IKey getWSPageKey() {
        return mLayout != null ? mLayout.getWSPageKey() : new PageIdKey(getPage().getPageId());
    }

    /** The web socket connection of the layout page, or null if there is none (yet). */
    public IWebSocketConnection getWSConn() {
        return mLayout != null ? mLayout.getWSConn() : null;
    }

    /** The web socket connection of the given application, session and page, or null. */
    public static IWebSocketConnection getWSConn(String aAppName, String aSessionId, IKey aKey) {
        return WebSocketUtil.getWSConn(aAppName, aSessionId, aKey);
    }

    /** The localized message of the key, or the default text when there is none. */
    public String getMsgString(String aKey, String aDefault) {
        return getString(aKey, null, aDefault);
    }

    /** Runs the action whenever the page's web socket connection opens. */
    protected void bindWsOpenListener(IAction aAction) {
        SSMWebSocketBehavior wsb = getWebSocketBehavior();
        if (wsb != null) {
            wsb.bindOpenListener(this, (message, connection) -> aAction.run());
        }
    }

    /** Calls the listener with the message and the connection whenever the page's web socket connection opens. */
    protected void bindWsOpenListener(ISerializableBiConsumer<ConnectedMessage, IWebSocketConnection> aListener) {
        SSMWebSocketBehavior wsb = getWebSocketBehavior();
        if (wsb != null) {
            wsb.bindOpenListener(this, aListener);
        }
    }

    /** Runs the action whenever the page's web socket connection closes. */
    protected void bindWsCloseListener(IAction aAction) {
        SSMWebSocketBehavior wsb = getWebSocketBehavior();
        if (wsb != null) {
            wsb.bindCloseListener(this, message -> aAction.run());
        }
    }

    private SSMWebSocketBehavior getWebSocketBehavior() {
        return (mLayout instanceof ServerLayoutPage) ? ((ServerLayoutPage) mLayout).getSsmWebSocketBehavior() : null;
    }

    /**
     * Appends the durations between consecutive time stamps (e.g. load begin, DAO begin, DAO end,
     * load end) to the message and writes it to the trace log.
     */
    protected void tracePerformance(StringBuffer aMessage, long[] aTimes) {
        if (aTimes != null) {
            for (int i = 1; i < aTimes.length; i++) {
                aMessage.append("\n....step ").append(i).append(": ").append(aTimes[i] - aTimes[i - 1]).append("ms");
            }
            if (aTimes.length > 1) {
                aMessage.append("\n....total: ").append(aTimes[aTimes.length - 1] - aTimes[0]).append("ms");
            }
        }
        logger.trace("{}{}", getClass().getSimpleName(), aMessage);
    }
}
