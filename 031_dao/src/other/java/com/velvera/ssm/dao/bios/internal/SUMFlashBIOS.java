/*
 * Flashes a BIOS ROM with the sum tool, and when the tool says manual steps are required, it
 * schedules itself to run again after a reboot. flashBIOS checks that the ROM exists, slows sensor
 * polling, starts the status thread and runs the command. It then turns the console output and
 * exit code into a plugin state, which goes to the history log and the cache, and its finally
 * block restores polling and stops the thread. For a reboot, genAutoexe writes into
 * config/autoexec.txt a java command line that calls main with the ROM name and a pass count. The
 * static execCount, shared by main, genAutoexe and flashBIOS, tells the first pass apart from
 * later ones.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingInterval;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingIntervalConfigHandler;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SUM flash ROM file for BIOS.
 */
public class SUMFlashBIOS extends AbstractFlashBIOS
{
    /** The Constant logger. */
    private static Logger logger = LoggerFactory.getLogger(SUMFlashBIOS.class);

    /**
     * Matched as a substring anywhere in the captured console output, not as a whole line.
     */
    public final static String MANUAL_STEP_MESSAGE = "Manual steps are required";

    /**
     * Reported when the manual-steps message appears again on a pass after the first, so the flash
     * does not loop through reboots.
     */
    public final static String CLINET_FORCE_ME_RESTART_MSG = "Failed to flash BIOS due to BIOS did not switch to manufacturing mode after rebooting.";

    /**
     * These three values replace the high, medium and low polling intervals only while a flash
     * runs; the original intervals are put back afterwards.
     */
    private final static int HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS = 60;

    private final static int MED_PRIORITY_ITEM_FOR_UPDATE_BIOS = 120;

    private final static int LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS = 240;

    /**
     * Zero means the first pass. It is set from the second command-line argument or setExecCount,
     * and genAutoexe increments it before writing it.
     */
    private static int execCount = 0;

    /**
     * The flash command options part<br>
     * -c: update BIOS command <br>
     * --file: specific flash file located in ROM folder<br>
     */
    final static String UPDATEBIOS_OPTION_STR = " -c UpdateBios --file ../rom/";

    public static void main(String[] args)
    {
        try
        {
            // With no ROM argument the process exits at once, and the exit code is the ordinal of
            // CRITICAL.
            if (args.length < 1)
            {
                System.out.println("Argument length is incorrect.");
                System.exit(ExitCodeEnum.CRITICAL.ordinal());
            }

            // A non-numeric second argument is printed and leaves execCount at 0, so the run is
            // handled as a first pass.
            if (args.length >= 2)
            {
                try
                {
                    execCount = Integer.parseInt(args[1]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            SUMFlashBIOS flashBIOS = new SUMFlashBIOS();
            flashBIOS.addCmdStateListener(new ICmdStatusListener()
            {
                @Override
                public void onChange(String key, String value)
                {
                    // Prints only the key, with no newline.
                    System.out.print(key); // write to console
                }
            });

            flashBIOS.flashBIOS(new FlashOption(args[0]));
            // System.exit does not return, so each exit path resets FDT.properties itself before
            // exiting.
            createFDTPropDisable();
            System.exit(0);
        }
        catch (FlashBIOSException e)
        {
            // Flash failures print their own message; any other exception gets the "Flash bios
            // failed: " prefix.
            System.out.println(e.getMessage());
            createFDTPropDisable();
            System.exit(ExitCodeEnum.CRITICAL.ordinal());
        }
        catch (Exception e)
        {
            System.out.println("Flash bios failed: " + e.getMessage());
            createFDTPropDisable();
            System.exit(ExitCodeEnum.CRITICAL.ordinal());
        }
        finally
        {
            createFDTPropDisable();
        }
    }

    @Override
    public boolean isSupported()
    {
        // The answer is computed once and kept in mIsSupport. Only a 64-bit JVM is supported.
        if (mIsSupport != null)
        {
            return mIsSupport;
        }

        // check 64-bit
        if (PlatformUtil.is64BitJava() == false)
        {
            mIsSupport = false;
            return mIsSupport;
        }

        mIsSupport = true;
        return mIsSupport;

    }

    @Override
    public String getFlashCommand(String romFile)
    {
        StringBuilder command = new StringBuilder();
        command.append(PlatformUtil.isWindows() ? "sum.exe" : "sum");
        // For example, romFile "X.rom" on Linux gives "sum -c UpdateBios --file ../rom/X.rom",
        // which resolves against the working directory.
        command.append(UPDATEBIOS_OPTION_STR + romFile);

        return command.toString();
    }

    /**
     * Generate autoexec.txt. The argument means calling SUMFlashBIOS with argument.
     * 
     * @param argument the argument
     * @throws Exception
     */
    private void genAutoexe(String argument) throws Exception
    {
        String className = SUMFlashBIOS.class.getName();
        String parameter = " ";
        // The result is "<class name> <romFile> ", and the pass count is appended after the
        // trailing space.
        argument = StringUtil.apendStrings(className, parameter, argument, parameter);
        String path = "jre" + File.separatorChar + "bin" + File.separatorChar + "java -cp libs/*"
                + File.pathSeparatorChar + "plugins/builtin/*" + File.pathSeparatorChar + "config "
                + "-Dlog4j.configuration=log4j-fdt.properties " + argument;
        File file = new File(SD5HomeUtil.getPath("config/autoexec.txt"));
        // The first pass appends a new line that ends in count 1. Later passes rewrite every
        // occurrence of "<class> <rom> N" with N+1 across the whole file, for example "... X.rom
        // 1" becomes "... X.rom 2".
        if (execCount == 0)
        {
            execCount++;
            FileUtil.append(file, StringUtil.apendStrings(path, execCount, "\r\n"));
        }
        else
        {
            String find = StringUtil.apendStrings(argument, execCount);
            execCount++;
            String replace = StringUtil.apendStrings(argument, execCount);
            String fileContent = FileUtil.getContent(file);
            fileContent = fileContent.replace(find, replace);
            // The whole file is rewritten from the modified content, not appended to.
            FileUtil.create(fileContent, SD5HomeUtil.getPath("config/autoexec.txt"));
        }
    }

    /**
     * Launch reboot. The system reboots after one minute on Linux and after 60
     * seconds on Windows.
     * 
     * @throws Exception
     */
    private void reboot() throws Exception
    {
        String[] command;
        if (PlatformUtil.isWindows())
        {
            command = new String[] {"cmd",
                                    "/c",
                                    "shutdown -r -t 60"};
        }
        else
        {
            command = new String[] {"/bin/sh",
                                    "-c",
                                    "shutdown -r +1"};
        }

        // Throws unless the shutdown command reports OK, so a rejected reboot surfaces as a flash
        // failure.
        IPluginState state = PluginInvocater.execute(command, 120);
        if (state.getExitCode().equals(ExitCodeEnum.OK) == false)
        {
            throw new Exception("Reboot system failed: " + state.getSummary());
        }
    }

    /**
     * Create FDT.properties as FDT=1.
     */
    private static void createFDTPropEnable()
    {
        try
        {
            // The path is relative to the working directory, as it is in createFDTPropDisable.
            // Write errors are logged and not rethrown.
            FileUtil.create("FDT=1", "plugins/builtin/web/WebContent/FDT.properties");
        }
        catch (IOException e)
        {
            logger.error("", e);
        }
    }

    /**
     * Create FDT.properties as FDT=0.
     */
    private static void createFDTPropDisable()
    {
        try
        {
            FileUtil.create("FDT=0", "plugins/builtin/web/WebContent/FDT.properties");
        }
        catch (IOException e)
        {
            logger.error("", e);
        }
    }

    @Override
    public String flashBIOS(FlashOption flashOption) throws FlashBIOSException
    {
        String romFile = flashOption.getRomFile();
        logger.debug("ROM Path={}", BIOS_ROM_FOLDER + romFile);
        // initialize cache
        mCache = new FlashBIOSCache();

        IPluginState iPluginState = null;
        File romFilePath = new File(BIOS_ROM_FOLDER + romFile);

        // ********** Step 1:check file is exists ********** //
        if (romFilePath.exists() == false)
        {
            String msg = "Cannot find " + romFile + " in ROM folder.";
            // The status is set here directly because the try block, and with it the finally
            // block, has not been entered yet. Polling is left untouched.
            mCache.setStatus(new PluginStateImpl(ExitCodeEnum.CRITICAL, msg));
            throw new FlashBIOSException(msg);
        }

        // FlashIntervalBackup
        ReadingPollingInterval currentReadingPollingInterval = ReadingPollingIntervalConfigHandler.readConfig();

        try
        {

            // ********** Step 2:add update polling interval for all method and time
            // ********** //
            ReadingPollingIntervalConfigHandler.updatePollingInterval(createFlashBiosInterval(currentReadingPollingInterval));
            // waiting for update polling
            ThreadUtil.sleep(3000);

            // ********** Step 3:start update Flash status thread ********** //
            startUpdateFlashStatusThread();

            // ********** Step 4:execute updateBIOS command by ProcessBuilder
            // ********** //
            String command = getFlashCommand(romFile);
            logger.debug("flash Cmd ={}", command);
            String biosType = getBIOSType();
            Date executeDate = new Date();
            int exitCode = executeFlash(command);
            logger.debug("Flash " + biosType + " BIOS exit code ={}", exitCode);

            // executeFlash collects the tool's output in mConsoleResult, and the manual-step
            // checks below read it from there.
            String strAllContent = mConsoleResult.toString();
            // Manual steps are required
            if (strAllContent.contains(MANUAL_STEP_MESSAGE))
            {
                if (execCount < 1)
                {
                    // On a first pass, an MEIx64 conflict is reported as CRITICAL with no reboot.
                    // Any other manual-step case schedules a rerun.
                    if (strAllContent.contains("MEIx64") && strAllContent.contains("service will conflict with"))
                    {
                        iPluginState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Service MEIx64 will conflict with SUM.");
                    }
                    else
                    {
                        // The order is: write the autoexec line, restore polling, set FDT=1, then
                        // reboot. If this process is still alive 120 s after the reboot request,
                        // it throws and asks for a manual reboot.
                        genAutoexe(romFile);
                        mConsoleResult.append("After reboot, System will automatically flash BIOS. Please wait...");
                        // need to recover polling
                        ReadingPollingIntervalConfigHandler.updatePollingInterval(currentReadingPollingInterval);
                        // create FDT.properties as FDT=1
                        createFDTPropEnable();
                        reboot();
                        ThreadUtil.sleep(120000); // sleep 2 minutes for waiting for reboot
                        mConsoleResult.append("System can't reboot normally. Please manually reboot your computer to continue the flash BIOS job.");
                        throw new FlashBIOSException("System can't reboot normally. Please manually reboot your computer to continue the flash BIOS job.");
                    }
                }
                else
                {
                    logger.error(CLINET_FORCE_ME_RESTART_MSG);
                    iPluginState = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                                                       CLINET_FORCE_ME_RESTART_MSG);
                }
            }
            else
            {
                // build the result from the exit code
                iPluginState = generateExeResult(exitCode);
            }
            // Every outcome that reaches this point is logged to history, failures included,
            // before a non-OK state is turned into an exception.
            writeHistoryLog(romFilePath.getName(), executeDate, exitCode, iPluginState.getSummary(), null);

            // if(exit code is not OK, then throws Exception)
            if (iPluginState.getExitCode() != ExitCodeEnum.OK)
            {
                throw new FlashBIOSException(iPluginState.getSummary());
            }
        }
        catch (FlashBIOSException e)
        {
            // Rethrown unchanged. On the reboot path iPluginState is still null, so finally leaves
            // the cache status as it was.
            throw e;
        }
        catch (Exception e)
        {
            // Any other exception becomes a CRITICAL state first, so the finally block records it
            // in the cache.
            iPluginState = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
            throw new FlashBIOSException(iPluginState.getSummary(), e);
        }
        finally
        {
            // FlashIntervalRestore
            ReadingPollingIntervalConfigHandler.updatePollingInterval(currentReadingPollingInterval);
            // The cached summary combines the flash status text and the state summary on separate
            // lines.
            if (iPluginState != null)
            {
                mCache.setStatus(new PluginStateImpl(iPluginState.getExitCode(),
                                                     getFlashStatusResult() + "\n" + iPluginState.getSummary()));
            }
            stopUpdateFlashStatusThread();
        }
        // Reached only with an OK state, because every non-OK state has thrown above.
        return iPluginState.getSummary();
    }

    @Override
    public String getFlashTypeStr()
    {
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
        return "";
    }

    /**
     * Sets the exec count.
     * 
     * @param count the execution count
     */
    void setExecCount(int count)
    {
        // execCount is static, so this changes the pass count for every instance in the process.
        execCount = count;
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
}
