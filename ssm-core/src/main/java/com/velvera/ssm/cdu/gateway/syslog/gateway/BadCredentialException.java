/*
 * Signals that the CDU answered HTTP 401 to the supplied account and password.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway;

public class BadCredentialException extends CduGatewayGeneralFailedException {
  
  private static final long serialVersionUID = 1L;

  public BadCredentialException(Throwable throwable) {
    super(throwable);
  }

}
