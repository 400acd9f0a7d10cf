/*
 * Mutable holder for the BMC connection config and a timeout value, filled through setters and
 * passed to the UnmountIsoCallable constructor.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class UnmountIsoParams {
  private BmcInterfaceConfig bmcConfig;
  private int timeout;

  public BmcInterfaceConfig getBmcConfig() {
    return bmcConfig;
  }

  public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
    this.bmcConfig = bmcConfig;
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }
}
