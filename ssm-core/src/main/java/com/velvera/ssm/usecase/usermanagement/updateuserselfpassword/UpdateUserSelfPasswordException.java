/*
 * Checked exception for the self-password-update use case: the invalid-password subclass marks
 * validation failures, while this type wraps data-access and unhandled errors.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserselfpassword;

public class UpdateUserSelfPasswordException extends Exception {
  private static final long serialVersionUID = 1L;

  public UpdateUserSelfPasswordException(final String message, final Throwable cause) {
    super(message, cause);
  }

  public UpdateUserSelfPasswordException(final String message) {
    super(message);
  }

  public UpdateUserSelfPasswordException(final Throwable cause) {
    super(cause);
  }
}
