/*
 * Reacts to service state transitions that end in the unknown hard state, acting only when the
 * service object has notifications enabled and its options include unknown. Arriving from another
 * state, including a soft unknown turning hard, runs the notification command between clearing and
 * setting the next notification; staying unknown only sets it again, and arriving from pending
 * only clears it.
 */
package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.notification.NotifierUtil;

public class UnknownStateNotifier extends StateTransitionListenerAdapter {

	@Override
	public void change(final IServiceItem aServiceItem,
			final StateTransitionEnum aStateTrans) {
		if (!aServiceItem.getObject().getNotificationsEnabled() ||
				!aServiceItem.getObject().getNotificationOptions().isUnknown() ) {
			return;
		}
		switch (aStateTrans) {
		case OkSoftState_UnknownHardState:
		case OkHardState_UnknownHardState:
		case WarningSoftState_UnknownHardState:
		case WarningHardState_UnknownHardState:
		case CriticalSoftState_UnknownHardState:
		case CriticalHardState_UnknownHardState:
		case UnknownSoftState_UnknownHardState:
			NotifierUtil.clearNextNotification(aServiceItem);
			NotifierUtil.executeNotificationCommand(aServiceItem);
			NotifierUtil.setNextNotification(aServiceItem);
			break;

		case UnknownHardState_UnknownHardState:
			NotifierUtil.setNextNotification(aServiceItem);
			break;

		case ServicePendingState_UnknownHardState:
			NotifierUtil.clearNextNotification(aServiceItem);
			break;

		// These transitions, like any other not listed above, leave notification state untouched.
		case OkSoftState_OkHardState:
		case WarningSoftState_WarningHardState:
		case CriticalSoftState_CriticalHardState:
		default:
			break;
		}
	}
}
