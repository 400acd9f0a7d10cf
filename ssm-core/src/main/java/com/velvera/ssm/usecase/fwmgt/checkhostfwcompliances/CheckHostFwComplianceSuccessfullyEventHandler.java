/*
 * Subscriber contract for CheckHostFwComplianceDone events; Guava's @AllowConcurrentEvents permits
 * concurrent handle calls, so implementations must be thread-safe.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

public interface CheckHostFwComplianceSuccessfullyEventHandler {
    @AllowConcurrentEvents
    @Subscribe
    void handle(CheckHostFwComplianceDone event);
}
