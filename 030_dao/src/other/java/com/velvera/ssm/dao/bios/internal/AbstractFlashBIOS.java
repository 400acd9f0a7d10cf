/*
 * Flashes a firmware ROM image by running an external flasher twice as child processes in a
 * per-type working folder under the BIOS folder: first to save the current image to a timestamped
 * backup file in the ROM folder, then to write the chosen ROM. The flash type and option come from
 * a per-model entry in the options file, or else from the subclass, and the lookup is cached in
 * the object. While flashBIOS runs, a background job posts the combined console text to the status
 * cache every five seconds, and a stream reader thread collects each child's output. Each outcome
 * is appended to a history log through a file lock handler.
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
import com.velvera.ssm.dao.bios.FlashStreamReaderThread;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.ProcessWatcher;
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

public abstract class AbstractFlashBIOS implements IFlashBIOS {
	private static Logger logger = LoggerFactory.getLogger(AbstractFlashBIOS.class);
    protected static final String BIOS_FILE_FOLDER = Consts.SD5_PATH + "/BIOS/";
    private static final String BIOS_ROM_FOLDER = BIOS_FILE_FOLDER + "rom/"; 
    private static final String BIOS_LOGS_FILEPATH = BIOS_FILE_FOLDER + "flashlogs.txt";
    private static final String BIOS_FLASHOPT_FILEPATH = BIOS_FILE_FOLDER + "FlashOpt.ini";
    /**
     * Gives the backup stamp, so a flash yields a name like BIOS_yyyyMMdd-HHmmss.BAK.
     */
    private SimpleDateFormat sdfBak = new SimpleDateFormat("yyyyMMdd-HHmmss");
    private SimpleDateFormat sdfHistory = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    protected SSMAgentSystemInfoImp mSysinfo = new SSMAgentSystemInfoImp();
    /**
     * Cached result of getSpecialFlashOptInfo. A Pair of two nulls means no valid per-model entry,
     * and once the field is set the options file is not read again by this object.
     */
    private Pair<String, String> mSpecialFlashOption = null; 
	protected boolean isDebug = false;
	/**
	 * Seconds each child process is waited for; executeWithTimeout multiplies it by 1000.
	 */
	protected int TIMEOUT = 1200;// 20 minutes

	/**
	 * Reader of the current child's output. Each executeWithTimeout call replaces it and
	 * executeWithProcessBuilder clears it at the end, so getFlashStatusResult adds live text only
	 * while a step is under way.
	 */
	private FlashStreamReaderThread mFlashStatusThread;
    private UpdateFlashStatusThread mUpdateFlashStatusJob;
    private Thread mUpdateFlashStatusThread;
    /**
     * Console text gathered across both steps. It is reset at each flashBIOS call, and the
     * progress thread also edits it in place.
     */
    private StringBuffer mConsoleResult = new StringBuffer();
    private Thread mProgressThread;
	/**
	 * Status cache for the current flash. flashBIOS creates a new one on each call, and the status
	 * job writes to it.
	 */
	protected FlashBIOSCache mCache = null;
    
    @Override
    public String getFlashStatusResult() {
        // Finished step text comes first, then the live output of the step being read, so a poll
        // taken during a step sees both.
        StringBuffer output = new StringBuffer(mConsoleResult);
        if (mFlashStatusThread != null)
            output.append(mFlashStatusThread.getSummary());
        return output.toString();
    }

    /**
     * Starts the job that posts progress to mCache. stopUpdateFlashStatusThread must follow, or
     * the loop never ends.
     */
    private void startUpdateFlashStatusThread() {
        mUpdateFlashStatusJob = new UpdateFlashStatusThread();
        mUpdateFlashStatusThread = new Thread(mUpdateFlashStatusJob);
        mUpdateFlashStatusThread.start();
    }
    
    /**
     * The join also waits out the job's 10-second sleep after its loop, so the caller blocks for
     * at least that long.
     */
    private void stopUpdateFlashStatusThread() {
        if (mUpdateFlashStatusJob != null) {
            mUpdateFlashStatusJob.terminate();
        }
        if (mUpdateFlashStatusThread != null) {
            try {
                mUpdateFlashStatusThread.join();
            }
            catch (InterruptedException ex) {
                logger.warn("", ex);
            }
        }
    }

    class UpdateFlashStatusThread implements Runnable {
        private volatile boolean mIsTerminated = false;
        private long mInterval = 5000;  //ms
        public void terminate(){
            mIsTerminated = true;
        }
        @Override
        public void run() {
            // A do-while posts at least once, even if terminate comes before the first pass.
            do {
                if (mCache != null) {
                    String key = getFlashStatusResult();
                    mCache.setStatus(new PluginStateImpl(ExitCodeEnum.UNKNOWN, key));
                }
                
                ThreadUtil.sleep(mInterval);
                
            } while (!mIsTerminated);
            
            // Keeps the final status readable for 10 seconds after the loop stops, then removes
            // the cache entry.
            ThreadUtil.sleep(10000);  //sleep 10 sec
            mCache.remove();
        }
    }

    /**
     * Returns CRITICAL with a message when the option lookup throws, when the ROM is missing or
     * resolves outside the ROM folder, when the flasher exits nonzero, or when any later step
     * throws. After the status job has started, the finally block writes the console text plus the
     * summary as the final status.
     */
    @Override
	public IPluginState flashBIOS(String romFileName) {
		logger.debug("ROM Path={}", BIOS_ROM_FOLDER + romFileName);
		
		mCache = new FlashBIOSCache();
		mConsoleResult.setLength(0);
		IPluginState state = null;
		// The result is unused; the call only turns an exception from the option lookup into a
		// CRITICAL state before anything is started.
		try {
		    //to validate "flashOptStr" variable
		    getFlashOptStr();
		}catch (Exception ex) {
			state =  new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
			mCache.setStatus(state);
			return state;
		}
		
	    File romFile = new File(BIOS_ROM_FOLDER + romFileName);
		// The canonical-path check rejects a name such as ../x.rom that resolves outside the ROM
		// folder, even when that file exists.
		if (!isInRomFolder(romFile) || !romFile.exists()) {
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot find " + romFileName + " in ROM folder.");
			mCache.setStatus(state);
			return state;
		}
		
		//combine command		
		int exitCode = -1;
		try {
			// The job is started inside the try so that the finally block, which stops it, runs on
			// every later path.
			startUpdateFlashStatusThread();
			
			String backupFileName = "BIOS_" + sdfBak.format(new Date()) + ".BAK"; 

			String backupCmd = getBackupCommand(backupFileName);
			logger.debug("backup Cmd ={}", backupCmd);
			
			String flashCmd = getFlashCommand(romFileName);
			logger.debug("flash Cmd ={}", flashCmd);
			
			// Debug mode only writes both commands to the history and returns them as the OK
			// summary, without running anything.
			if (this.isDebug) { // only for debug purpose
				writeHistoryLog(sdfHistory.format(new Date()) + " " + "Execute " +backupCmd +" and "+flashCmd);
				return state = new PluginStateImpl(ExitCodeEnum.OK, backupCmd +"\n" +flashCmd);
			}

			String flashType = getFlashTypeStr();
			
			// Start time for the duration written to the history line.
			Date executeDate = new Date();
			/** IMPLEMENTED BY ProcessBuilder **/
			exitCode = executeWithProcessBuilder(backupCmd, flashCmd);
			
			logger.debug( "Flash "+ flashType + " BIOS exit code ={}", exitCode);
			
			state = new PluginStateImpl(ExitCodeEnum.OK, "");
			// The key is the lowercased flash type, an underscore and two hex digits of the exit
			// code; for example, code 161 gives <type>_a1. A null result means no known message,
			// and the summary then says the code is undefined.
			BIOSExitCodeEnum biosExitCodeEnum = BIOSExitCodeEnum.parseString(convertErrorCode(exitCode));
	        
			String summary = ((null == biosExitCodeEnum) ? "The exit code ["+ exitCode + "] did not define in " + flashType  : biosExitCodeEnum.getMessage() );
	        StringBuffer history = new StringBuffer(); 
	        history.append(sdfHistory.format(new Date())).append(" Flash BIOS ").append(romFile.getName())
	        .append(" in ").append(DateUtil.subtractionSec(executeDate, new Date())).append(" seconds");
	        
			if (exitCode != 0) {
				state.setExitCode(ExitCodeEnum.CRITICAL);
				history.append(" with error[" + exitCode +"] "+ summary);
			}
			else {
				history.append(" successfully and backup the original BIOS to " + backupFileName);
			}
			state.setSummary(summary);
			logger.debug("history ={}", history.toString());
			writeHistoryLog(history.toString());
			
			// Keeps or deletes the backup depending on the flash exit code.
			isKeepBackupROM(exitCode, backupFileName);
        }
        catch (Exception ex) {
            state =  new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
            return state;
        }
        finally {
            // state is set on each path reaching this line: debug, normal and exception.
            mCache.setStatus(new PluginStateImpl(state.getExitCode(), getFlashStatusResult() + "\n" + state.getSummary()));
            stopUpdateFlashStatusThread();
        }
		return state;
	}
	
    /**
     * Compares canonical paths, so .. segments are resolved before the check. The added trailing
     * separator stops a sibling folder such as rom2 from passing the prefix test. Any I/O error
     * counts as outside.
     */
    private static boolean isInRomFolder(File file) {
        try {
            String base = new File(BIOS_ROM_FOLDER).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException ex) {
            logger.error(ex.getMessage());
            return false;
        }
    }

    private void isKeepBackupROM(int exitCode, String backupFileName) {
		//only keep the backup ROM(*.bak) if the flash succeeded or returned exit code 161
        if(exitCode != 0 && exitCode != 161){
			// A failed delete is only logged and does not change the flash result.
			try {
				FileUtil.delete(BIOS_ROM_FOLDER + "/" + backupFileName);
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
        }
    }

    /**
     * True only when the first baseboard's manufacturer, lowercased, contains a fixed lowercase
     * vendor string. An empty list gives false.
     */
    private boolean isVelveraManufacturer() {
        boolean ret = false;
        List<BaseboardBean> baseBoards = mSysinfo.getBaseboardsById(1);
        if (baseBoards.size() > 0 && baseBoards.get(0).getManufacturer().toLowerCase().indexOf("velvera") > -1)
            ret = true;
        return ret;
    }

    @Override
    public boolean isSupported() {
		boolean ret = true;
		
		// Linux hosts and other baseboard vendors are rejected before the options file is read.
		// After that, a null, empty or throwing option lookup also gives false.
		if(PlatformUtil.isLinux()){
			return false;
		}
		if (!isVelveraManufacturer())
		    return false;
		
		try {
			String flashOpt = getFlashOptStr();
			if(flashOpt == null || flashOpt.isEmpty()) {
				ret =  false;
			}
		} catch (Exception e) {
			ret =  false;
		}
		return ret;
	}
	
	/** IMPLEMENTED BY ProcessBuilder{@link ProcessBuilder#start()} **/
	private int executeWithProcessBuilder(String backupCommand, String flashCommand) {
		
		// The backup exit code is only logged, so a failed backup does not stop the flash. Both
		// steps run in the folder named after the flash type.
		mConsoleResult.append(">>>>>  Backup old BIOS >>>>>>\r\n");
		String workingDir = BIOS_FILE_FOLDER + getFlashTypeStr() + "/";
		List<String> backupCmds = this.appendWorkingDir(backupCommand, workingDir);		
		ProcessBuilder processBuilder = new ProcessBuilder(backupCmds);
		logger.info("backupCmds = {}", backupCmds);

		int exitcodeBackUp = executeWithTimeout(processBuilder, TIMEOUT, workingDir);
		// Copies the backup reader's output into the console text before the flash step replaces
		// the reader.
		if (mFlashStatusThread != null)
		    mConsoleResult.append(mFlashStatusThread.getSummary()).append("\r\n");
		
		logger.warn("exitcodeBackUp exit code={}", exitcodeBackUp);
		List<String> flashCmds = this.appendWorkingDir(flashCommand, workingDir);
		logger.info("flashCmds = {}", flashCmds);
		
		mConsoleResult.append(">>>>>  Flash new BIOS >>>>>>\r\n");
		
		// For this one flash type only, a timed progress line is shown while the flasher runs.
		if (getFlashTypeStr().equals("AMI_Core8"))
		    createAMI_Core8Progress(60); // 1 min
		
		int exitCode = executeWithTimeout(new ProcessBuilder(flashCmds), TIMEOUT, workingDir);
		// Stops the progress line once the flasher returns, whether or not it reached 100%.
		if (mProgressThread != null) {
		    mProgressThread.interrupt();
		    try {
		        mProgressThread.join();
		    }
		    catch (InterruptedException e) {
		        logger.warn("", e);
		    }
		    mProgressThread = null;
		}
        if (mFlashStatusThread != null)
            mConsoleResult.append(mFlashStatusThread.getSummary()).append("\r\n");
        
		logger.warn("executeWithProcessBuilder exit code={}", exitCode);
		
		// Cleared because its output is already in mConsoleResult; otherwise getFlashStatusResult
		// would show it twice.
		mFlashStatusThread = null;
		return exitCode;
	}
	
    /**
     * Rewrites the last console line eleven times, from 0% to 100% in steps of 10, sleeping
     * time*1000/10 ms after each; 60 seconds gives 6000 ms per step.
     */
    private void createAMI_Core8Progress(int time) { // time: sec
        int sleep = ((time * 1000) / 10);
        // pos is the heading's final \n. Each pass deletes from there up to, but not including,
        // the last character, which leaves one \n after the \r. The new line then replaces the old
        // progress line instead of stacking below it.
        int pos = (mConsoleResult.length() - 1); // to reserve "\r\n"
        Thread progress = new Thread() {
            public void run() {
                for (int p = 0; p <= 100; p += 10) {
                    mConsoleResult.delete(pos, mConsoleResult.length() - 1);
                    mConsoleResult.append("Flash BIOS progress: " + p + "%\r\n");
                    try {
                        Thread.sleep(sleep);
                    }
                    catch (InterruptedException e) {
                        // The flash step interrupts the thread once the flasher has ended.
                        return;
                    }
                }
            }
        };
        mProgressThread = progress;
        progress.start();
    }
    
    private String convertErrorCode(int errorCode) {
    	// Only the low byte is kept, so -1 becomes ff and 161 becomes a1.
    	String hexString = String.format("%02x", 0xFF & errorCode);
    	String combineStr = getFlashTypeStr().toLowerCase()+"_"+hexString;
    	    	
		return combineStr.toLowerCase();
	}

	@Override
	public List<String> getHistoryLog() {
		FlashBIOSLogHandler logHandler = new FlashBIOSLogHandler();
		List<String> list = (List<String>)(new FileLockHandler(logHandler, BIOS_LOGS_FILEPATH)).read();
		// A null read from the handler yields an empty list, never null.
		if(null == list){
			return new ArrayList<String>();
		}		
		return list;
	}
	
	@Override
	public List<File> getROMOfBIOS() {		
		return FileUtil.listFilesRecusively(new File(BIOS_ROM_FOLDER), null);
	}
	
	@Override
	public void writeHistoryLog(String message) {
		FlashBIOSLogHandler historyHandler = new FlashBIOSLogHandler();
		(new FileLockHandler(historyHandler, BIOS_LOGS_FILEPATH)).write(message, true);
	}
	
	private boolean is64BitOS() {
		boolean ret = true;
		List<ComputerSystemBean> computerSystems = mSysinfo.getComputerSystemById(1);
		String systemType = ((ComputerSystemBean)computerSystems.get(0)).getSystemType();
		// The system counts as 64-bit when the first computer-system entry's system type contains
		// 64 anywhere.
		int index = systemType.indexOf("64");
					
		if (index == -1) { //32 bit 
			ret = false; 
		}

		return ret;
	}
	
    protected String getModelName() {
        // Prefers the hardware board ID and falls back to the first computer system's model.
        // Upper-casing means only upper-case keys in the options file can match.
        String baseboardBoardID = HWFactory.getBoardID();
        if (baseboardBoardID == null) baseboardBoardID = ((ComputerSystemBean) mSysinfo.getComputerSystemById(1).get(0)).getModel();
        return baseboardBoardID.toUpperCase();
    }
    
    /**
     * Get the special flash option information
     * @return <FlashType, FlashOption>
     */
    protected Pair<String, String> getSpecialFlashOptInfo() {
        if (mSpecialFlashOption != null) return mSpecialFlashOption;
        
        String value = null;
        FileReader reader = null;
        File optFile = new File(BIOS_FLASHOPT_FILEPATH);
        Properties props = new Properties();
        
        // A missing or unreadable options file is only logged, which leaves props empty so the
        // subclass defaults apply.
        try {
            reader = new FileReader(optFile);
            props.load(reader);
            
        }
        catch (IOException ex) {
            logger.error(ex.getMessage());
        }
        finally {
            Cleaner.close(reader);
        }

        // boardID may not equals to modelName directly
        String modelName = getModelName();
        logger.debug("special opt : original model name={}", modelName);
        // Keeps the leading run of letters and digits, so AB12/X-3 becomes AB12. A name that
        // starts with any other character does not match and is used whole.
        Pattern p = Pattern.compile("(^[A-Za-z0-9]+)/?-?.*");
        Matcher m = p.matcher(modelName);
        if (m.matches()) {
            modelName = m.group(1);
        }
        logger.debug("special opt : final model name={}", modelName);
        
        if (props.containsKey(modelName)) value = props.getProperty(modelName);
        
        if (value == null) {
            mSpecialFlashOption = new Pair(null, null);
            return mSpecialFlashOption;
        }
        else {
            // A value must be exactly type;option; for example, T;/P gives type T and option /P.
            // Any other number of parts is logged and treated as no entry.
            String[] splitStr = value.split(";");
            if (splitStr == null || splitStr.length != 2) {
                logger.error("Invalid special flash options: {} for {}", value, modelName);
                mSpecialFlashOption = new Pair(null, null);
                return mSpecialFlashOption;
            }
            else {
                logger.info("Flash {} bios with {} special options.", splitStr[0], splitStr[1]);
                mSpecialFlashOption = new Pair(splitStr[0], splitStr[1]);
                return mSpecialFlashOption;
            }
        }
        
    }
	
    /**
     * Defaults used when the options file has no valid entry for this model.
     */
    public abstract String getBIOSType();
    public abstract String getBIOSOption();
    
	/**
	 * A per-model option from the options file wins over the subclass option.
	 */
	public String getFlashOptStr() {
        String specialFlashOption = (String)getSpecialFlashOptInfo().getSecond();
        if (null != specialFlashOption)
            return specialFlashOption;
        else
            return getBIOSOption();
	}

	/**
	 * A per-model type wins over the subclass type. The type also names the working folder and
	 * prefixes the exit-code lookup key.
	 */
	public String getFlashTypeStr() {
        String specialFlashType = getSpecialFlashOptInfo().getFirst();
        if (null != specialFlashType)
            return specialFlashType;
        else
            return getBIOSType();
    }
	
	public String getFlashCommand(String romFileName) {
		// Uses the x64 flasher binary when is64BitOS is true. The result is one space-separated
		// string that appendWorkingDir splits later, and the option string is appended as is.
		String runProgram = "AFUWIN";
		if(is64BitOS()){
			runProgram = runProgram + "x64";
		}
		
		runProgram = runProgram + ".exe";
        //The ROM file is referenced relative to the flasher's working directory
		String romPath = "../rom/" + romFileName;
		String flashOptStr = getFlashOptStr();
		String flashCmd = runProgram + " " + romPath + " " + flashOptStr;
			
		return flashCmd;
	}
	
	/**
	 * The ../rom/ path is relative to the type folder, so the backup lands in the ROM folder that
	 * getROMOfBIOS lists and isKeepBackupROM deletes from.
	 */
	public String getBackupCommand(String backupFileName) {
		String runProgram = "AFUWIN";
		if(is64BitOS()){
			runProgram = runProgram + "x64";
		}
		runProgram = runProgram + ".exe";
		
		String romPath = "../rom/" + backupFileName;
		String backupCmd = runProgram + " " + romPath + " " + "/O";
		return backupCmd;
	}

	public void setDebug(boolean isDetach) {
		this.isDebug = isDetach;
	}
    
    /**
     * Runs the command built by <code>processBuilder</code> and waits for it to finish.
     * @param processBuilder
     * @param timeout
     * @param workingDir
     * @return exit code of the process, or -1 if none is available
     */
    private int executeWithTimeout(ProcessBuilder processBuilder, int timeout, String workingDir) {
		Process proc = null;
		ProcessWatcher watcher = null;
		int status	= -1; 
		
		StringBuilder command = new StringBuilder();
		String commandName = "";
		List<String> cmds = processBuilder.command();
		// Builds a log line only: the first element is the program name, and every element is
		// followed by a space.
		for (int i = 0; i < cmds.size(); i++) {
			if(i == 0){
				commandName = cmds.get(i);
			}
			command.append(cmds.get(i) +" ");			
		}
		logger.info("cmdName = {}, command = {} ", commandName, command.toString());
		
		// Relative paths in the arguments, such as ../rom/, resolve against this folder.
		processBuilder.directory(new File(workingDir));
		
		// The single wait limit in ms; a 1200-second timeout gives 1,200,000.
		final long LOOP_INTERVAL = timeout * 1000;
		
		// If the start fails, no reader or watcher is created and -1 is returned at once.
		try {
			proc = processBuilder.start();
			watcher = new ProcessWatcher(proc);			
		}
		catch (IOException ex ) {
			Cleaner.close(proc);
			logger.error("Flash process fail...", ex);
			return -1;
		}
		
        // The new reader replaces the field, so getFlashStatusResult shows this child's output
        // while it runs.
        mFlashStatusThread = new FlashStreamReaderThread(proc);
        mFlashStatusThread.setSleep(200);
        mFlashStatusThread.start();
        
		try {
			watcher.start();
			try {
				logger.info("process join start..");
				// Waits until the watcher ends or the limit passes. status stays -1 when no exit
				// value exists by then, and flashBIOS reports that as an error.
				watcher.join(LOOP_INTERVAL);		
				if (watcher.hasExitValue()) {
					status = watcher.exitValue();
					Thread.sleep(400);// Sleep 0.4 seconds to allow the reader thread to read the last
				}
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		finally {// For exception, no exit code available and the exit code is set to -1
			logger.info("Flash exitcode={}", status);
			logger.info("Flash cmd result={}", mFlashStatusThread.getSummary());
			
			// Force stop the reader thread related resources if they aren't already stopped
			if (mFlashStatusThread.isAlive()) {
				// Signal the thread that it is no longer needed
				try {
					// The interrupt ends the reader's sleep; it then drains what remains and
					// stops, and join waits for that.
					mFlashStatusThread.interrupt();
					mFlashStatusThread.join();
				} catch (InterruptedException ex) {
					logger.debug("readerThread.join(): ", ex);
				}
			}

			// Close the streams associated with the process
			if (null != proc) {
				Cleaner.close(proc.getOutputStream());
				Cleaner.close(proc.getInputStream());
				Cleaner.close(proc.getErrorStream());
			}
			
			// Destroy the process if it is timeout or any error occurred for getting the exit value
			if (watcher.isAlive()) {
				try {
					watcher.interrupt();
					watcher.join();
				} catch (InterruptedException ex) {
					logger.debug("readerThread.join(): ", ex);
				}
			}
			// The process is destroyed in every case, even after a normal exit; proc is non-null
			// here because a start failure returned earlier.
			proc.destroy();
		}
		return status;
	}
    
    /** For AMI flasher get the current folder must under \SD5\BIOS\xxx **/
	static List<String> appendWorkingDir(String cmd, String workingDir) {		
		// Splits the command at the space delimiter and prefixes only the program with the working
		// folder. For example, X.exe ../rom/a.rom /P in folder F/ becomes F/X.exe, ../rom/a.rom
		// and /P, with platform separators in the first entry only.
		List<String> tmplist = StringUtil.splitCommand(cmd, ' ');
		tmplist.set(0, StringUtil.appendFileSeparator(workingDir) + tmplist.get(0));
		tmplist.set(0, StringUtil.replaceWithPlatformFileSeparator(tmplist.get(0)));
		return tmplist;
	}
    
}
