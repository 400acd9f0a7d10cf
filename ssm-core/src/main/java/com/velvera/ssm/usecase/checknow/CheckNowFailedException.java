/*
 * Checked base exception for check-now failures; it carries only a message.
 */
package com.velvera.ssm.usecase.checknow;

public class CheckNowFailedException extends Exception {

  public CheckNowFailedException(String msg) {
    super(msg);
  }
}
