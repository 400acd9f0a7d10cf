/*
 * Base checked exception for powering a host off through its BMC; validation failures subclass it,
 * and BMC request errors are wrapped in it.
 */
package com.velvera.ssm.usecase.poweroff;

public class PowerOffViaBmcException extends Exception {
  private static final long serialVersionUID = 1L;
  
  public PowerOffViaBmcException(String msg, Throwable e) {    
    super(msg, e);
  }
  

  public PowerOffViaBmcException() {
    super();
  }

  public PowerOffViaBmcException(String msg) {
    super(msg);
  }

}
