/*
 * Stateless output whose private constructor makes NO_OUTPUT the one shared instance for every
 * caller.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateSetup4AssignRecipientsOutput implements Output {
  public static final UpdateSetup4AssignRecipientsOutput NO_OUTPUT =
      new UpdateSetup4AssignRecipientsOutput();

  private UpdateSetup4AssignRecipientsOutput() {}
}
