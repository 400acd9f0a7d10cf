/*
 * Unchecked exception whose message is always the fixed text "Setup id not found."
 */
package com.velvera.ssm.callhome.web.setup;

public class ServiceCallVerifierSetupIdNotFoundException
  extends RuntimeException
{
  private static final String MSG = "Setup id not found.";
  
  public ServiceCallVerifierSetupIdNotFoundException()
  {
    super("Setup id not found.");
  }
}
