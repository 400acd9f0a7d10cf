/*
 * Subscriber contract receiving CheckHostFwComplianceDone; @AllowConcurrentEvents permits parallel
 * handle calls, so implementations must be thread-safe.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

public interface SendFwCheckResultEventHandler {
    @AllowConcurrentEvents
    @Subscribe
    void handle(CheckHostFwComplianceDone event);
}
