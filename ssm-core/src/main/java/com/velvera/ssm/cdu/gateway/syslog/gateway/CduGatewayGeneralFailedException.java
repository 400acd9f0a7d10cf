/*
 * Checked base exception for CDU gateway failures, extended for credential, alert-setting and
 * health errors.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway;

public class CduGatewayGeneralFailedException extends Exception {

  private static final long serialVersionUID = 1L;

  public CduGatewayGeneralFailedException(Throwable throwable) {
    super(throwable);
  }
  
}
