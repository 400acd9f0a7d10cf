/*
 * Empty result of a BMC power-off; because the class holds no state, NO_OUTPUT provides one shared
 * instance.
 */
package com.velvera.ssm.usecase.poweroff;

import com.velvera.ssm.domain.usecase.Output;

public class PowerOffViaBmcOutput implements Output {
  private static final long serialVersionUID = 1L;
  public static final PowerOffViaBmcOutput NO_OUTPUT = new PowerOffViaBmcOutput();
}
