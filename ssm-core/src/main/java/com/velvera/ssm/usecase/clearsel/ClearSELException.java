package com.velvera.ssm.usecase.clearsel;

/**
 * Base Clear SEL exception class, all other Clear SEL exception should extends this class
 *
 */
public class ClearSELException extends Exception {
  private static final long serialVersionUID = 1L;

  public ClearSELException(String msg, Throwable e) {
    super(msg, e);
  }

  public ClearSELException(Throwable e) {
    super(e);
  }

  public ClearSELException() {}

}
