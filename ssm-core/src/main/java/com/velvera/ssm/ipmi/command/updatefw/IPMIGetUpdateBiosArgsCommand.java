/*
 * Supplies BIOS update arguments for a BMC reached over IPMI by handing the request to a Redfish
 * implementation of the same command. getUpdateBiosArgs first reads the GUID through a
 * GetGUIDCommand and returns an empty argument object when BMCInfoUtility classes that GUID as a
 * CMM. Otherwise it clones the BMC config with the REDFISH protocol and asks the shared provider
 * for a GetUpdateBiosArgsCommand for that clone. If that call throws, or its result does not
 * report internal firmware version support, fixed pre-X12 defaults are returned instead.
 */
package com.velvera.ssm.ipmi.command.updatefw;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.updatefw.GetUpdateBiosArgsCommand;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

@Order(3)
public class IPMIGetUpdateBiosArgsCommand extends AbstractIPMICommand implements GetUpdateBiosArgsCommand {
    /**
     * Static and shared by every instance, so replacing it through setBMCCommandProvider affects
     * all of them.
     */
    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

    @Override
    public boolean canExecute(ErrorCollector exCollector) {
        // The decision rests only on the configured protocol; exCollector is not used.
        return BmcProtocol.isIPMIProtocol(bmcConfig.getProtocol());
    }

    @Override
    public UpdateBiosArguments getUpdateBiosArgs() throws BMCCommandRequestException {
        GetGUIDCommand getGUIDCmd = cmdProvider.createCommand(bmcConfig, GetGUIDCommand.class);
        if (BMCInfoUtility.get().isCMM(getGUIDCmd.getGUID())) {
            return new UpdateBiosArguments();
        }

        // Cloning with REDFISH changes the protocol, so the lookup below is made for a Redfish
        // config rather than for this IPMI one.
        BmcInterfaceConfig redfishBmcConfig = BmcInterfaceConfig.clone(bmcConfig, BmcProtocol.REDFISH);

        GetUpdateBiosArgsCommand cmd = cmdProvider.createCommand(redfishBmcConfig, GetUpdateBiosArgsCommand.class);

        UpdateBiosArguments args;
        try {
            args = cmd.getUpdateBiosArgs();
        } catch (BMCCommandRequestException e) {
            // A Redfish request failure is not passed on; the caller gets the defaults instead.
            return getBeforeX12EarlyArgs();
        }

        if (args.isSupportInternalFwVersion()) {
            return args;
        }

        // Otherwise use the pre-X12 defaults, but keep the reboot and backup image values of the returned arguments.
        UpdateBiosArguments beforeX12EarlyArgs = getBeforeX12EarlyArgs();
        setupArgsForRot(beforeX12EarlyArgs, args);
        return beforeX12EarlyArgs;
    }

    /**
     * Copies only reboot and backupImg onto the defaults, and every other flag keeps its default
     * value; for example, Redfish values reboot=false and backupImg=true give reboot=false,
     * backupImg=true and preserveSMBIOS=true.
     */
    private void setupArgsForRot(UpdateBiosArguments beforeX12EarlyArgs, UpdateBiosArguments oldArgs) {
        beforeX12EarlyArgs.setReboot(oldArgs.isReboot());
        beforeX12EarlyArgs.setBackupImg(oldArgs.isBackupImg());
    }

    private UpdateBiosArguments getBeforeX12EarlyArgs() {
        // A new object is built on each call, so the caller may change it without affecting later
        // results.
        UpdateBiosArguments args = new UpdateBiosArguments();
        args.setPreserveSMBIOS(true);
        args.setReboot(true);
        args.setPreserveNVRAM(true);
        args.setPreserveME(true);

        // The remaining options are turned off.
        args.setBackupImg(false);
        args.setPreserveOA(false);
        args.setPreserveSetupConfig(false);
        args.setPreserveSetupPassword(false);
        args.setPreserveSecureBootKeys(false);
        args.setPreserveBootOptionsConfig(false);
        args.setStagedUpdate(false);

        return args;
    }

    /**
     * Package-private hook for swapping the provider used by all instances.
     */
    static void setBMCCommandProvider(BMCCommandProvider provider) {
        cmdProvider = provider;
    }
}
