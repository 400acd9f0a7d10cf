/*
 * Follows the Down notifier's pattern for hard Unreachable states, when notifications and the
 * Unreachable option are on. A fresh entry into hard Unreachable clears the next notification,
 * runs the command, then sets the next one. Staying in hard Unreachable only sets the next
 * notification again. Coming from the pending state only clears it.
 */
package com.velvera.ssm.server.notification.host;

import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.notification.NotifierUtil;

public class UnreachableStateNotifier extends StateTransitionListenerAdapter {

    @Override
    public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans) {
        // With notifications disabled nothing happens; unlike the Down and Up notifiers, no
        // transition is logged either.
        if (aHostItem.getObject().getNotificationsEnabled() == true) {
            if (aHostItem.getObject().getNotificationOptions().isUnreachable() == false) {
                return;
            }

            switch (aStateTrans) {
            case UpSoftState_UnreachableHardState:
            case UpHardState_UnreachableHardState:
            case DownSoftState_UnreachableHardState:
            case DownHardState_UnreachableHardState:
            case UnreachableSoftState_UnreachableHardState:
                NotifierUtil.clearNextNotification(aHostItem);
                NotifierUtil.executeNotificationCommand(aHostItem);
                NotifierUtil.setNextNotification(aHostItem);
                break;

            case UnreachableHardState_UnreachableHardState:
                NotifierUtil.setNextNotification(aHostItem);
                break;
            case HostPendingState_UnreachableHardState:
                NotifierUtil.clearNextNotification(aHostItem);
                break;
            default:
                break;
            }
        }
    }
}
