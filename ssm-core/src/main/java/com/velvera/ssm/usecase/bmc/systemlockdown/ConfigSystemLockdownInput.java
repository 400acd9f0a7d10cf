/*
 * Carries one lockdown request: whether to turn lockdown on, whether to reset the host afterwards,
 * and which BMC to reach.
 */
package com.velvera.ssm.usecase.bmc.systemlockdown;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.usecase.bmc.BmcInfo;

public class ConfigSystemLockdownInput implements Input {
  /**
   * Passed straight to the lockdown command's mode, so true turns lockdown on and false turns it
   * off.
   */
  private boolean isEnabledLockDown;
  /**
   * When true, the interactor sends a reset only after the lockdown command returns normally.
   */
  private boolean rebootAfterCmd;
  private BmcInfo bmcInfo;

  public ConfigSystemLockdownInput(boolean isEnabledLockDown, boolean rebootAfterCmd, BmcInfo bmcInfo) {
    this.isEnabledLockDown = isEnabledLockDown;
    this.rebootAfterCmd = rebootAfterCmd;
    this.bmcInfo = bmcInfo;
  }

  public boolean isEnabledLockDown() {
    return isEnabledLockDown;
  }

  public boolean isRebootAfterCmd() {
    return rebootAfterCmd;
  }

  public BmcInfo getBmcInfo() {
    return bmcInfo;
  }
}
