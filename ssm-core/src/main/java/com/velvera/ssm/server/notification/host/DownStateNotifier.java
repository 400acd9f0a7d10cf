/*
 * Reacts to host transitions that end in a hard Down state by calling NotifierUtil, but only when
 * the host has notifications enabled and its notification options include Down. Entering hard Down
 * from another state clears the next notification, runs the notification command, then sets the
 * next notification. Staying in hard Down only sets the next notification again. Moving from the
 * pending state into hard Down only clears it.
 */
package com.velvera.ssm.server.notification.host;

import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.notification.NotifierUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownStateNotifier extends StateTransitionListenerAdapter {
    private static final Logger logger = LoggerFactory.getLogger(DownStateNotifier.class);

    @Override
    public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans) {
        // Both checks must pass; with notifications disabled the method does nothing, not even the
        // debug log.
        if (aHostItem.getObject().getNotificationsEnabled() == true) {
            if (aHostItem.getObject().getNotificationOptions().isDown() == false) {
                return;
            }

            logger.debug("host state Trans is : {}, current time is : {}", aStateTrans, new Date());
            switch (aStateTrans) {
            case UpSoftState_DownHardState:
            case UpHardState_DownHardState:
            case UnreachableSoftState_DownHardState:
            case UnreachableHardState_DownHardState:
            case DownSoftState_DownHardState:
                // Every fresh entry into hard Down uses the same fixed order: clear, execute, set.
                NotifierUtil.clearNextNotification(aHostItem);
                NotifierUtil.executeNotificationCommand(aHostItem);
                NotifierUtil.setNextNotification(aHostItem);
                break;

            case DownHardState_DownHardState:
                NotifierUtil.setNextNotification(aHostItem);
                break;

            case HostPendingState_DownHardState:
                NotifierUtil.clearNextNotification(aHostItem);
                break;
            default:
                break;
            }
        }
    }
}
