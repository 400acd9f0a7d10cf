/*
 * Reacts to a finished host firmware compliance check by handing its per-plan results to the
 * notification use case. Any failure is logged rather than propagated. The event's
 * plan-to-compliance map is passed unchanged in a fresh input, and the shared empty output is
 * supplied because no result is read back.
 */
package com.velvera.ssm.server.notification.fwmgt.usecase.impl;

import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationException;
import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationInput;
import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationInteractor;
import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationOutput;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwComplianceDone;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwComplianceSuccessfullyEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckHostFwComplianceSuccessfullyEventHandlerImpl implements CheckHostFwComplianceSuccessfullyEventHandler {

  private static final Logger logger = LoggerFactory.getLogger(CheckHostFwComplianceSuccessfullyEventHandlerImpl.class);

  private static final String FAILED_TO_SEND_PLANS_COMPLIANCE_NOTIFICATION_WITH = "Failed to send plans compliance notification with:";

  private final SendFwComplianceNotificationInteractor sendInteractor;

  public CheckHostFwComplianceSuccessfullyEventHandlerImpl(SendFwComplianceNotificationInteractor sendInteractor) {
    this.sendInteractor = sendInteractor;
  }

  @Override
  public void handle(CheckHostFwComplianceDone event) {
    SendFwComplianceNotificationInput input = new SendFwComplianceNotificationInput();
    input.setFwComplianceOfPlans(event.getFwComplianceOfPlans());
    try {
      sendInteractor.execute(input, SendFwComplianceNotificationOutput.NO_OUTPUT);
    } catch (SendFwComplianceNotificationException e) {
      // A failure built from a list of mail errors logs each one separately, so every recipient's
      // failure appears with its own stack trace.
      e.getErrors().forEach(ex -> logger.error(FAILED_TO_SEND_PLANS_COMPLIANCE_NOTIFICATION_WITH, ex));
      // An empty list means the exception wraps a single cause, so the exception itself is logged
      // to keep that cause.
      if (e.getErrors().isEmpty()) {
        logger.error(FAILED_TO_SEND_PLANS_COMPLIANCE_NOTIFICATION_WITH, e);
      }
    } catch (Exception e) {
      // Any other exception from the use case, such as a runtime one, is logged with the same
      // message, so the handler returns normally.
      logger.error(FAILED_TO_SEND_PLANS_COMPLIANCE_NOTIFICATION_WITH, e);
    }
  }
}
