/*
 * Flashes the BIOS through the "sum" tool over Redfish and reports the outcome as text and as a
 * cached plugin state. flashBIOS checks the credentials and the ROM file, then builds the command.
 * It runs the command through executeFlash while a status-update thread is running, writes a
 * history entry, and stores the combined status in mCache. The command line carries the BMC
 * password, so the debug log uses a masked copy and logFlashCommand leaves out the password
 * argument. isSupported computes its answer once and keeps it in mIsSupport.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.dao.bios.exception.MissingAuthException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class SumRotFlashBIOS extends AbstractFlashBIOS {

    private static Logger logger = LoggerFactory.getLogger(SumRotFlashBIOS.class);

    /**
     * The ROM file name is appended right after "../rom/" with no separator, so this string must
     * keep its trailing slash.
     */
    static final String UPDATEBIOS_OPTION_STR = " -I Redfish_HI --reboot -c UpdateBios --file ../rom/";

    static final String UPDATEBIOS_WARNING_MSG = "The system will shut down to update BIOS.\r\n"
            + "The service will be temporarily unavailable before the system boots up.\r\n";

    @Override
    public String flashBIOS(FlashOption option) throws FlashBIOSException {
        String bmcUuid = option.getId();
        String bmcPass = option.getPwd();

        // Both values are required, but only null is rejected here; empty strings pass.
        if (bmcUuid == null || bmcPass == null) {
            throw new MissingAuthException();
        }

        String fileName = option.getRomFile();

        String romFullPath = BIOS_ROM_FOLDER + fileName;

        logger.debug("ROM Path={}", romFullPath);

        // Reset flash BIOS status cache
        mCache = new FlashBIOSCache();

        // 2. Check ROM file path
        File romFullPathFile = new File(romFullPath);
        // A missing file sets CRITICAL in the freshly reset cache before throwing, so status
        // readers see why. This happens before the try, so the status thread is never started.
        if (!romFullPathFile.exists()) {
            String message = "Cannot find " + fileName + " in ROM folder.";

            mCache.setStatus(new PluginStateImpl(ExitCodeEnum.CRITICAL, message));
            throw new FlashBIOSException(StringUtil.apendStrings("Cannot find ", fileName, " in ROM folder."));
        }

        // Stays null until an exit code is evaluated or a generic exception is caught; the finally
        // block only writes the cache when it is set.
        IPluginState generateExeResult = null;

        try {
            // 3. Run flash BIOS command
            startUpdateFlashStatusThread();
            // This is the real command with the password; only the masked copy on the next line is
            // logged.
            String flashCmd = getFlashCommand(fileName, bmcUuid, bmcPass);
            // Log the command with the password masked
            logger.debug("flash Cmd ={}", getFlashCommand(fileName, bmcUuid, "******"));

            String biosType = getBIOSType();

            // Taken before the flash runs and passed to the history log as the invocation time.
            Date invokedRunTime = new Date();
            mConsoleResult.append(UPDATEBIOS_WARNING_MSG);
            int flashBiosExitCode = executeFlash(flashCmd);

            logger.debug("Flash " + biosType + " BIOS exit code ={}", flashBiosExitCode);

            // 4. Check the exit code of running flash command.
            generateExeResult = generateExeResult(flashBiosExitCode);
            writeHistoryLog(romFullPathFile.getName(), invokedRunTime, flashBiosExitCode, generateExeResult.getSummary(), null);
            // History is written before this check, so failed flashes are also recorded.
            if (generateExeResult.getExitCode() != ExitCodeEnum.OK) {
                throw new FlashBIOSException(generateExeResult.getSummary());
            }
        } catch (FlashBIOSException e) {
            // Rethrown as is, so the generic catch below does not wrap it and replace its summary.
            throw e;
        } catch (Exception e) {
            // Any other error becomes CRITICAL with the exception message as its summary.
            generateExeResult = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
            throw new FlashBIOSException(generateExeResult.getSummary());
        } finally {
            if (generateExeResult != null) {
                // The cached status is the status thread's text, then a newline, then the final
                // summary.
                String statusResult = getFlashStatusResult();
                statusResult += ("\n" + generateExeResult.getSummary());
                mCache.setStatus(new PluginStateImpl(generateExeResult.getExitCode(), statusResult));
            }
            // Runs on every exit from the try, so the status thread stops even after a failure.
            stopUpdateFlashStatusThread();
        }

        return generateExeResult.getSummary();
    }

    @Override
    public String getFlashTypeStr() {
        return "sum";
    }

    @Override
    public String getBIOSType() {
        return "sum";
    }

    @Override
    public String getBIOSOption() {
        return "";
    }

    @Override
    public boolean isSupported() {
        // A null Boolean means not yet computed; 32-bit Java is unsupported and any other runtime
        // is supported.
        if (mIsSupport != null) {
            return mIsSupport;
        }

        if (!PlatformUtil.is64BitJava()) {
            mIsSupport = false;
            return mIsSupport;
        }

        mIsSupport = true;

        return mIsSupport;
    }

    @Override
    public boolean isRoT() {
        return true;
    }

    public String getFlashCommand(String romFile, String user, String password) {
        StringBuilder sb = new StringBuilder();
        sb.append(PlatformUtil.isWindows() ? "sum.exe" : "sum");
        sb.append(UPDATEBIOS_OPTION_STR);
        sb.append(romFile);
        sb.append(" -u ");
        sb.append(user);
        sb.append(" -p ");
        sb.append(password);
        return sb.toString();
    }

    @Override
    protected void logFlashCommand(ProcessBuilder pb) {
        List<String> cmds = pb.command();
        StringBuilder sbCmd = new StringBuilder();
        String strCmdName = "";
        // For example, [sum, ..., -u, admin, -p, secret] logs "sum ... -u admin ". Both "-p" and
        // the value after it are skipped, and the first element is also kept as the command name.
        for (int i = 0; i < cmds.size(); i++) {
            if (i == 0) {
                strCmdName = cmds.get(i);
            }
            // Skip the password argument that follows "-p"
            if (cmds.get(i).equals("-p")) {
                i++;
            } else {
                sbCmd.append(cmds.get(i) + " ");
            }
        }
        logger.info("cmdName = {}, command = {} ", strCmdName, sbCmd);
    }
}
