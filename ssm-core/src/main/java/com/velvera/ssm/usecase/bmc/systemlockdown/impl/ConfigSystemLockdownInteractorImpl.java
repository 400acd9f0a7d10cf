/*
 * Turns a lockdown request into BMC commands: it builds a connection config from the input's BMC
 * details, sends the set-lockdown command, and resets the host if asked. BMC exceptions are
 * translated so callers only see lockdown exceptions, with the unsupported-BMC case kept apart. A
 * main method runs one request end to end.
 */
package com.velvera.ssm.usecase.bmc.systemlockdown.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.oem.SetSystemLockdownCommand;
import com.velvera.ssm.bmc.powercontrol.ResetCommand;
import com.velvera.ssm.usecase.bmc.BmcInfo;
import com.velvera.ssm.usecase.bmc.systemlockdown.ConfigSystemLockdownException;
import com.velvera.ssm.usecase.bmc.systemlockdown.ConfigSystemLockdownInput;
import com.velvera.ssm.usecase.bmc.systemlockdown.ConfigSystemLockdownInteractor;
import com.velvera.ssm.usecase.bmc.systemlockdown.ConfigSystemLockdownOutput;
import com.velvera.ssm.usecase.bmc.systemlockdown.UnsupportConfigSystemLockdownException;

public class ConfigSystemLockdownInteractorImpl implements ConfigSystemLockdownInteractor {
  private BMCCommandProvider cmdProvider;

  public ConfigSystemLockdownInteractorImpl(BMCCommandProvider cmdProvider) {
    this.cmdProvider = cmdProvider;
  }

  @Override
  public void execute(ConfigSystemLockdownInput input, ConfigSystemLockdownOutput output)
      throws ConfigSystemLockdownException {
    BmcInfo bmcInfo = input.getBmcInfo();

    // One config serves both commands, so the reset reaches the same BMC, with the same login and
    // protocol, as the lockdown change.
    BmcInterfaceConfig config =
        BmcInterfaceConfig.custom()
            .withIp(bmcInfo.getIp())
            .withId(bmcInfo.getId())
            .withPasswd(bmcInfo.getPassword())
            .withProtocol(bmcInfo.getProtocol())
            .build();

    SetSystemLockdownCommand command =
        cmdProvider.createCommand(config, SetSystemLockdownCommand.class);

    try {
      // Lockdown is set before any reset; if this call throws, the reset is never sent.
      command.mode(input.isEnabledLockDown());

      // reset host node
      if (input.isRebootAfterCmd()) {
        // A fresh reset command is created only on request; with rebootAfterCmd false the host is
        // left running.
        cmdProvider.createCommand(config, ResetCommand.class).reset();
      }
    }catch (UnsupportedBMCException e) {
      // Mapped to the unsupported subtype so callers can tell a BMC that lacks the feature from a
      // request that failed.
      throw new UnsupportConfigSystemLockdownException(e.getMessage(), e);

    } catch (BMCCommandRequestException e) {
      // Other request failures become the general lockdown exception, keeping the original as the
      // cause.
      throw new ConfigSystemLockdownException(e.getMessage(), e);
    }
  }

  /**
   * Runs one request that enables lockdown and reboots over Redfish, printing the stack trace if
   * it fails.
   */
  public static void main(String[] args) {
    ConfigSystemLockdownInteractor interactor =
        new ConfigSystemLockdownInteractorImpl(BMCCommandProvider.get());

    BmcInfo info = new BmcInfo("", "", "", BmcProtocol.REDFISH);
    ConfigSystemLockdownInput input = new ConfigSystemLockdownInput(true, true, info);

    try {
      interactor.execute(input, ConfigSystemLockdownOutput.NO_OUTPUT);
    } catch (ConfigSystemLockdownException e) {
      e.printStackTrace();
    }
  }
}
