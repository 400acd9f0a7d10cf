/*
 * Changes a server's boot device by rewriting its BIOS configuration text and sending it back to
 * the BMC. A boot menu strategy is chosen from the text. The text is rewritten for HDD or CD-ROM
 * in UEFI or legacy form, then written to a temporary file in the deploy directory. That file is
 * uploaded over RMCP+ through a shared BiosConfigController and deleted afterwards. A non-OK
 * result, a strategy failure or a file failure becomes ChangeBootOptionFailedException.
 */
package com.velvera.ssm.plugin.command.bios.bootoption;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.bios.bootoption.BootOption;
import com.velvera.ssm.bmc.bios.bootoption.ChangeBootOptionCommand;
import com.velvera.ssm.bmc.bios.bootoption.exception.ChangeBootOptionFailedException;
import com.velvera.ssm.bmc.bios.bootoption.exception.UnsupportBIOSConfigException;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.bioscfg.BiosConfigController;
import com.velvera.ssm.plugin.bioscfg.BmcInfo;
import com.velvera.ssm.plugin.bioscfg.IPMIBiosConfig;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategy;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategyException;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.impl.BootMenuStrategyFactory;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIChangeBootOptionCommand extends AbstractIPMICommand implements ChangeBootOptionCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIChangeBootOptionCommand.class);

    private final static String HD_NEW_CFG_PATH_FORMAT = "%s/%s_hd.txt";
    private final static String CD_ROM_NEW_CFG_PATH_FORMAT = "%s/%s_cdrom.txt";
    /**
     * Static, so one controller serves every instance; setBiosConfigController replaces it for all
     * of them.
     */
    private static BiosConfigController controller = BiosConfigController.get();

    /**
     * The strategy is resolved before anything is written, so an unrecognised configuration fails
     * with UnsupportBIOSConfigException and no file is created; any mode other than UEFI_BOOT is
     * handled as legacy.
     */
    public void changeBootOption(BootOption aBootOption, String aDeployDir, String aWorkingDir) throws Exception {
        String content = aBootOption.getContent();
        BootMenuStrategy bootMenuStrategy = getBootMenuStrategy(content);
        boolean isUEFI = isUEFI(aBootOption.getBootMode());

        switch (aBootOption.getBootDevice()) {
            case BOOT_FROM_HDD:
                changeBootFromHDD(content, bootMenuStrategy, aDeployDir, isUEFI, aWorkingDir);
                break;
            case BOOT_FROM_CDROM:
                changeBootFromCDRom(content, bootMenuStrategy, aDeployDir, isUEFI, aWorkingDir);
                break;
            // Devices other than HDD and CD-ROM only log a warning and return normally, leaving
            // the BIOS unchanged.
            default:
                logger.warn("Not found boot option.");
                break;
        }
    }

    private void changeBootFromHDD(String aContent, BootMenuStrategy aBootMenuStrategy, String aDeployDir, boolean aUEFI, String aWorkingDir)
            throws ChangeBootOptionFailedException {
        String newCfgFile = FileUtil.escapeFileName(String.format(HD_NEW_CFG_PATH_FORMAT, aDeployDir, bmcConfig.getIp()));

        try {
            // The strategy returns the rewritten text; the original parameter is replaced so later
            // steps use the rewritten version.
            aContent = aUEFI ? aBootMenuStrategy.bootFromUEFIHD(aContent) : aBootMenuStrategy.bootFromHD(aContent);
            // The file is written in the encoding the text itself declares, so its bytes match its
            // own header.
            FileUtil.create(aContent, newCfgFile, detectBiosCfgEncodingType(aContent));

            IPluginState state = changeBiosCfg(new File(newCfgFile), aWorkingDir);
            // Any exit code other than OK is reported through the state's summary text.
            if (state.getExitCode() != ExitCodeEnum.OK) {
                throw new ChangeBootOptionFailedException(state.getSummary());
            }
        } catch (BootMenuStrategyException | IOException e) {
            throw new ChangeBootOptionFailedException(e.getMessage());
        } finally {
            // Runs on success and on every failure path, so the temporary file never outlives the
            // call.
            FileUtil.deleteEx(newCfgFile);
        }
    }

    private void changeBootFromCDRom(String aContent, BootMenuStrategy aBootMenuStrategy, String aDeployDir, boolean aUEFI, String aWorkingDir)
            throws ChangeBootOptionFailedException {
        // Mirrors changeBootFromHDD, but uses the _cdrom file name and the CD-ROM rewrites.
        String newCfgFile = FileUtil.escapeFileName(String.format(CD_ROM_NEW_CFG_PATH_FORMAT, aDeployDir, bmcConfig.getIp()));

        try {
            aContent = aUEFI ? aBootMenuStrategy.bootFromUEFICDRom(aContent) : aBootMenuStrategy.bootFromCDRom(aContent);
            FileUtil.create(aContent, newCfgFile, detectBiosCfgEncodingType(aContent));

            IPluginState state = changeBiosCfg(new File(newCfgFile), aWorkingDir);
            if (state.getExitCode() != ExitCodeEnum.OK) {
                throw new ChangeBootOptionFailedException(state.getSummary());
            }
        } catch (BootMenuStrategyException | IOException e) {
            throw new ChangeBootOptionFailedException(e.getMessage());
        } finally {
            FileUtil.deleteEx(newCfgFile);
        }
    }

    /**
     * Uploads the file to the BMC in this command's bmcConfig over RMCP+, using aWorkingDir as the
     * controller's working area.
     */
    private IPluginState changeBiosCfg(File aBiosCfg, String aWorkingDir) {
        return controller.changeBiosConfig(
                new BmcInfo(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd()),
                new IPMIBiosConfig(aBiosCfg),
                aWorkingDir,
                BmcProtocol.RMCPPLUS);
    }

    private boolean isUEFI(BootOption.BootModeEnum aBootMode) {
        return aBootMode == BootOption.BootModeEnum.UEFI_BOOT;
    }

    private BootMenuStrategy getBootMenuStrategy(String aContent) throws UnsupportBIOSConfigException {
        BootMenuStrategy bootMenuStrategy = BootMenuStrategyFactory.createStrategy(aContent);

        // A null from the factory means no strategy recognises this configuration layout.
        if (bootMenuStrategy == null) {
            throw new UnsupportBIOSConfigException();
        }
        return bootMenuStrategy;
    }

    /**
     * The first encoding="..." attribute wins, e.g. text containing encoding="ISO-8859-1" returns
     * "ISO-8859-1"; null text or text without the attribute falls back to UTF-8.
     */
    private String detectBiosCfgEncodingType(String content) {
        if (content != null) {
            Pattern p = Pattern.compile("encoding=\"([^\"]+)\"");
            Matcher m = p.matcher(content);

            if (m.find())
                return m.group(1);
        }
        return "UTF-8";
    }

    /**
     * Package-private hook that swaps the static controller for every instance of this class.
     */
    static void setBiosConfigController(BiosConfigController controller) {
        IPMIChangeBootOptionCommand.controller = controller;
    }
}
