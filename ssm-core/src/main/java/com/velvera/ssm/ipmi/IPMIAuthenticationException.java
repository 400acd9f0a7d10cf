package com.velvera.ssm.ipmi;

import com.velvera.ssm.ipmi.command.exceptions.IPMIRAKPException;

/**
 * Custom exception that could be thrown during authentication process for remote IPMI
 * 
 * @deprecated use {@link IPMIRAKPException} instead of this
 */
@Deprecated
public class IPMIAuthenticationException extends IPMIRAKPException {
  private static final long serialVersionUID = -4823232586992060871L;

  public IPMIAuthenticationException(String aMsg) {
    // Being a subclass, it is still caught by handlers for IPMIRAKPException.
    super(aMsg);
  }

}
