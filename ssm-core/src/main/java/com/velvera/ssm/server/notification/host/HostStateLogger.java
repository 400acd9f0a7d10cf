/*
 * Writes a readable info-level trace of every host state transition. change first logs the host's
 * current state. It then logs a history block whose content depends on whether the transition
 * keeps the same state and state type. Each logging method builds its text only when info logging
 * is enabled and catches any Throwable. A null getter or formatting error therefore becomes an
 * error log entry and never reaches the caller.
 */
package com.velvera.ssm.server.notification.host;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostStateLogger extends StateTransitionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(HostStateLogger.class);

    @Override
    public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans) {

        // Runs for every transition, before the history block chosen below.
        logCurrentHostState(aHostItem, aStateTrans);

        // These six transitions keep both state and state type, so only last-check times are
        // logged. Any other transition logs a full before-and-after comparison. HostStateDbUpdater
        // splits on the same six cases to decide whether to write history.
        switch (aStateTrans) {
        case UpHardState_UpHardState:
        case UpSoftState_UpSoftState:
        case DownHardState_DownHardState:
        case DownSoftState_DownSoftState:
        case UnreachableHardState_UnreachableHardState:
        case UnreachableSoftState_UnreachableSoftState:
            logStateHistoryWithoutStateChange(aHostItem);
            break;
        default:
            logStateHistoryWithStateChange(aHostItem);
            break;
        }
    }

    private void logCurrentHostState(IHostItem aHostItem, StateTransitionEnum aStateTrans) {

        // The isInfoEnabled check skips building the multi-line text when it would be discarded.
        if (logger.isInfoEnabled()) {
            try {
                IHostObject hostObj = aHostItem.getObject();
                StringBuffer sb = new StringBuffer();
                sb.append("\n================================================================\n");
                sb.append("Log (IHostItem)...").append(" \n");
                sb.append("Host Id = ").append(hostObj.getId()).append(" ,");
                sb.append("Host Name = ").append(hostObj.getHostName()).append(" ,");
                sb.append("Host DisplayName = ").append(hostObj.getDisplayName()).append(" ,");
                // getInstance and getCheckCommand are chained without null checks; a null here is
                // caught below and only logged.
                sb.append("Instance Id = ").append(hostObj.getInstance().getId()).append(" ,");
                sb.append("CheckCommand = ").append(hostObj.getCheckCommand().getCommandName()).append(" \n");
                sb.append("CheckInterval = ").append(hostObj.getCheckInterval()).append(" ,");
                sb.append("StateTransition = ").append(aStateTrans.toString()).append(" ,");
                sb.append("StateInfo = ").append(aHostItem.getCurrentState().getStateInfo()).append(" \n");
                sb.append("Attempt = ").append(aHostItem.getAttempt()).append(" ,");
                // Last check and last state change are formatted with DateUtil.toDateTimeString
                // here, while the history blocks append the raw values.
                sb.append("LastCheck = ").append(DateUtil.toDateTimeString(aHostItem.getCurrentState().getLastCheck()))
                        .append(" ,");
                sb.append("LastStateChange = ").append(DateUtil.toDateTimeString(aHostItem.getLastStateChange()));
                sb.append("\n================================================================\n");
                // The whole block goes out as one info call, so its lines stay together in the
                // log.
                logger.info(sb.toString());
            }
            catch (Throwable t) {
                logger.error("Fails to log current host state.", t);
            }
        }
    }

    private void logStateHistoryWithStateChange(IHostItem aHostItem) {

        if (logger.isInfoEnabled()) {
            try {
                IHostObject hostObj = aHostItem.getObject();
                StringBuffer sb = new StringBuffer();
                sb.append("\n================================================================\n");
                sb.append("Log (IHostItem state history) with StateChange...").append(" \n");
                sb.append("Host Name = ").append(hostObj.getHostName()).append(" ,");
                sb.append("Host DisplayName = ").append(hostObj.getDisplayName()).append(" ,");
                // Both change flags are logged with the current and previous state code, state
                // type name and last check, so one block shows before and after.
                sb.append("State Change = ").append(aHostItem.isStateChanged()).append(" ,");
                sb.append("StateType Change = ").append(aHostItem.isStateTypeChanged()).append(" ,");
                sb.append("Current State = ").append(aHostItem.getCurrentState().getStateCode()).append(" ,");
                sb.append("Previous State = ").append(aHostItem.getPreviousState().getStateCode()).append(" ,");
                sb.append("Current StateType = ").append(aHostItem.getCurrentState().getStateType().getName())
                        .append(" ,");
                sb.append("Previous StateType = ").append(aHostItem.getPreviousState().getStateType().getName())
                        .append(" ,");
                sb.append("Current State LastCheck = ").append(aHostItem.getCurrentState().getLastCheck()).append(" ,");
                sb.append("Previous State LastCheck = ").append(aHostItem.getPreviousState().getLastCheck());
                sb.append("\n================================================================\n");
                logger.info(sb.toString());
            }
            catch (Throwable t) {
                // The error text matches the current-state logger's, so only the stack trace tells
                // the two apart.
                logger.error("Fails to log current host state.", t);
            }
        }

    }

    private void logStateHistoryWithoutStateChange(IHostItem aHostItem) {

        if (logger.isInfoEnabled()) {
            try {
                IHostObject hostObj = aHostItem.getObject();
                StringBuffer sb = new StringBuffer();
                sb.append("\n================================================================\n");
                // Only the names and the two last-check times are logged, since state and type do
                // not change in these transitions.
                sb.append("Log (IHostItem state history) without StateChange.....").append(" \n");
                sb.append("Host Name = ").append(hostObj.getHostName()).append(" ,");
                sb.append("Host DisplayName = ").append(hostObj.getDisplayName()).append(" ,");
                sb.append("Current State LastCheck = ").append(aHostItem.getCurrentState().getLastCheck()).append(" ,");
                sb.append("Previous State LastCheck = ").append(aHostItem.getPreviousState().getLastCheck());
                sb.append("\n================================================================\n");
                logger.info(sb.toString());
            }
            catch (Throwable t) {
                logger.error("Fails to log current host state.", t);
            }
        }
    }

}
