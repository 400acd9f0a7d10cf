/*
 * Another subscriber contract for CheckHostFwComplianceDone, which may also be called concurrently
 * under @AllowConcurrentEvents.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

public interface SendReminderEventHandler {
    @AllowConcurrentEvents
    @Subscribe
    void handle(CheckHostFwComplianceDone event);
}
