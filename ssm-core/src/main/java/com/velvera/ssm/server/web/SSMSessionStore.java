/*
 * Keeps a shared id-to-session map in step with the HTTP session store. Sessions are added when
 * bound, removed when unbound, and re-keyed when their id changes. When a signed-in session is
 * unbound, a timeout event is posted before it is removed.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.session.events.SessionTimeoutEvent;

import java.util.Map;

import org.apache.wicket.Session;
import org.apache.wicket.request.Request;
import org.apache.wicket.session.HttpSessionStore;

public class SSMSessionStore extends HttpSessionStore {

	private Map<String, SSMWebSession> sessionMap;
	private final EventBus eventBus;
	
	public SSMSessionStore(Map<String, SSMWebSession> sessionMap, EventBus eventBus) {
		this.sessionMap = sessionMap;
		this.eventBus = eventBus;
	}

	@Override
	protected void onBind(Request aRequest, Session aNewSession) {
		if ((aNewSession instanceof SSMWebSession)) {
			// A session without an id is skipped, so it is not tracked until it is bound with one.
			if (aNewSession.getId() != null) {
				sessionMap.put(aNewSession.getId(), (SSMWebSession)aNewSession);
			}
		}
	}

	@Override
	protected void onUnbind(String onUnbind) {
		final SSMWebSession session = sessionMap.get(onUnbind);
		if (session != null && session.isSignedIn()) {
			final SessionTimeoutEvent sessionTimeoutEvent = UserSessionEventCreator.createSessionTimeoutEvent(session);
			eventBus.post(sessionTimeoutEvent);
		}
		// Removal runs whether or not an event was posted, so unknown and signed-out ids are
		// cleared too.
		sessionMap.remove(onUnbind);
	}

    public void changeSessionId(String oldId, String newId)
    {
        SSMWebSession session = sessionMap.get(oldId);
        if (session != null)
        {
        	// Put before remove, so the session stays in the map between the two steps.
        	sessionMap.put(newId, session);
            sessionMap.remove(oldId);
        }
    }
}
