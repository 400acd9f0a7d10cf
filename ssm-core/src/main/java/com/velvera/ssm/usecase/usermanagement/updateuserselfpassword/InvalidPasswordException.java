/*
 * Signals that a new self-service password failed validation, carrying only the validation
 * message.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserselfpassword;

public class InvalidPasswordException extends UpdateUserSelfPasswordException {
  private static final long serialVersionUID = 1L;

  public InvalidPasswordException(final String msg) {
    super(msg);
  }
}
