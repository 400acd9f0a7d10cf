/*
 * Unchecked exception carrying a message and, optionally, a cause, so callers need not declare it.
 */
package com.velvera.ssm.callhome.dao;

public class CallHomeDaoExcetion extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public CallHomeDaoExcetion(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }

  public CallHomeDaoExcetion(String aMessage) {
    super(aMessage);
  }

}
