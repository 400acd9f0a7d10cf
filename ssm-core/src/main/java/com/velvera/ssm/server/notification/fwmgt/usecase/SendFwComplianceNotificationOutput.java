/*
 * Carries no data; the shared NO_OUTPUT instance, built once when the class loads, serves callers
 * that expect no result.
 */
package com.velvera.ssm.server.notification.fwmgt.usecase;

import com.velvera.ssm.domain.usecase.Output;

public class SendFwComplianceNotificationOutput implements Output {

  private static final long serialVersionUID = 1L;

  public static final SendFwComplianceNotificationOutput NO_OUTPUT;

  static {
    NO_OUTPUT = new SendFwComplianceNotificationOutput();
  }

}
