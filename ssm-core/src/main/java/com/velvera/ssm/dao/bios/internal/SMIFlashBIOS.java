package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.ICmdStatusListener;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flashes the BIOS in band through the SMI interface with SUM or SAA, the tool kept in its folder
 * under the BIOS folder. The new BIOS takes effect after a manual reboot.
 */
public class SMIFlashBIOS extends AbstractFlashBIOS {

    private static final Logger logger = LoggerFactory.getLogger(SMIFlashBIOS.class);

    /** -c UpdateBios: update the BIOS; --file: the ROM, relative to the tool folder. */
    private static final String UPDATE_BIOS_OPTION_STR = " -c UpdateBios --manual_reboot --file ../rom/";

    protected final SMIFlashTypeEnum flashType;

    public SMIFlashBIOS(SMIFlashTypeEnum flashType) {
        this.flashType = flashType;
    }

    /**
     * Runs a flash from the command line: the ROM file name in the ROM folder, then SUM or SAA
     * (SUM if left out). The console output goes to stdout; the exit code is the one of the result.
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("Argument length is incorrect.");
            System.exit(ExitCodeEnum.CRITICAL.ordinal());
        }
        SMIFlashTypeEnum type = SMIFlashTypeEnum.SUM;
        if (args.length >= 2) {
            try {
                type = SMIFlashTypeEnum.valueOf(args[1].trim().toUpperCase());
            } catch (IllegalArgumentException e) {
                System.out.println("Unknown flash tool " + args[1] + "; " + type + " is used.");
            }
        }
        SMIFlashBIOS flash = new SMIFlashBIOS(type);
        flash.addCmdStateListener(new ICmdStatusListener() {
            @Override
            public void onChange(String line, String errLine) {
                System.out.print(line);
            }
        });
        IPluginState state = flash.flashBIOS(args[0]);
        if (state.getExitCode() != ExitCodeEnum.OK) {
            System.out.println(state.getSummary());
        }
        System.exit(state.getExitCode().ordinal());
    }

    @Override
    public IPluginState flashBIOS(String romFile) {
        return flashWithCommand(romFile, getFlashCommand(romFile), getFlashCommand(romFile));
    }

    /**
     * Runs the flash command for a ROM of the ROM folder, keeping the status cache and the history
     * log up to date.
     *
     * @param loggedCommand the command as it may be written to the log
     */
    protected IPluginState flashWithCommand(String romFile, String command, String loggedCommand) {
        logger.debug("ROM Path={}", BIOS_ROM_FOLDER + romFile);
        mConsoleResult = new StringBuffer();
        mCache = new FlashBIOSCache();

        File file = new File(BIOS_ROM_FOLDER + romFile);
        if (romFile == null || !isInRomFolder(file) || !file.exists()) {
            IPluginState status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot find " + romFile + " in ROM folder.");
            mCache.setStatus(status);
            return status;
        }

        IPluginState status = null;
        try {
            startUpdateFlashStatusThread();
            logger.debug("flash Cmd ={}", loggedCommand);
            if (isDebug) {
                writeHistoryLog(sdfHistory.format(new Date()) + " Execute " + loggedCommand);
                status = new PluginStateImpl(ExitCodeEnum.OK, loggedCommand);
            } else {
                Date beginDate = new Date();
                int exitCode = executeFlash(command);
                logger.debug("Flash {} BIOS exit code ={}", getBIOSType(), exitCode);
                status = generateExeResult(exitCode);
                writeHistoryLog(file.getName(), beginDate, exitCode, status.getSummary(), null);
            }
        } catch (Exception e) {
            status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        } finally {
            if (mUpdateFlashStatusJob != null) {
                mUpdateFlashStatusJob.terminate();
            }
            if (status != null) {
                mCache.setStatus(new PluginStateImpl(status.getExitCode(), getFlashStatusResult() + "\n" + status.getSummary()));
            }
            stopUpdateFlashStatusThread();
        }
        return status;
    }

    @Override
    public String getFlashCommand(String romFile) {
        return flashType.getExecutable(PlatformUtil.isWindows()) + UPDATE_BIOS_OPTION_STR + romFile;
    }

    /**
     * Supported on 64-bit Java when the tool is installed in its folder.
     */
    @Override
    public boolean isSupported() {
        if (!PlatformUtil.is64BitJava()) {
            return false;
        }
        File tool = new File(BIOS_FILE_FOLDER + flashType.getFolderName() + File.separator
                + flashType.getExecutable(PlatformUtil.isWindows()));
        return tool.isFile();
    }

    @Override
    public String getFlashTypeStr() {
        return flashType.getFolderName();
    }

    @Override
    public String getBIOSType() {
        return flashType.getFolderName();
    }

    @Override
    public String getBIOSOption() {
        return "";
    }

    public SMIFlashTypeEnum getSMIFlashType() {
        return flashType;
    }

    private static boolean isInRomFolder(File file) {
        try {
            String base = new File(BIOS_ROM_FOLDER).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
