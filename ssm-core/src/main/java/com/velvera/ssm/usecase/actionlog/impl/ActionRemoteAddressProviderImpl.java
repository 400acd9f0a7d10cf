/*
 * Finds the client IP address of the request served by the current thread. It looks first at the
 * servlet request that Spring binds to the thread and, failing that, at the client info of the
 * Wicket session bound to it. When neither source yields an address the initial value is returned
 * unchanged, and a warning is logged if the thread has no Wicket session or application at all.
 */
package com.velvera.ssm.usecase.actionlog.impl;

import com.velvera.ssm.usecase.actionlog.ActionClientIpProvider;

import org.apache.wicket.Session;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.core.request.ClientInfo;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ActionRemoteAddressProviderImpl implements ActionClientIpProvider {

    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(ActionRemoteAddressProviderImpl.class);

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.usecase.actionlog.ActionClientIpProvider#getClientIp()
     */
    @Override
    public String getClientIp() {
        // Returned as is when no source below supplies an address.
        String remoteAddress = "";
        // Try spring mvc context holder first.
        ServletRequestAttributes attr = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Non-null only when Spring has bound request attributes to this thread; this source takes
        // precedence over Wicket.
        if (attr != null) {
            remoteAddress = attr.getRequest().getRemoteAddr();
        } else {
            // Outside of Spring MVC. Try Wicket.
            if (ThreadContext.getSession() == null && ThreadContext.getApplication() == null) {
                // Neither a Wicket session nor an application is attached, so Session.get() is not
                // tried.
                logger.warn("There is no application attached to current thread {}", Thread.currentThread().getName());
            } else if (Session.get() != null && Session.get().getClientInfo() != null
                    && ((WebClientInfo) Session.get().getClientInfo()).getProperties() != null) {
                ClientInfo info = Session.get().getClientInfo();
                // Reads the address Wicket recorded in the web client properties; the cast relies
                // on the client info being a WebClientInfo, as the condition above also assumes.
                remoteAddress = ((WebClientInfo) info).getProperties().getRemoteAddress();
            }
        }

        return remoteAddress;
    }

}
