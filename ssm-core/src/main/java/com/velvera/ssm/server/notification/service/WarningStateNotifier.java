/*
 * Handles transitions into the warning hard state the same way, gated on notifications being
 * enabled and the warning option being set. Any arrival in warning hard, including a soft warning
 * turning hard, runs the notification command between clearing and setting the next notification;
 * repeated warning hard only sets it again, and leaving pending only clears it.
 */
package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.notification.NotifierUtil;

public class WarningStateNotifier extends StateTransitionListenerAdapter {

	@Override
	public void change(final IServiceItem aServiceItem,
			final StateTransitionEnum aStateTrans) {
		if (!aServiceItem.getObject().getNotificationsEnabled() ||
				!aServiceItem.getObject().getNotificationOptions().isWarning() ) {
			return;
		}
		switch (aStateTrans) {
		case OkSoftState_WarningHardState:
		case OkHardState_WarningHardState:
		case WarningSoftState_WarningHardState:
		case CriticalSoftState_WarningHardState:
		case CriticalHardState_WarningHardState:
		case UnknownSoftState_WarningHardState:
		case UnknownHardState_WarningHardState:
			NotifierUtil.clearNextNotification(aServiceItem);
			NotifierUtil.executeNotificationCommand(aServiceItem);
			NotifierUtil.setNextNotification(aServiceItem);
			break;

		case WarningHardState_WarningHardState:
			NotifierUtil.setNextNotification(aServiceItem);
			break;

		case ServicePendingState_WarningHardState:
			NotifierUtil.clearNextNotification(aServiceItem);
			break;

		// Transitions ending elsewhere, such as a soft warning turning critical, land in this
		// no-op branch.
		case OkSoftState_OkHardState:
		case WarningSoftState_CriticalHardState:
		case CriticalSoftState_CriticalHardState:
		case UnknownSoftState_UnknownHardState:
		default:
			break;
		}
	}
}
