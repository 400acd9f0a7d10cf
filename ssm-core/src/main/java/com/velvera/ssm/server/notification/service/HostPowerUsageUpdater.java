/*
 * Keeps a host's current and previous power readings in step with the power-consumption services
 * attached to it. On each transition the listener finds the host's runtime item in the shared
 * monitor item context by host key. It ignores services that are not power-consumption services.
 * It then parses the power value from the service's current performance data and shifts it into
 * the host item's current/previous pair.
 */
package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * HostPowerUsageUpdater updates the power usage to the host entity which contains a service which create power consumption perfdata.
 */
public class HostPowerUsageUpdater extends StateTransitionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(HostPowerUsageUpdater.class);

    @Override
    public void change(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
        IServiceObject serviceObj = aServiceItem.getObject();
        IHostObject hostObj = serviceObj.getHost();
        // Spring's Assert throws IllegalArgumentException if the service has no host, before any
        // lookup is attempted.
        Assert.isTrue(hostObj != null, "Service's host object cannot be null");

        // The context is a process-wide singleton. Host items looked up here are the same objects
        // other monitoring code reads the power values from.
        IMonitorItemContext monitorItemContext = MonitorItemContextImp.getInstance();
        IMonitorItem monitorItem = monitorItemContext.getMonitorItem(hostObj.getKey());

        // A host that is not registered in the context is only logged. The power reading from this
        // check is dropped, not queued.
        if (null == monitorItem) {
            logger.warn("Fails to find {} in the monitor item context.", hostObj.getKey());
            return;
        }

        // This filter runs after the context lookup, so an unregistered host still logs a warning
        // for services that are not power-related.
        if (!PolicyUtil.isPowerConsumptionService(serviceObj)) {
            return;
        }

        // every state transition updates the power usage
        switch (aStateTrans) {
            // With only a default branch, every transition kind triggers the update, including
            // repeats of the same state.
            default:
                updateHostItemCurrentPower((IHostItem) monitorItem, aServiceItem);
        }

        return;
    }

    /**
     * Reads the host item's current and previous values and shifts them. The caller has already
     * cast the monitor item to IHostItem.
     */
    private void updateHostItemCurrentPower(IHostItem aHostItem, IServiceItem aServiceItem) {
        Double usedPower = PolicyUtil.getCurrentPowerUsage(aServiceItem.getCurrentState().getPerfData());
        // do not clear previous power
        if (null == usedPower) {
            // A check without a parseable power value clears only the current reading and leaves
            // the previous one in place. For example, with previous 120 and current 150, a null
            // reading gives previous 120 and current null.
            aHostItem.setCurrentPowerUsage(null);
        } else if ((null == aHostItem.getCurrentPowerUsage()) && (null == aHostItem.getPreviousPowerUsage())) {
            // first time to set usedPower, aHostItem's current power and
            // previous
            // power should be the same
            aHostItem.setCurrentPowerUsage(usedPower);
            // Seeding both fields with the first reading means a delta between them starts at
            // zero. For example, a first reading of 120 sets both to 120.
            aHostItem.setPreviousPowerUsage(usedPower);
        } else {

            // The old current value moves into previous before the new one is stored. For example,
            // 120 then 150 gives previous 120 and current 150. Right after a null reading, the
            // null current value is what moves into previous.
            aHostItem.setPreviousPowerUsage(aHostItem.getCurrentPowerUsage());
            aHostItem.setCurrentPowerUsage(usedPower);
        }

        // Also logs the pre-forecast value, which this class reads but never sets.
        logger.info("HostObj:{}, CurrentPowerUsage:{}, PreviousPowerUsage:{}, PreForcastPowerUsage:{}", aHostItem
                .getObject().getKey(), aHostItem.getCurrentPowerUsage(), aHostItem.getPreviousPowerUsage(), aHostItem
                .getPreForcastPowerUsage());
    }
}
