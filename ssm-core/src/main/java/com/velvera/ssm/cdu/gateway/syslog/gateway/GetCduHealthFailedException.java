/*
 * Raised when fetching or parsing a CDU's system log fails, apart from bad credentials.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway;

public class GetCduHealthFailedException extends CduGatewayGeneralFailedException {
  
  private static final long serialVersionUID = 1L;

  public GetCduHealthFailedException(Throwable throwable) {
    super(throwable);
  }

}
