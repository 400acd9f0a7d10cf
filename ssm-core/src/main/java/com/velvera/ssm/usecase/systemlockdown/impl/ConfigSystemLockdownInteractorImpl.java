/*
 * Carries out a lockdown request against a host's BMC. The address, credentials and protocol from
 * the input become one interface config, which the command provider uses to build the lockdown
 * command and, only when a reboot is requested, a graceful power reset command. The lockdown mode
 * is sent first, so a reboot is attempted only after that call returns. BMC errors are translated
 * into the use case's own exceptions, and the output argument is never touched.
 */
package com.velvera.ssm.usecase.systemlockdown.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.oem.SetSystemLockdownCommand;
import com.velvera.ssm.bmc.powercontrol.GracefulPowerResetCommand;
import com.velvera.ssm.usecase.bmc.BmcInfo;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownException;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownInput;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownInteractor;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownOutput;
import com.velvera.ssm.usecase.systemlockdown.UnsupportConfigSystemLockdownException;

public class ConfigSystemLockdownInteractorImpl
    implements ConfigSystemLockdownInteractor {

    private BMCCommandProvider cmdProvider;
    
    public ConfigSystemLockdownInteractorImpl(BMCCommandProvider cmdProvider) {
        this.cmdProvider = cmdProvider;
    }
    
    @Override
    public void execute(ConfigSystemLockdownInput input,
            ConfigSystemLockdownOutput output) throws ConfigSystemLockdownException {

        BmcInfo bmcInfo = input.getBmcInfo();
        
        // All commands for this request share this one config, so the reset below goes to the same
        // BMC with the same credentials.
        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig
            .custom()
            .withIp(bmcInfo.getIp())
            .withId(bmcInfo.getId())
            .withPasswd(bmcInfo.getPassword())
            .withProtocol(bmcInfo.getProtocol())
            .build();

        SetSystemLockdownCommand lockdownCommand =
            cmdProvider.createCommand(bmcCfg, SetSystemLockdownCommand.class);
        try {
            lockdownCommand.mode(input.isEnabledLockDown());
            // If the lockdown call throws, the reset is skipped; if the lockdown succeeds but the
            // reset fails, the whole use case still ends in an exception.
            if (input.isRebootAfterCmd()) {
                GracefulPowerResetCommand resetCommand =
                    cmdProvider.createCommand(bmcCfg, GracefulPowerResetCommand.class);
                resetCommand.gracefulPowerReset();
            }
        } catch (UnsupportedBMCException ex) {
            // Keeps the BMC message and cause, so callers can tell an unsupported BMC apart from
            // other request failures.
            throw new UnsupportConfigSystemLockdownException(ex.getMessage(), ex);
        } catch (BMCCommandRequestException ex) {
            throw new ConfigSystemLockdownException(ex.getMessage(), ex);
        }
    }
}
