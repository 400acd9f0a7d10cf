/*
 * Result type with no data; success is signalled by returning without throwing.
 */
package com.velvera.ssm.usecase.bmc.systemlockdown;

import com.velvera.ssm.domain.usecase.Output;

public class ConfigSystemLockdownOutput implements Output {
  public static ConfigSystemLockdownOutput NO_OUTPUT = new ConfigSystemLockdownOutput();

}
