/*
 * Checked exception built from either a plain message or an underlying cause.
 */
package com.velvera.ssm.callhome.web.setup;

public class ServiceCallVerifierException
  extends Exception
{
  public ServiceCallVerifierException(String msg)
  {
    super(msg);
  }
  
  public ServiceCallVerifierException(Throwable e)
  {
    super(e);
  }
}
