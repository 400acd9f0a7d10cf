/*
 * Writes a multi-line INFO log block for every service state transition. The change method always
 * logs a snapshot of the current service and its check. It then adds a history block whose content
 * depends on the transition. Transitions that keep both state and state type get a short block
 * comparing last-check times. All other transitions, including soft-to-hard and pending ones, get
 * a detailed block comparing the current and previous state codes and types. Every block is built
 * only when INFO is enabled, and errors while building it are caught and logged so the listener
 * keeps going.
 */
package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.util.SysteminfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * ServiceStateLogger writes the current service entity and the previous/current
 * service state history to log file.
 */
public class ServiceStateLogger extends StateTransitionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ServiceStateLogger.class);

    @Override
    public void change(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
        // The current-state snapshot comes first, so its host assertions run before either history
        // block is built.
        logCurrentServiceState(aServiceItem, aStateTrans);
        // The eight listed transitions repeat the same state with the same type. Anything else,
        // such as CriticalSoftState_CriticalHardState, counts as a change for logging purposes.
        switch (aStateTrans) {
            case OkHardState_OkHardState:
            case OkSoftState_OkSoftState:
            case WarningHardState_WarningHardState:
            case WarningSoftState_WarningSoftState:
            case CriticalHardState_CriticalHardState:
            case CriticalSoftState_CriticalSoftState:
            case UnknownHardState_UnknownHardState:
            case UnknownSoftState_UnknownSoftState: {
                logStateHistoryWithoutStateChange(aServiceItem);
                break;
            }
            default: {
                logStateHistoryWithStateChange(aServiceItem);
                break;
            }

        }

        return;
    }

    /**
     * Dump the service state to log file.
     * 
     * @param aServiceItem
     *            The service item
     * @param aStateTrans
     *            The state transition.
     */

    private void logCurrentServiceState(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
        IServiceObject serviceObj = aServiceItem.getObject();
        // These Spring asserts sit outside the INFO guard and the try block. A missing host or
        // host id throws IllegalArgumentException to the caller even when INFO logging is off.
        Assert.isTrue(serviceObj.getHost() != null, "Service's host object cannot be null");
        Assert.notNull(serviceObj.getHost().getId(), "Host id of service object can not be null");

        // The guard skips building the buffer, and every getter call behind it, when INFO is
        // disabled.
        if (logger.isInfoEnabled()) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("\n================================================================ \n");
                sb.append("Log (IServiceItem)...").append(" \n");
                sb.append("Service = ").append(serviceObj.getHost().getHostName()).append(".")
                        .append(serviceObj.getServiceDescription()).append(" ,");
                sb.append("Host Id = ").append(serviceObj.getHost().getId()).append(" ,");
                sb.append("Service Id = ").append(serviceObj.getId()).append(" ,");
                // This reads the check command from the item's object, the same object as
                // serviceObj. A failure here is caught by the Throwable handler below.
                sb.append("CheckCommand = ").append(aServiceItem.getObject().getCheckCommand().getCommandLine())
                        .append(" \n");
                sb.append("CheckInterval = ").append(serviceObj.getCheckInterval()).append(" ,");
                sb.append("StateTransition = ").append(aStateTrans.toString()).append(" ,");

                String output = null;
                // Whether the output gets parsed depends on the service and on the current state
                // code. Only matching messages are passed through the parser; all others are
                // logged verbatim.
                if (SysteminfoUtil.isSD5SystemInfoMessage(serviceObj, aServiceItem.getCurrentState().getStateCode())) {
                    output = SysteminfoUtil.getParsedOutput(aServiceItem.getCurrentState().getStateInfo());
                } else {
                    output = aServiceItem.getCurrentState().getStateInfo();
                }

                sb.append("StateInfo = ").append(output).append(" \n");
                sb.append("Attempt = ").append(aServiceItem.getAttempt()).append(" ,");
                // Dates here go through DateUtil formatting. The history blocks below append raw
                // Date objects, so their timestamps use Date's default string form.
                sb.append("LastCheck = ").append(DateUtil.toDateTimeString(aServiceItem.getCurrentState().getLastCheck()))
                        .append(" ,");
                sb.append("LastStateChange = ").append(DateUtil.toDateTimeString(aServiceItem.getLastStateChange()));
                sb.append("\n================================================================ \n");
                logger.info(sb.toString());
            } catch (Throwable t) {
                // Catching Throwable keeps a logging failure from interrupting whatever calls the
                // listener after this one.
                logger.error("Fails to log current service state.", t);
            }
        }
    }

    /**
     * Dump the previous state before state transition change to log file.
     * 
     * @param aServiceItem
     *            The service item.
     */
    private void logStateHistoryWithStateChange(IServiceItem aServiceItem) {
        // The previous state is read from the item, so this block shows values from before the
        // transition next to the current ones.
        if (logger.isInfoEnabled()) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("\n================================================================ \n");
                sb.append("Log (IServiceItem state history) with StateChange...").append(" \n");
                sb.append("Service  = ").append(aServiceItem.getObject().getHost().getHostName()).append(".")
                        .append(aServiceItem.getObject().getServiceDescription()).append(" ,");
                // These two flags come from the item itself, not from the transition value. They
                // can show which part changed, for example a state-type change with no state
                // change on a soft-to-hard move.
                sb.append("State Change = ").append(aServiceItem.isStateChanged()).append(" ,");
                sb.append("StateType Change = ").append(aServiceItem.isStateTypeChanged()).append(" ,");
                sb.append("Current State = ").append(aServiceItem.getCurrentState().getStateCode()).append(" ,");
                sb.append("Previous State = ").append(aServiceItem.getPreviousState().getStateCode()).append(" ,");
                // A null state type on either state throws here; the throwable is caught and only
                // the error is logged.
                sb.append("Current StateType = ").append(aServiceItem.getCurrentState().getStateType().getName())
                        .append(" ,");
                sb.append("Previous StateType = ").append(aServiceItem.getPreviousState().getStateType().getName())
                        .append(" ,");
                sb.append("Current State LastCheck = ").append(aServiceItem.getCurrentState().getLastCheck())
                        .append(" ,");
                sb.append("Previous State LastCheck = ").append(aServiceItem.getPreviousState().getLastCheck());
                sb.append("\n================================================================ \n");
                logger.info(sb.toString());
            } catch (Throwable t) {
                logger.error("Fails to log current host state.", t);
            }
        }
    }

    /**
     * Dump the latest state that not be changed after state transition to log
     * file.
     * 
     * @param aServiceItem
     *            The service item.
     */
    private void logStateHistoryWithoutStateChange(IServiceItem aServiceItem) {
        // Used only for same-state, same-type repeats. The last-check times are the only fields
        // printed, because state and type have not moved.
        if (logger.isInfoEnabled()) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("\n================================================================ \n");
                sb.append("Log (IServiceItem state history) without StateChange...").append(" \n");
                sb.append("Service  = ").append(aServiceItem.getObject().getHost().getHostName()).append(".")
                        .append(aServiceItem.getObject().getServiceDescription()).append(" ,");
                sb.append("Current State LastCheck = ").append(aServiceItem.getCurrentState().getLastCheck())
                        .append(" ,");
                // The two last-check times show the interval between the two consecutive checks
                // that kept the same state.
                sb.append("Previous State LastCheck = ").append(aServiceItem.getPreviousState().getLastCheck());
                sb.append("\n================================================================ \n");
                logger.info(sb.toString());
            } catch (Throwable t) {
                logger.error("Fails to log state history.", t);
            }
        }
    }
}
