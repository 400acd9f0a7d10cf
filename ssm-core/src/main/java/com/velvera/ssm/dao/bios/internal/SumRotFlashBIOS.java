/*
 * Flashes a BIOS ROM image on RoT systems by running the sum utility with BMC credentials.
 * flashBIOS checks the credentials and the ROM file, then swaps in slower reading polling
 * intervals and starts the status thread. It asks the BMC over Redfish whether a runtime update is
 * possible, then builds and runs the update command, writing history and cached status. Once
 * inside the try, the finally block restores the saved intervals and stops the status thread on
 * success or failure. mCache, mConsoleResult, mIsSupport and mUpdateFlashStatusJob are inherited
 * state shared with AbstractFlashBIOS.
 */
package com.velvera.ssm.dao.bios.internal;

import com.google.gson.JsonElement;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.dao.bios.exception.MissingAuthException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingInterval;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingIntervalConfigHandler;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class of SUM flash ROM file for BIOS on RoT systems, authenticated with user id and password.
 */
public class SumRotFlashBIOS extends AbstractFlashBIOS
{
    /** The Constant logger. */
    private static Logger logger = LoggerFactory.getLogger(SumRotFlashBIOS.class);

    /** The flash command options part. <p>
     *  -c: update BIOS command <p>
     *  --file: specific flash file located in ROM folder<p>
     */
    private final static String UPDATE_BIOS_OPTION_STR = " -I Redfish_HI -c UpdateBios --file ../rom/";
    /**
     * Appended only when the BMC reports no runtime update support, so the host reboots to apply
     * the image.
     */
    private final static String UPDATE_BIOS_OPTION_REBOOT =  " --reboot";
    /**
     * Redfish API query whose JSON output isSupportRuntimeUpdate reads.
     */
    private final static String BMC_INFO_OPTION_STR = " -I Redfish_HI -c RedfishApi --api /restapi/smci/BmcInfo/ --no_banner";

    /**
     * Outer JSON key holding the BIOSRuntimeUpdate entry.
     */
    private final static String INTERNAL_FW_VERSION = "InternalFwVersion";
    private final static String BIOS_RUNTIME_UPDATE = "BIOSRuntimeUpdate";
    /**
     * Only this exact value means unsupported; any other string counts as supported.
     */
    private final static String BIOS_RUNTIME_UPDATE_NOT_SUPPORT = "00.00";

    /**
     * Put in the console output before flashing, only on the reboot path.
     */
    private static final String UPDATEBIOS_WARNING_MSG = "The system will shut down to update BIOS.\r\n" +
            "The service will be temporarily unavailable before the system boots up.\r\n";

    /** The polling interval for updating BIOS. */
    private final static int HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS = 60;
    /** The polling interval for updating BIOS. */
    private final static int MED_PRIORITY_ITEM_FOR_UPDATE_BIOS = 120;
    /**
     * With 60 and 120 above, this forms the interval set applied while flashing.
     */
    private final static int LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS = 240;

    /**
     * Removes colour codes such as "[1;32m" or "[0m" left behind once the escape character itself
     * has been stripped.
     */
    private final static String REP_FONT_REG_EXP = "\\[\\d+;\\d+m|\\[\\d+m";
    /**
     * Matches every character except LF, CR and printable ASCII 0x20 to 0x7E.
     */
    private final static String REG_CHANGE_LINE_AND_ASCII = "[^\\x0a\\x0d\\x20-\\x7e]";
    /**
     * Timeout handed to PluginInvocater.execute for the BMC info query.
     */
    final static int GET_BMC_INFO_TIMEOUT = 15;    // 15 seconds

    /*
     * (non-Javadoc)
     * @see
     * com.velvera.ssm.dao.bios.internal.AbstractFlashBIOS#flashBIOS(com.velvera
     * .ssm.dao.bios.internal.FlashOption)
     */
    @Override
    public String flashBIOS(FlashOption flashOption) throws FlashBIOSException
    {
        String id = flashOption.getId();
        String pwd = flashOption.getPwd();
        // Both credentials are required because sum passes them to the BMC with -u and -p.
        if (id == null || pwd == null)
        {
            throw new MissingAuthException();
        }

        String romFile = flashOption.getRomFile();
        logger.debug("ROM Path={}", BIOS_ROM_FOLDER + romFile);
        // initialize cache
        mCache = new FlashBIOSCache();

        IPluginState iPluginState = null;
        File romFilePath = new File(BIOS_ROM_FOLDER + romFile);

        // ********** Step 1:check file is exists ********** //
        if (romFilePath.exists() == false)
        {
            // This failure happens before the try, so no polling interval has been changed yet and
            // nothing needs restoring.
            String msgBIOSnotFound = "Cannot find " + romFile + " in ROM folder.";
            mCache.setStatus(new PluginStateImpl(ExitCodeEnum.CRITICAL, msgBIOSnotFound));
            throw new FlashBIOSException(StringUtil.apendStrings("Cannot find ", romFile, " in ROM folder."));
        }

        // FlashIntervalBackup
        ReadingPollingInterval currentReadingPollingInterval = ReadingPollingIntervalConfigHandler.readConfig();

        try
        {
            // ********** Step 2:add update polling interval for all method and time ********** //
            ReadingPollingIntervalConfigHandler.updatePollingInterval(createFlashBiosInterval(currentReadingPollingInterval));
            // waiting for update polling
            ThreadUtil.sleep(3000);

            // ********** Step 3:start update Flash status thread ********** //
            startUpdateFlashStatusThread();
            // Queried after the status thread starts; a failed query or a missing key returns
            // false, which selects the reboot path.
            boolean isSupportRuntimeUpdate = isSupportRuntimeUpdate(id, pwd);

            // ********** Step 4:execute updateBIOS command by ProcessBuilder ********** //
            String command = getFlashCommand(romFile, id, pwd, isSupportRuntimeUpdate);
            // log the command with the password masked
            logger.debug("flash Cmd ={}", getFlashCommand(romFile, id, "******", isSupportRuntimeUpdate));
            String biosType = getBIOSType();
            Date executeDate = new Date();
            if(!isSupportRuntimeUpdate)
            {
                // The warning is placed ahead of the console output that the flash produces.
                mConsoleResult.append(UPDATEBIOS_WARNING_MSG);
            }
            // The exit code is mapped to an IPluginState by generateExeResult.
            int exitCode = executeFlash(command);
            logger.debug("Flash " + biosType + " BIOS exit code ={}", exitCode);
            // build the result from the exit code
            iPluginState = generateExeResult(exitCode);
            // History keeps the file name, start time, exit code and summary even when the flash
            // failed.
            writeHistoryLog(romFilePath.getName(), executeDate, exitCode, iPluginState.getSummary(), null);

            // if(exit code is not OK, then throws Exception)
            if (iPluginState.getExitCode() != ExitCodeEnum.OK)
            {
                // Thrown only after history is written; the first catch rethrows it unchanged.
                throw new FlashBIOSException(iPluginState.getSummary());
            }
        }
        catch (FlashBIOSException ex)
        {
            // Rethrown as is so the generic catch does not wrap it a second time.
            throw ex;
        }
        catch (Exception ex)
        {
            // Setting iPluginState lets the finally block cache this CRITICAL status.
            iPluginState = new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
            throw new FlashBIOSException(iPluginState.getSummary(), ex);
        }
        finally
        {
            // FlashIntervalRestore
            ReadingPollingIntervalConfigHandler.updatePollingInterval(currentReadingPollingInterval);
            if (mUpdateFlashStatusJob != null)
            {
                mUpdateFlashStatusJob.terminate();
            }
            // Null only if a FlashBIOSException escaped before a result was built; the cache then
            // keeps its earlier status.
            if (iPluginState != null)
            {
                // Cached text is the status thread output followed by the summary.
                mCache.setStatus(new PluginStateImpl(iPluginState.getExitCode(), getFlashStatusResult() + "\n" + iPluginState.getSummary()));
            }
            // ********** stop update Flash status thread ********** //
            stopUpdateFlashStatusThread();
        }

        // Reached only on an OK result, so iPluginState is set here.
        return iPluginState.getSummary();
    }

    @Override
    public String getFlashTypeStr()
    {
        // Also names the subfolder under BIOS_FILE_FOLDER that holds the sum executable.
        return "sum";
    }

    @Override
    public String getBIOSType()
    {
        return "sum";
    }

    /*
     * (non-Javadoc)
     * @see com.velvera.ssm.dao.bios.internal.AbstractFlashBIOS#getBIOSOption()
     */
    @Override
    public String getBIOSOption()
    {
        // No extra BIOS option is needed for this flash type.
        return "";
    }

    @Override
    public boolean isSupported()
    {
        // Memoized; the only requirement checked is a 64-bit JVM.
        if (mIsSupport != null) {
            return mIsSupport;
        }
        // check 64-bit
        if(PlatformUtil.is64BitJava()==false)
        {
            mIsSupport = false;
            return mIsSupport;
        }
        mIsSupport = true;
        return mIsSupport;

    }

    @Override
    public boolean isRoT()
    {
        return true;
    }

    /**
     * Returns true only when the query exits OK, its output has
     * InternalFwVersion.BIOSRuntimeUpdate, and that value is not "00.00"; for example "01.02"
     * gives true.
     */
    private boolean isSupportRuntimeUpdate(String id, String pwd)
    {
        // execute redfish command
        IPluginState iPluginState = PluginInvocater.execute(getBmcInfoCommand(id, pwd), GET_BMC_INFO_TIMEOUT);
        // Cleaned before logging and parsing so colour codes do not break the JSON.
        String makeUpSummary = replaceFontChars(iPluginState.getSummary());
        logger.info("Get BMC info cmd exitcode = {}, summary = {}", iPluginState.getExitCode(), makeUpSummary);
        // check exit code
        if (iPluginState.getExitCode() != ExitCodeEnum.OK)
            return false;

        JsonElement root = JsonUtil.parse(makeUpSummary);
        // check InternalFwVersion
        JsonElement internalFwVersion = root.getAsJsonObject().get(INTERNAL_FW_VERSION);
        if(internalFwVersion == null)
            return false;

        // check BIOSRuntimeUpdate
        JsonElement biosRuntimeUpdate = internalFwVersion.getAsJsonObject().get(BIOS_RUNTIME_UPDATE);
        if(biosRuntimeUpdate == null)
            return false;

        String value = biosRuntimeUpdate.getAsString();
        return !value.equals(BIOS_RUNTIME_UPDATE_NOT_SUPPORT);
    }

    /**
     * Gives e.g. "sum -I Redfish_HI -c UpdateBios --file ../rom/bios.bin --reboot -u ID -p PWD";
     * flashBIOS calls it a second time with a masked password for logging.
     */
    public String getFlashCommand(String romFile, String id, String pwd, boolean isSupportRuntimeUpdate)
    {
        StringBuilder command = new StringBuilder();
        command.append(PlatformUtil.isWindows() ? "sum.exe" : "sum")
                .append(UPDATE_BIOS_OPTION_STR).append(romFile);
        if(!isSupportRuntimeUpdate)
        {
            command.append(UPDATE_BIOS_OPTION_REBOOT);
        }
        return command
                .append(" -u ").append(id)
                .append(" -p ").append(pwd)
                .toString();
    }

    public String getBmcInfoCommand(String id, String pwd)
    {
        StringBuilder command = new StringBuilder();
        // The full path is quoted so a folder containing spaces stays one token; getFlashCommand
        // uses the bare executable name instead.
        command.append("\"").append(BIOS_FILE_FOLDER)
                .append(this.getFlashTypeStr()).append(File.separator)
                .append(PlatformUtil.isWindows()? "sum.exe":"sum")
                .append("\"")
                .append(BMC_INFO_OPTION_STR)
                .append(" -u ").append(id)
                .append(" -p ").append(pwd);
        return command.toString();
    }

    @Override
    protected void logFlashCommand(ProcessBuilder pb)
    {
        // leave the password out of the log
        List<String> list = pb.command();
        String cmdName = "";
        StringBuilder command = new StringBuilder();
        for(int i = 0; i < list.size(); i++)
        {
            if(i == 0)
            {
                // The first element also goes into command, so it is logged twice.
                cmdName = list.get(i);
            }

            if(list.get(i).equals("-p"))
            {
                i++; // skip password
                continue;
            }

            command.append(list.get(i) + " ");
        }


        logger.info("cmdName = {}, command = {} ", cmdName, command);
    }

    /**
     * Create Flash BIOS polling interval, (60, 120, 240, cacheUpdateInterval)
     *
     * @param oldInterval the origin Reading polling interval
     * @return flash bios ReadingPollingInterval
     */
    private ReadingPollingInterval createFlashBiosInterval(ReadingPollingInterval oldInterval)
    {
        ReadingPollingInterval readingPollingInterval = new ReadingPollingInterval();
        readingPollingInterval.setHighPriorityInterval(HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        readingPollingInterval.setMedPriorityInterval(MED_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        readingPollingInterval.setLowPriorityInterval(LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS);
        // keep origin cache Update interval
        readingPollingInterval.setCacheUpdateInterval(oldInterval.getCacheUpdateInterval());
        return readingPollingInterval;
    }

    private String replaceFontChars(String summary)
    {
        // Null or empty input becomes "", which is what the JSON parse then gets.
        if(summary != null && !summary.isEmpty())
        {
            summary = summary.replaceAll(REG_CHANGE_LINE_AND_ASCII, "");
            summary = summary.replaceAll(REP_FONT_REG_EXP, "");
        }
        else
        {
            summary = "";
        }
        return summary;
    }
}
