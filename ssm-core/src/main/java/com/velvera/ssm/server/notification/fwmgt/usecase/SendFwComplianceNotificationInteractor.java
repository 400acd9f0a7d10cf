package com.velvera.ssm.server.notification.fwmgt.usecase;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * To handle  the result of checking FW plan
 */
public interface SendFwComplianceNotificationInteractor
    extends UseCase<SendFwComplianceNotificationInput, SendFwComplianceNotificationOutput, SendFwComplianceNotificationException> {
}
