/*
 * Lets the base error page post a logout event to the injected event bus in its pre-sign-out hook,
 * built from the current session, so an error-driven sign-out is recorded like a normal logout.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.session.events.SessionLogoutEvent;
import com.velvera.ssm.web.ErrorPage;

import org.apache.wicket.protocol.http.WebSession;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class SSMErrorPage extends ErrorPage {
	private static final long serialVersionUID = 1L;

    @SpringBean
    private EventBus eventBus;

    public SSMErrorPage(final Exception ex) {
        super(ex);
    }

    @Override
	protected void beforeSignOut(WebSession session) {
    	// The cast requires the application to create SSMWebSession sessions; any other session
    	// type throws ClassCastException here.
    	final SessionLogoutEvent event = UserSessionEventCreator.createSessionLogoutEvent((SSMWebSession)session);
        eventBus.post(event);
	}

}
