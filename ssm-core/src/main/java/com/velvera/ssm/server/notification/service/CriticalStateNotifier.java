package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.notification.NotifierUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CriticalStateNotifier is a concrete StateTransitionListenerAdapter.
 * It checks if the notifications of the service object are enabled,
 * if the notifications option include "Critical" events or not. If the notification must be sent,
 * the CriticalStateNotifier start to notify users via the specified notification command.
 */
public class CriticalStateNotifier extends StateTransitionListenerAdapter {

    /**
     * Logging in this class goes through the category this logger is created with.
     */
    private static final Logger logger = LoggerFactory.getLogger(CriticalStateNotifier.class);

    /**
     * This method checks the notifications of the service object are enabled or not,
     * if the notifications option include "Critical" events or not.
     * If users have to be notified, it will run the notification command
     * with the specify arguments.
     */
    @Override
    public void change(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
        // check if notifications are enabled or not
        if (!aServiceItem.getObject().getNotificationsEnabled()
                || !aServiceItem.getObject().getNotificationOptions().isCritical()) {
            return;
        }
        logger.debug("srv state Trans is : {}, current time is : {}", aStateTrans, new Date());
        // publish notification
        switch (aStateTrans) {
            // Any move into Critical hard from another state or from Critical soft notifies at
            // once. Critical soft results never reach this switch's notifying cases.
            case OkSoftState_CriticalHardState: 
            case OkHardState_CriticalHardState:
            case WarningSoftState_CriticalHardState:
            case WarningHardState_CriticalHardState:
            case CriticalSoftState_CriticalHardState:
            case UnknownSoftState_CriticalHardState:
            case UnknownHardState_CriticalHardState: {
                //remove the next notification time.
                NotifierUtil.clearNextNotification(aServiceItem);

                // run notify command right away.
                NotifierUtil.executeNotificationCommand(aServiceItem);

                // set next notification time
                NotifierUtil.setNextNotification(aServiceItem);
                break;
            }
            // A repeated Critical hard result sends nothing now. It only sets the next
            // notification time, which gives repeat notifications.
            case CriticalHardState_CriticalHardState: {
                // no need to remove the next notification time, this state is not at -> Ok.
                NotifierUtil.setNextNotification(aServiceItem);
                break;
            }
            // Leaving the pending state into Critical hard only clears the schedule. No command
            // runs here.
            case ServicePendingState_CriticalHardState: {
                //remove the next notification time.
                NotifierUtil.clearNextNotification(aServiceItem);
                break;
            }
            default:
                break;
        }
        return;
    }
}
