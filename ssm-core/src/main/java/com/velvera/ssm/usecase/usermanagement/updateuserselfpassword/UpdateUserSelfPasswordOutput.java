/*
 * Carries no data; the shared NO_OUTPUT instance can be passed wherever execute requires an output
 * argument.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserselfpassword;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateUserSelfPasswordOutput implements Output {
  private static final long serialVersionUID = 1L;
  public static final UpdateUserSelfPasswordOutput NO_OUTPUT = new UpdateUserSelfPasswordOutput();
}
