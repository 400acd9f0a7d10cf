/*
 * Runs a BIOS flash as two external tool runs, a backup of the current BIOS and then the flash of
 * a chosen ROM, and reports progress while they run. flashBIOS drives the sequence. It creates a
 * FlashBIOSCache and starts UpdateFlashStatusThread, which copies the console text into that
 * cache. It then builds both commands, runs them through executeWithTimeout, writes a history line
 * and decides whether to keep the backup. mConsoleResult is the shared console text, read or
 * rewritten by the status thread, the optional progress thread and getFlashStatusResult. The BIOS
 * type and options come from FlashOpt.ini for the board model, falling back to getBIOSType and
 * getBIOSOption.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.tmhealth.HWFactory;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply getBIOSType and getBIOSOption and may override the protected or public command
 * builders and logFlashCommand.
 */
public abstract class AbstractFlashBIOS implements IFlashBIOS {
    private static Logger                logger = LoggerFactory.getLogger(AbstractFlashBIOS.class);

    /**
     * Sentinel that executeWithTimeout returns for a timed-out run. generateExeResult maps it to a
     * fixed timeout message instead of a tool error lookup, and since it is non-zero the result is
     * CRITICAL.
     */
    protected static int                 EXITCODE_TIMEOUT        = 1000;
    protected static final String        BIOS_FILE_FOLDER        = Consts.SD5_PATH + "/BIOS/";
    /**
     * Null until isSupported first decides; static, so one decision covers all instances, and
     * volatile so other threads see it.
     */
    protected static volatile Boolean    mIsSupport              = null;
    /**
     * Holds both the ROM images offered for flashing and the backups, which reach it through the
     * "../rom/" relative path in getBackupCommand.
     */
    protected static final String        BIOS_ROM_FOLDER         = BIOS_FILE_FOLDER + "rom/";
    protected static final String        BIOS_LOGS_FILEPATH      = BIOS_FILE_FOLDER + "flashlogs.txt";
    private final static String          BIOS_FLASHOPT_FILEPATH  = BIOS_FILE_FOLDER + "FlashOpt.ini";

    protected SimpleDateFormat           sdfBak                  = new SimpleDateFormat("yyyyMMdd-HHmmss");
    protected SimpleDateFormat           sdfHistory              = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    protected SSMAgentSystemInfoImp      mSysinfo                = new SSMAgentSystemInfoImp();
    /**
     * Per-instance cache of getSpecialFlashOptInfo; once set, even to a pair of nulls,
     * FlashOpt.ini is not read again by this instance.
     */
    private Pair<String, String>         mSpecialFlashOption     = null;
    protected boolean                    isDebug                 = false;
    /**
     * Wait limit handed to the command task's getValue for both the backup and the flash run.
     */
    protected int                        TIMEOUT                 = 1800;

    /**
     * To collect the console message of the flash status.
     */
    private CmdFutureTask               mFutureTask;
    /**
     * Runnable and thread that publish mConsoleResult to mCache; each flashBIOS call creates them
     * afresh.
     */
    protected UpdateFlashStatusThread   mUpdateFlashStatusJob;
    private Thread                      mUpdateFlashStatusThread;
    /**
     * Console text of the current flash. It is replaced at the start of each flashBIOS and
     * appended to by executeBackup and executeFlash. During an AMI_Core8 flash the progress thread
     * also rewrites its tail.
     */
    protected StringBuffer              mConsoleResult          = new StringBuffer();
    /**
     * Listeners handed to every command task and told of each stage marker; addCmdStateListener
     * adds to it and nothing in this class removes from it.
     */
    private List<ICmdStatusListener>    mCmdStatusListeners     = new ArrayList<>();
    /**
     * Set only while an AMI_Core8 flash runs, and cleared by stopAMI_Core8Progress.
     */
    private Thread                      mProgressThread;

    /**
     * Status file for the flash in progress; flashBIOS creates a new one each call, and the status
     * job deletes its file after stopping.
     */
    protected FlashBIOSCache              mCache = null;

    @Override
    public String getFlashStatusResult() {
        // Works on a copy so the appended task summary never lands in mConsoleResult; while a
        // command runs, that summary supplies the live tool output.
        StringBuffer consoleResult = new StringBuffer(mConsoleResult);
        if (mFutureTask != null) {
            consoleResult.append(mFutureTask.getSummary());
        }
        return consoleResult.toString();
    }

    protected void startUpdateFlashStatusThread() {
        mUpdateFlashStatusJob = new UpdateFlashStatusThread();
        mUpdateFlashStatusThread = new Thread(mUpdateFlashStatusJob);
        mUpdateFlashStatusThread.start();
    }

    /**
     * Signals the job and waits for it. The job may be mid-sleep for up to five seconds and then
     * sleeps ten more before removing the cache, so this call blocks for roughly that long.
     */
    protected void stopUpdateFlashStatusThread() {
        if (mUpdateFlashStatusJob != null) {
            mUpdateFlashStatusJob.terminate();
        }
        if (mUpdateFlashStatusThread != null) {
            try {
                mUpdateFlashStatusThread.join();
            } catch (InterruptedException e) {
                logger.warn("", e);
            }
        }
    }

    /**
     * Maps an exit code to a state: 0 is OK, anything else CRITICAL. The summary is the
     * BIOSExitCodeEnum message for the key convertErrorCode builds. An unknown key gives a message
     * naming the code and getBIOSType, and EXITCODE_TIMEOUT gives the timeout text.
     */
    protected IPluginState generateExeResult(int exitCode) {
        IPluginState updateFlashResult;
        updateFlashResult = new PluginStateImpl(ExitCodeEnum.OK, "");
        String execSummary = null;

        if (exitCode != EXITCODE_TIMEOUT) {
            String exitErrorMapKey = convertErrorCode(exitCode);
            BIOSExitCodeEnum ivk = BIOSExitCodeEnum.parseString(exitErrorMapKey);
            execSummary = (null == ivk) ? "The exit code [" + exitCode + "] did not define in " + getBIOSType() : ivk.getMessage();
        } else {
            execSummary = "Execution timed out.";
        }
        updateFlashResult.setSummary(execSummary);
        updateFlashResult.setExitCode(exitCode != 0 ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK);
        return updateFlashResult;
    }

    /**
     * Flashes the named ROM from BIOS_ROM_FOLDER and returns the final state. A failing option
     * lookup and a name outside the ROM folder are both rejected before any thread or command
     * starts, with the state stored in the new cache. In debug mode the two commands are only
     * written to history and returned as the summary.
     */
    @Override
    public IPluginState flashBIOS(String biosName) {
        logger.debug("ROM Path={}", BIOS_ROM_FOLDER + biosName);
        // Reset per run so console text from an earlier flash does not appear in this one.
        mConsoleResult = new StringBuffer();

        mCache = new FlashBIOSCache();

        IPluginState result = null;
        try {
            // Called only for its exception: if the option lookup throws, the flash stops with
            // that message as a CRITICAL result.
            getFlashOptStr();
        } catch (Exception ee) {
            PluginStateImpl resultTmp = new PluginStateImpl(ExitCodeEnum.CRITICAL, ee.getMessage());
            mCache.setStatus(resultTmp);
            return resultTmp;
        }

        File romFile = new File(BIOS_ROM_FOLDER + biosName);
        // The canonical-path check rejects names such as "../x.rom" that would resolve outside the
        // ROM folder.
        if (biosName == null || !isInsideFolder(romFile, new File(BIOS_ROM_FOLDER)) || !romFile.exists()) {
            PluginStateImpl resultTmp = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot find " + biosName + " in ROM folder.");
            mCache.setStatus(resultTmp);
            return resultTmp;
        }
        try {
            // Started before the commands so the cache shows an UNKNOWN state with the growing
            // console text while they run.
            startUpdateFlashStatusThread();
            /**
             * 1. To backup the origin BIOS to FW folder
             */
            String backupName = "BIOS_" + sdfBak.format(new Date()) + ".BAK";
            String backupCommand = getBackupCommand(backupName);
            logger.debug("backup Cmd ={}", backupCommand);

            /**
             * 2. To flash
             */
            String flashCommand = getFlashCommand(biosName);
            logger.debug("flash Cmd ={}", flashCommand);

            if (isDebug) {
                writeHistoryLog(sdfHistory.format(new Date()) + " Execute " + backupCommand + " and " + flashCommand);
                result = new PluginStateImpl(ExitCodeEnum.OK, backupCommand + "\n" + flashCommand);
            } else {
                String typeStr = getFlashTypeStr();
                Date startDate = new Date();
                // Runs the backup and then the flash. Only the flash's exit code comes back, so
                // the flash runs whatever the backup did.
                int exitCode = executeWithProcessBuilder(backupCommand, flashCommand);
                logger.debug("Flash " + typeStr + " BIOS exit code ={}", exitCode);
                result = generateExeResult(exitCode);

                /**
                 * 3. write history log
                 */
                writeHistoryLog(romFile.getName(), startDate, exitCode, result.getSummary(), backupName);

                /**
                 * 4. keep or remove backup ROM
                 */
                isKeepBackupROM(exitCode, backupName);
            }
        } catch (Exception e) {
            // Any exception from building or running the commands becomes a CRITICAL result
            // carrying its message.
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        } finally {
            // Terminating first means the job writes no further UNKNOWN state, so the final state
            // stored below is not overwritten.
            if (mUpdateFlashStatusJob != null) {
                mUpdateFlashStatusJob.terminate();
            }
            if (result != null) {
                // The final cached state carries the console text followed by the result summary,
                // and stays until the job deletes the file about ten seconds after stopping.
                mCache.setStatus(new PluginStateImpl(result.getExitCode(), getFlashStatusResult() + "\n" + result.getSummary()));
            }
            stopUpdateFlashStatusThread();
        }
        return result;
    }

    /**
     * True only when the file's canonical path starts with the folder's canonical path plus a
     * separator, so a sibling folder such as "rom2" is not taken as inside "rom". An IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File file, File folder) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            logger.error(e.getMessage());
            return false;
        }
    }

    /**
     * Builds one history line: current time, ROM name and elapsed seconds. It then adds the error
     * code and summary, or a success note naming the backup, or just a full stop when backupName
     * is null.
     */
    protected void writeHistoryLog(String biosName, Date startDate, int exitCode, String resultSummary, String backupName) {
        StringBuffer log = new StringBuffer();
        log.append(sdfHistory.format(new Date()));
        log.append(" Flash BIOS ").append(biosName);
        log.append(" in ").append(DateUtil.subtractionSec(startDate, new Date())).append(" seconds");
        if (exitCode != 0) {
            log.append(" with error[" + exitCode + "] " + resultSummary);
        } else {
            log.append(" successfully");
            log.append(backupName == null ? "." : " and backup the original BIOS to " + backupName);
        }
        logger.debug("history ={}", log.toString());
        writeHistoryLog(log.toString());
    }

    /**
     * Deletes the backup ROM for every exit code except 0 and 161, so backups survive only in
     * those two cases.
     */
    protected void isKeepBackupROM(int exitCode, String backupName) {
        if (exitCode != 0 && exitCode != 161) {
            try {
                FileUtil.delete(BIOS_ROM_FOLDER + "/" + backupName);
            } catch (IOException ioException) {
                logger.error(ioException.getMessage());
            }
        }
    }

    protected boolean isVelveraManufacturer() {
        List<BaseboardBean> beans = mSysinfo.getBaseboardsById(1);
        // Only the first baseboard is checked, case-insensitively, for "velvera" in its
        // manufacturer.
        if (beans.size() > 0 && beans.get(0).getManufacturer().toLowerCase().indexOf("velvera") > -1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isSupported() {
        // The result is static, so the first instance to decide it fixes the answer for every
        // flasher in the process. Linux and non-Velvera baseboards always get false, and so
        // does an empty option string or a failure.
        if(mIsSupport != null){
            return mIsSupport;
        }
        if (PlatformUtil.isLinux()) {
            mIsSupport = false;
            return mIsSupport;
        }
        if (!isVelveraManufacturer()) {
            mIsSupport = false;
            return mIsSupport;
        }
        try {
            String flashOpt = getFlashOptStr();
            mIsSupport = (flashOpt != null && !flashOpt.isEmpty()) ? true : false;
            return mIsSupport;
        } catch (Exception e) {
            e.printStackTrace();
            mIsSupport = false;
            return mIsSupport;
        }
    }

    /**
     * Backup stage: it writes the stage marker to the console and listeners, then runs the backup
     * command under the timeout and appends the task summary. The exit code is not passed on.
     */
    private void executeBackup(String backupFileName) {
        // The tool runs from BIOS_FILE_FOLDER/<type>/, which is why the "../rom/" paths in the
        // commands resolve to BIOS_ROM_FOLDER.
        String outputdir = BIOS_FILE_FOLDER + getFlashTypeStr() + "/";
        
        /**
         * To collect the progress message for:
         * 1. send to Sum GUI when fail in sum -liveupdate.
         * 2. send to API to make the invoker can see the progress.
         * The start flag of backup bios
         */
        mConsoleResult.append(">>>>>  Backup old BIOS >>>>>>\r\n");
        for (ICmdStatusListener listener : mCmdStatusListeners) {
            listener.onChange(">>>>>  Backup old BIOS >>>>>>\r\n", ">>>>>  Backup old BIOS >>>>>>\r\n");
        }
        // The command string is split into arguments and its executable is prefixed with
        // outputdir.
        List<String> backupCmdList = appendWorkingDir(backupFileName, outputdir);
        ProcessBuilder pb = new ProcessBuilder(backupCmdList);
        logger.info("backupCmds = {}", backupCmdList);
        executeWithTimeout(pb, TIMEOUT, outputdir);
        // Copies the backup output into the console before the flash task replaces mFutureTask.
        if (mFutureTask != null) {
            mConsoleResult.append(mFutureTask.getSummary()).append("\r\n");
        }
    }
    
    /**
     * Logs the flash command; tools that pass a password on the command line mask it.
     */
    protected void logFlashCommand(ProcessBuilder pb) {
        logger.info("flashCmds = {}", pb.command());
    }

    /**
     * Flash stage: same marker, split and timed run as the backup, but the exit code is returned
     * and the task is cleared afterwards.
     */
    protected int executeFlash(String FlashCommand) {
        String outputdir = BIOS_FILE_FOLDER + getFlashTypeStr() + "/";
        /**
         * The execution command without workingdir of shell.
         */
        List<String> cmdList = appendWorkingDir(FlashCommand, outputdir);

        /**
         * To collect the progress message for: 1. send to Sum GUI when fail in
         * sum -liveupdate. 2. send to API to make the invoker can see the
         * progress. The start flag of flash bios
         */
        mConsoleResult.append(">>>>>  Flash new BIOS >>>>>>\r\n");
        for (ICmdStatusListener listener : mCmdStatusListeners) {
            listener.onChange(">>>>>  Flash new BIOS >>>>>>\r\n", ">>>>>  Flash new BIOS >>>>>>\r\n");
        }

        // Only AMI_Core8 gets a timed percentage line over 60 seconds, driven by a clock rather
        // than by the tool's output.
        if (getFlashTypeStr().equals("AMI_Core8")) {
            createAMI_Core8Progress(60);
        }

        ProcessBuilder pb2 = new ProcessBuilder(cmdList);
        logFlashCommand(pb2);
        int exitCode = executeWithTimeout(pb2, TIMEOUT, outputdir);
        // Stopped once the command has returned, whether it finished or timed out; the interrupt
        // ends the progress loop early.
        stopAMI_Core8Progress();
        if (mFutureTask != null) {
            mConsoleResult.append(mFutureTask.getSummary()).append("\r\n");
        }
        logger.info("executeWithProcessBuilder exit code={}", exitCode);
        // Cleared so getFlashStatusResult stops appending this task's summary, which is now part
        // of mConsoleResult.
        mFutureTask = null;
        return exitCode;    
    }

    /**
     * There are 2 stages of a flash BIOS process: backup, and flash. To execute
     * the command to backup the original BIOS and then flash new BIOS.
     * 
     * @param backupCmds
     * @param flashCmds
     */
    protected int executeWithProcessBuilder(String backupCmds, String flashCmds) {
        executeBackup(backupCmds);
        return executeFlash(flashCmds);
    }

    /**
     * Starts a thread that keeps one progress line at the end of mConsoleResult, with
     * displayPostion fixed at one before the current end. With 60 seconds, refreshDuration is 6000
     * ms. Steps 0% to 100% by 10 give 11 updates, so 100% shows after about 60 seconds unless
     * interrupted first.
     */
    private void createAMI_Core8Progress(int timeInSeconds) {
        final int displayPostion = mConsoleResult.length() - 1;
        final int refreshDuration = (timeInSeconds * 1000) / 10;
        // Update the progress in ten steps over the given time.
        mProgressThread = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i <= 100; i += 10) {
                    // Deletes from displayPostion up to the buffer's last character before
                    // appending, so each percentage replaces the previous line instead of adding
                    // another.
                    mConsoleResult.delete(displayPostion, mConsoleResult.length() - 1);
                    mConsoleResult.append("Flash BIOS progress: " + i + "%\r\n");
                    try {
                        Thread.sleep(refreshDuration);
                    } catch (InterruptedException e) {
                        // stopAMI_Core8Progress interrupts the thread once the flash has ended.
                        return;
                    }
                }
            }
        };
        mProgressThread.start();
    }

    private void stopAMI_Core8Progress() {
        if (mProgressThread != null) {
            mProgressThread.interrupt();
            try {
                mProgressThread.join();
            } catch (InterruptedException e) {
                logger.warn("", e);
            }
            mProgressThread = null;
        }
    }

    /**
     * Builds the BIOSExitCodeEnum key from the flash type and the low byte of the exit code as two
     * lowercase hex digits. For example, type "AMI" and exit code 417 (0x1A1) give "ami_a1".
     */
    protected String convertErrorCode(int exitCode) {
        int errorDecimal = 0xff & exitCode;
        String errorHexString = String.format("%02x", errorDecimal);
        return (getFlashTypeStr().toLowerCase() + "_" + errorHexString).toLowerCase();
    }

    /**
     * Reads all history lines under the file lock; a null read becomes an empty list, so callers
     * always get a list.
     */
    @Override
    public List<String> getHistoryLog() {
        FlashBIOSLogHandler handler = new FlashBIOSLogHandler();
        List<String> logContent = (List<String>) new FileLockHandler(handler, BIOS_LOGS_FILEPATH).read();
        if (null == logContent) {
            logContent = new ArrayList<String>();
        }
        return logContent;
    }

    @Override
    public List<File> getROMOfBIOS() {
        // Lists ROM images and backups alike, since both live in this folder.
        return FileUtil.listFilesRecusively(new File(BIOS_ROM_FOLDER), null);
    }

    /**
     * Appends one line to the history file under the file lock.
     */
    @Override
    public void writeHistoryLog(String log) {
        FlashBIOSLogHandler handler = new FlashBIOSLogHandler();
        new FileLockHandler(handler, BIOS_LOGS_FILEPATH).write((Object) log, true);
    }

    /**
     * To judge the operation system is 64bit or not.
     */
    protected boolean is64BitOS() {
        // Looks only at the first computer-system entry and treats any "64" in its system type as
        // 64-bit.
        return mSysinfo.getComputerSystemById(1).get(0).getSystemType().indexOf("64") != -1;
    }

    /**
     * To get the model name of the board.
     */
    protected String getModelName() {
        // The board ID wins; the first computer-system model is the fallback. Upper-casing makes
        // the FlashOpt.ini lookup keys match regardless of reported case.
        String board = HWFactory.getBoardID();
        if (board == null) {
            List<ComputerSystemBean> list = mSysinfo.getComputerSystemById(1);
            board = list.get(0).getModel();
        }
        return board.toUpperCase();
    }

    /**
     * Get the BIOS type and flash option of the board model from FlashOpt.ini.
     */
    protected Pair<String, String> getSpecialFlashOptInfo() {
        // Returns the per-instance result so the ini file and model lookup run once per instance.
        if (mSpecialFlashOption != null) {
            return mSpecialFlashOption;
        }

        String flashOptStr = null;
        FileReader rin = null;
        File file = new File(BIOS_FLASHOPT_FILEPATH);
        Properties optionProperties = new Properties();
        try {
            // A missing or unreadable FlashOpt.ini is only logged; the empty properties then match
            // no model and the result is a pair of nulls.
            rin = new FileReader(file);
            optionProperties.load(rin);
        } catch (IOException e) {
            logger.error(e.getMessage());
        } finally {
            Cleaner.close(rin);
        }

        String model = getModelName();
        logger.debug("special opt : original model name={}", model);
        // Keeps the leading letters and digits of the model as the lookup key, e.g. "AB12-C" or
        // "AB12/C" becomes "AB12". A model that does not start with a letter or digit is used
        // whole.
        Pattern pattern = Pattern.compile("(^[A-Za-z0-9]+)/?-?.*");
        Matcher matcher = pattern.matcher(model);
        if (matcher.matches()) {
            model = matcher.group(1);
        }
        logger.debug("special opt : final model name={}", model);
        if (optionProperties.containsKey(model)) {
            flashOptStr = optionProperties.getProperty(model);
        }

        if (null == flashOptStr) {
            // Caching the null pair makes getFlashOptStr and getFlashTypeStr fall back to the
            // subclass values without rereading the file.
            return mSpecialFlashOption = new Pair<String, String>(null, null);
        }

        // The value is "<BIOS type>;<flash options>".
        String[] valueArray = flashOptStr.split(";");

        // split drops trailing empty strings, so "AMI;" yields one element and is rejected, as is
        // "A;B;C".
        if (null == valueArray || valueArray.length != 2) {
            logger.error("Invalid special flash options: {} for {}", flashOptStr, model);
            return mSpecialFlashOption = new Pair<String, String>(null, null);
        }

        logger.info("Flash {} bios with {} special options.", valueArray[0], valueArray[1]);
        return mSpecialFlashOption = new Pair<String, String>(valueArray[0], valueArray[1]);
    }

    /**
     * To get bios type.
     */
    public abstract String getBIOSType();

    /**
     * To get bios option.
     */
    public abstract String getBIOSOption();

    /**
     * To get flash options strings. Overwrite the method in sub-class.
     */
    @Override
    public String getFlashOptStr() {

        // An option from FlashOpt.ini overrides the subclass's getBIOSOption.
        String specialFlashingOpt = getSpecialFlashOptInfo().getSecond();
        if (null != specialFlashingOpt) {
            return specialFlashingOpt;
        }

        return getBIOSOption();
    }

    @Override
    public String getFlashTypeStr() {
        // A type from FlashOpt.ini overrides getBIOSType, which also changes the working folder
        // and the exit-code key prefix.
        String specialFlashingType = getSpecialFlashOptInfo().getFirst();
        if (null != specialFlashingType) {
            return specialFlashingType;
        }

        return getBIOSType();
    }

    /**
     * Example: on a 64-bit OS, biosName "new.rom" and options "/P /B" give "AFUWINx64.exe
     * ../rom/new.rom /P /B".
     */
    public String getFlashCommand(String biosName) {
        StringBuffer updateCommand = new StringBuffer();
        updateCommand.append("AFUWIN" + (is64BitOS() ? "x64" : "") + ".exe");
        updateCommand.append(" " + "../rom/").append(biosName);
        updateCommand.append(" ").append(getFlashOptStr());
        return updateCommand.toString();
    }

    /**
     * The backup goes to ../rom/<backupName> relative to the type folder, i.e. into
     * BIOS_ROM_FOLDER, where isKeepBackupROM later keeps or deletes it.
     */
    public String getBackupCommand(String backupName) {
        StringBuffer backupCommand = new StringBuffer();
        backupCommand.append("AFUWIN" + (is64BitOS() ? "x64" : "") + ".exe").append(" " + "../rom/" + backupName).append(" /O");

        return backupCommand.toString();
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Publishes the console text to mCache as an UNKNOWN state every five seconds until
     * terminated. After stopping it waits ten seconds, so the final state written by flashBIOS
     * stays readable that long before the cache file is deleted.
     */
    class UpdateFlashStatusThread implements Runnable {
        private boolean mIsTerminated = false;
        private long    mInterval     = 5000;

        public synchronized void terminate() {
            this.mIsTerminated = true;
        }

        @Override
        public void run() {
            while (true) {
                /**
                 * check if mCache has been set
                 */
                synchronized (this) {
                    // terminate takes the same lock, so once it returns no further UNKNOWN write
                    // can start.
                    if (mCache != null && !mIsTerminated) {
                        String result = getFlashStatusResult();
                        mCache.setStatus(new PluginStateImpl(ExitCodeEnum.UNKNOWN, result));
                    }
                }
                ThreadUtil.sleep(mInterval);
                // Note: The check mIsTerminated must be placed in the end of
                // while block.
                if (mIsTerminated) {
                    break;
                }
            }
            ThreadUtil.sleep(1000 * 10);
            mCache.remove(); // remove the temp cache
        }
    }

    /**
     * it's impossible to calculate the percentage of SUM flash bios. so i use
     * "executeWithTimeout".
     */
    protected int executeWithTimeout(ProcessBuilder pb, int timeout, String outputFolder) {
        List<String> inputCmd = pb.command();

        // to print out the entire command of inputCmd
        String cmdName = "";
        StringBuilder cmdFullPath = new StringBuilder();
        for (int i = 0; i < inputCmd.size(); i++) {
            if (i == 0) {
                cmdName = inputCmd.get(i);
            }
            cmdFullPath.append(inputCmd.get(i) + " ");
        }
        // end of print out.

        long t = System.currentTimeMillis();
        logger.info("cmdName = {}, command = {} ", cmdName, cmdFullPath.toString());

        int exitCode = 0;
        pb.directory(new File(outputFolder));
        mFutureTask = PluginInvocater.executeAsync(pb, mCmdStatusListeners.toArray(new ICmdStatusListener[0]));

        IPluginState resultExec = null;
        String summary = null;

        try {
            resultExec = mFutureTask.getValue(timeout);
            summary = resultExec.getSummary();
        } catch (Exception ee) {
            // The exception message stands in as the summary, so a timeout thrown by getValue is
            // still recognised below.
            summary = ee.getMessage();
        }

        // A timeout is recognised only from the text: a missing or CRITICAL result whose summary
        // contains "timeout" in any case gives EXITCODE_TIMEOUT. Every other outcome uses the
        // tool's real exit code.
        if ((resultExec == null || resultExec.getExitCode() == ExitCodeEnum.CRITICAL) && summary != null && summary.toLowerCase().contains("timeout")) {
            exitCode = EXITCODE_TIMEOUT;
        } else {
            exitCode = mFutureTask.getRealExitCode();
        }

        final long bb = System.currentTimeMillis() - t;
        logger.info(" execute cmd result:{}, time elapsed:{}ms", summary, bb);
        return exitCode;
    }

    /**
     * Splits the command by blanks and prefixes the executable with the
     * working directory.
     * 
     * @param command
     * @param workingDir
     */
    static List<String> appendWorkingDir(String command, String workingDir) {
        // Only the first element, the executable, gets the working directory and platform
        // separators. For "AFUWIN.exe ../rom/a.rom" the executable becomes a path inside
        // workingDir, while "../rom/a.rom" stays relative to it.
        List<String> cmdList = StringUtil.splitCommand(command, ' ');
        cmdList.set(0, StringUtil.appendFileSeparator(workingDir) + cmdList.get(0));
        cmdList.set(0, StringUtil.replaceWithPlatformFileSeparator(cmdList.get(0)));
        return cmdList;
    }

    /**
     * Listeners must be added before flashBIOS to receive the stage markers; each one is handed to
     * every later command task.
     */
    public void addCmdStateListener(ICmdStatusListener listener) {
        mCmdStatusListeners.add(listener);
    }
}
