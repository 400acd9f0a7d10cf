package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.notification.NotifierUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OkStateNotifier is a concrete StateTransitionListenerAdapter.
 * It checks if the notifications of the service object are enabled,
 * if the notifications option include "Ok" events or not. If the notification must be sent,
 * the OkStateNotifier start to notify users via the notification execution command.
 */
public class OkStateNotifier extends StateTransitionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(OkStateNotifier.class);

    /**
     * This method checks the notifications of the service object are enabled or not,
     * if the notifications option include "Ok" events or not.
     * If users have to be notified, it will run the notification command
     * with the specify arguments.
     */
    @Override
    public void change(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
        // check if notifications are enabled or not
        if (!aServiceItem.getObject().getNotificationsEnabled()
                || !aServiceItem.getObject().getNotificationOptions().isOk()) {
            return;
        }
        logger.debug("srv state Trans is : {}, current time is : {}", aStateTrans, new Date());
        // publish notification
        switch (aStateTrans) {
            // Already Ok, soft-to-hard Ok, or leaving pending sends nothing. Only any pending
            // repeat is cancelled.
            case OkHardState_OkHardState: 
            case OkSoftState_OkHardState:
            case ServicePendingState_OkHardState: {
                //remove the next notification time.
                NotifierUtil.clearNextNotification(aServiceItem);
                break;
            }
            // Recovery from a hard problem state is the only case that runs the command. It runs
            // before the schedule is cleared.
            case WarningHardState_OkHardState:
            case CriticalHardState_OkHardState:
            case UnknownHardState_OkHardState: {
                // run notify command right away.
                NotifierUtil.executeNotificationCommand(aServiceItem);

                //remove the next notification time.
                NotifierUtil.clearNextNotification(aServiceItem);
                break;
            }
            // Recovery from a soft problem state was never notified, so it only clears the
            // schedule.
            case WarningSoftState_OkHardState:
            case CriticalSoftState_OkHardState:
            case UnknownSoftState_OkHardState: {

                //remove the next notification time.
                NotifierUtil.clearNextNotification(aServiceItem);
                break;
            }
            // Ok soft results and transitions into problem states are ignored here.
            default:
                break;
        }
        return;
    }
}
