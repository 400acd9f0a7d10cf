/*
 * Reports invalid lookup input as a GetFwFileFailedException that carries only a message.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

public class InvalidInputException extends GetFwFileFailedException {
  private static final long serialVersionUID = 1L;

  public InvalidInputException(String msg) {
    super(msg);
  }



}
