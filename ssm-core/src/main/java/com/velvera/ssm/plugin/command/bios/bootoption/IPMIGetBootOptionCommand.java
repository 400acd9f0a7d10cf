/*
 * Reads a server's current BIOS configuration from the BMC over RMCP+ and wraps it as an
 * IPMIBootOption. The file comes from the shared BiosConfigController and is decoded in its
 * detected encoding. A boot menu strategy is then chosen from the text to decide whether the
 * requested UEFI or legacy mode is supported. Failures map to distinct exceptions: fetch errors,
 * null references and I/O errors, and unrecognised layouts.
 */
package com.velvera.ssm.plugin.command.bios.bootoption;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.bios.bootoption.BootOption;
import com.velvera.ssm.bmc.bios.bootoption.GetBootOptionCommand;
import com.velvera.ssm.bmc.bios.bootoption.exception.BIOSConfigNotFoundException;
import com.velvera.ssm.bmc.bios.bootoption.exception.GetBootOptionFailedException;
import com.velvera.ssm.bmc.bios.bootoption.exception.InvalidBIOSConfigException;
import com.velvera.ssm.bmc.bios.bootoption.exception.UnsupportBIOSConfigException;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.plugin.bioscfg.BiosConfig;
import com.velvera.ssm.plugin.bioscfg.BiosConfigController;
import com.velvera.ssm.plugin.bioscfg.BmcInfo;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategy;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.impl.BootMenuStrategyFactory;
import com.velvera.ssm.plugin.sum.util.SumCmdUtil;

import java.io.File;
import java.io.IOException;

@Order(3)
public class IPMIGetBootOptionCommand extends AbstractIPMICommand implements GetBootOptionCommand {
    /**
     * Static and shared by all instances; setBiosConfigController replaces it.
     */
    private static BiosConfigController controller = BiosConfigController.get();

    @Override
    public BootOption getBootOption(String aWorkingDir, boolean isBootFromUEFI) throws GetBootOptionFailedException, UnsupportBIOSConfigException {
        // Any failure while fetching is already wrapped as GetBootOptionFailedException before the
        // try block below.
        File biosCfg = getBiosCfgFile(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), aWorkingDir);
        try {
            String encodingType = SumCmdUtil.detectBiosCfgEncodingType(biosCfg);
            String content = FileUtil.getContent(biosCfg, encodingType);
            boolean isBootModeSupported = checkBIOSConfigSupport(content, isBootFromUEFI);
            return new IPMIBootOption(content, isBootModeSupported);
        } catch (NullPointerException e) {
            throw new BIOSConfigNotFoundException("The Config file is missing.", e);
        } catch (IOException e) {
            throw new InvalidBIOSConfigException("Cannot open the file: ", e);
        }
    }

    private File getBiosCfgFile(String aIP, String aAccount, String aPassword, String aWorkingDir) throws GetBootOptionFailedException {
        try {
            BiosConfig config = controller.getBiosConfig(
                    new BmcInfo(aIP, aAccount, aPassword),
                    aWorkingDir,
                    BmcProtocol.RMCPPLUS);
            // A null config from the controller fails here with a NullPointerException, which the
            // catch below wraps like any other error.
            return config.toFile();
        } catch (Exception e) {
            throw new GetBootOptionFailedException(e.getMessage(), e);
        }
    }

    /**
     * Returns false only when the strategy lacks support for the requested mode, e.g. a UEFI
     * request against a legacy-only strategy gives false. An unrecognised layout throws instead of
     * returning.
     */
    private boolean checkBIOSConfigSupport(String aContent, boolean isBootFromUEFI) throws UnsupportBIOSConfigException {
        BootMenuStrategy bootMenuStrategy = BootMenuStrategyFactory.createStrategy(aContent);

        if (bootMenuStrategy == null) {
            throw new UnsupportBIOSConfigException();
        }

        boolean isBootModeSupported = true;

        if (isBootFromUEFI && !bootMenuStrategy.isSupportUEFIBoot()) {
            isBootModeSupported = false;
        } else if (!isBootFromUEFI && !bootMenuStrategy.isSupportLegacyBoot()) {
            isBootModeSupported = false;
        }
        return isBootModeSupported;
    }

    /**
     * Package-private hook that swaps the shared controller for every instance.
     */
    static void setBiosConfigController(BiosConfigController controller) {
        IPMIGetBootOptionCommand.controller = controller;
    }
}
