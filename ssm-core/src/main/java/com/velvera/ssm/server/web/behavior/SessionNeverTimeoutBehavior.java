/*
 * Keeps the HTTP session alive by having the page send an Ajax timer request, every minute by
 * default. onTimer does nothing because the request itself renews the session's last access.
 */
package com.velvera.ssm.server.web.behavior;

import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.util.time.Duration;

public class SessionNeverTimeoutBehavior extends AbstractAjaxTimerBehavior {

   private static final long serialVersionUID = 1L;

   public SessionNeverTimeoutBehavior(){
        this(Duration.minutes(1));
    }

    public SessionNeverTimeoutBehavior(Duration updateInterval){
        super(updateInterval);

    }

    @Override
    protected void onTimer(AjaxRequestTarget target){
        // touch session, do nothing
    }

}
