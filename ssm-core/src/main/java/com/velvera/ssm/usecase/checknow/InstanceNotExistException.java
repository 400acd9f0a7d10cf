/*
 * Check-now failure subtype for an instance that does not exist.
 */
package com.velvera.ssm.usecase.checknow;

public class InstanceNotExistException extends CheckNowFailedException {

  public InstanceNotExistException(String msg) {
    super(msg);
  }

}
