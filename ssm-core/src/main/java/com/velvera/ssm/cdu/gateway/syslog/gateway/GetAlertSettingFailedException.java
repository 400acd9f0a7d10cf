/*
 * Raised when downloading a CDU's alert settings fails for a reason other than bad credentials.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway;

public class GetAlertSettingFailedException extends CduGatewayGeneralFailedException {

  private static final long serialVersionUID = 1L;

  public GetAlertSettingFailedException(Throwable throwable) {
    super(throwable);
  }

}
