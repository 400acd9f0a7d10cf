/*
 * Handles host transitions that end in a hard Up state, when notifications and the Up option are
 * enabled. Only a recovery from hard Down or hard Unreachable runs the notification command. Every
 * other arrival in hard Up just clears the next notification, and soft Up transitions do nothing.
 */
package com.velvera.ssm.server.notification.host;

import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.notification.NotifierUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpStateNotifier extends StateTransitionListenerAdapter {
    private static final Logger logger = LoggerFactory.getLogger(UpStateNotifier.class);

    @Override
    public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans) {
        if (aHostItem.getObject().getNotificationsEnabled() == true) {
            if (aHostItem.getObject().getNotificationOptions().isUp() == false) {
                return;
            }

            logger.debug("host state Trans is : {}, current time is : {}", aStateTrans, new Date());
            switch (aStateTrans) {
            case DownHardState_UpHardState:
            case UnreachableHardState_UpHardState:
                // Unlike the Down and Unreachable notifiers, this path runs the command before the
                // clear and sets no next notification afterwards.
                NotifierUtil.executeNotificationCommand(aHostItem);
                NotifierUtil.clearNextNotification(aHostItem);
                break;
            // Arrivals from pending, soft Up, hard Up, soft Down and soft Unreachable only clear
            // the next notification, without running the command.
            case HostPendingState_UpHardState:
                NotifierUtil.clearNextNotification(aHostItem);
                break;
            case UpSoftState_UpHardState:
                NotifierUtil.clearNextNotification(aHostItem);
                break;
            case UpHardState_UpHardState:
                NotifierUtil.clearNextNotification(aHostItem);
                break;
            case DownSoftState_UpHardState:
                NotifierUtil.clearNextNotification(aHostItem);
                break;
            case UnreachableSoftState_UpHardState:
                NotifierUtil.clearNextNotification(aHostItem);
                break;
            default:
                break;
            }
        }
    }

}
