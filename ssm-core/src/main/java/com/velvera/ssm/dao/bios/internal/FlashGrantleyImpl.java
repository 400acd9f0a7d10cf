/*
 * Flashes an Aptio5 BIOS image from the ROM folder with flash.bat. It can also back up the current
 * BIOS and write a history line, either through flashBIOS or from its command-line main. flashBIOS
 * rejects files outside the ROM folder and runs the flash while the inherited status thread
 * collects output. It then maps the exit code to a message and stores the output and result in a
 * new FlashBIOSCache.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @category this class for FlashBIOS flashBIOS API
 */
public class FlashGrantleyImpl extends AbstractFlashBIOS {

	private static Logger logger = LoggerFactory
			.getLogger(FlashGrantleyImpl.class);

	private static final String APTIO5 = "AMI_Aptio5";

	private String mFileName = null;
	
	/**
	 * Command-line entry: "-b <tool>" prints the backup file name, and "-w <exitcode> <romPath>
	 * <bakPath> <startTime>" writes the history. Any other input exits with CRITICAL's ordinal.
	 * With no arguments, args[0] throws, so the catch prints "error" and exits CRITICAL.
	 */
	public static void main(String[] args) {

		try {
			if (args[0].equals("-b") && args.length >= 2) {
				FlashGrantleyImpl impl = new FlashGrantleyImpl();
				System.out.println(impl.backupBIOS(args[1]));
			
			} else if (args[0].equals("-w") && args.length >= 5) {
				FlashGrantleyImpl impl = new FlashGrantleyImpl();
				impl.writeToLog(Integer.parseInt(args[1]),args[2],args[3],args[4]);
			} else {
				System.exit(ExitCodeEnum.CRITICAL.ordinal());
			}

			System.exit(ExitCodeEnum.OK.ordinal());
		} catch (Exception e) {
			System.out.println("error");
			System.exit(ExitCodeEnum.CRITICAL.ordinal());
		}

	}

	/**
	 * Backs up the current BIOS to a .BAK file and returns its name.
	 * 
	 * @param toolPath
	 * @return
	 */
	public String backupBIOS(String toolPath) {

		// mFileName has to be set first, because getBackupCommand builds the tool's output path
		// from it.
		mFileName = "BIOS_" + sdfBak.format(new Date()) + ".BAK";

		String workDir = BIOS_FILE_FOLDER + APTIO5 + "/";

		// The ../rom/ target in the command is relative, so workDir, the AMI_Aptio5 subfolder of
		// BIOS_FILE_FOLDER, is passed along with the command.
		List<String> backupCmds = appendWorkingDir(getBackupCommand(toolPath), workDir);

		ProcessBuilder pb = new ProcessBuilder(backupCmds);

		logger.debug("backupCmds = {}", backupCmds);

		int exitcodeBackUp = executeWithTimeout(pb, TIMEOUT, workDir);

		logger.warn("exitcodeBackUp exit code={}", exitcodeBackUp);

		// The exit code is only logged, and the name is returned whether or not the backup
		// succeeded.
		return mFileName;

	}
	
	public void writeToLog(int exitcode,String filePath,String bakPath,String startTime){
		
		BIOSExitCodeEnum biosExitcodeEnum = BIOSExitCodeEnum.parseString(convertErrorCode(exitcode));

		// An exit code with no BIOSExitCodeEnum entry gets a generic message naming AMI_Aptio5.
		String errMsg = null == biosExitcodeEnum ? "The exit code [" + exitcode
				+ "] did not define in " + APTIO5 : biosExitcodeEnum.getMessage();
				
		StringBuffer sbHistory = new StringBuffer();

		sbHistory.append(sdfHistory.format(new Date()));
		
		// startTime carries only the time of day, so today's date in yyyy-MM-dd form is put in
		// front of it before parsing. The elapsed time is then measured from that moment to now.
		Date beginDate = DateUtil.parseStringToDate(DateUtil
				.toDateTimeString(new Date(),
						"yyyy-MM-dd")
				+ " " + startTime);
		sbHistory.append(" Flash BIOS ")
				.append(getBIOSName(filePath))
				.append(" in ")
				.append(DateUtil.subtractionSec(beginDate, new Date()))
				.append(" seconds");
		
		if (exitcode != 0) {
			sbHistory.append(" with error[" + exitcode + "] " + errMsg);
		} else {
			sbHistory
					.append(" successfully and backup the original BIOS to "
							+ (bakPath));

		}
		/* Write flash BIOS result to BIOS origin history file */
		logger.debug("history ={}", sbHistory.toString());
		
		writeHistoryLog(sbHistory.toString());
		
		/* Keep or remove the backup ROM depending on the exit code. */
		isKeepBackupROM(exitcode, bakPath);
		
	}

	/**
	 * Only '/' splits the path, so "C:/sd5/rom/X11.ROM" yields "X11.ROM", while a path that uses
	 * only backslashes comes back whole.
	 */
	private String getBIOSName(String filePath) {
		String[] array = filePath.split("/");
		return array[array.length-1];
	}
	
	public String getBackupCommand(String toolPath) {

		StringBuffer sb = new StringBuffer();
		// E.g. toolPath "T" and mFileName "BIOS_A.BAK" give "T ../rom/BIOS_A.BAK /O".
		sb.append(toolPath).append(" ../rom/" + mFileName).append(" /O");

		return sb.toString();
	}

	/**
	 * Because Grantley is aptio5.
	 */
	@Override
	protected Pair<String, String> getSpecialFlashOptInfo() {
		return new Pair<String, String>(APTIO5, APTIO5);
	}

	@Override
	public String getBIOSType() {
		return APTIO5;
	}

	@Override
	public String getBIOSOption() {
		return APTIO5;
	}

	/**
	 * Flashes the given ROM file with the Aptio5 flash tool.
	 * 
	 * @return
	 */
	public IPluginState flashBIOS(String filename) {

		String filePath = (BIOS_ROM_FOLDER + filename);
		logger.debug("ROM Path={}", filePath);

		mCache = new FlashBIOSCache();

		IPluginState status = null;

		try {
			// Its return value is unused here; the call makes a failure to build the flash options
			// show up as CRITICAL and get stored in the cache before anything runs.
			getFlashOptStr();
		} catch (Exception e) {
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
			mCache.setStatus(status);
			return status;
		}

		File file = new File(filePath);

		// The canonical-path check refuses names such as "../x.ROM" that resolve outside the ROM
		// folder.
		if(!file.exists() || !isInRomFolder(file)){
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot find " + filename + " in ROM folder."); 
			mCache.setStatus(status);
			return status;			
		}
		
		try {
			
			/* Start a thread to read and parse status */
			startUpdateFlashStatusThread();

			String cmd = getFlashCommand(filename);

			logger.debug("flash Cmd ={}", cmd);

			String type = getFlashTypeStr();

			int exitcode = executeFlash(cmd);

			logger.debug("Flash " + type + " BIOS exit code ={}", exitcode);

			// Status starts as OK and only a nonzero exit code makes it CRITICAL. The summary is
			// the enum's message even on success.
			status = new PluginStateImpl(ExitCodeEnum.OK, "");
			
			BIOSExitCodeEnum biosExitcodeEnum = BIOSExitCodeEnum
					.parseString(convertErrorCode(exitcode));

			String errMsg = null == biosExitcodeEnum ? "The exit code ["
					+ exitcode + "] did not define in " + type
					: biosExitcodeEnum.getMessage();
					
			if (exitcode != 0) {
				status.setExitCode(ExitCodeEnum.CRITICAL);
			}

			/* Set summary message */
			status.setSummary(errMsg);

		} catch (Exception e) {
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
					e.getMessage());
		} finally {
			if (mUpdateFlashStatusJob != null) {
				mUpdateFlashStatusJob.terminate();
			}
			if (status != null) {
				// The update job is terminated before the cache is written. The cached summary is
				// the collected status text followed by this run's summary.
				mCache.setStatus(new PluginStateImpl(status.getExitCode(),
						getFlashStatusResult() + "\n" + status.getSummary()));
			}

			/* Stop update status thread. */
			stopUpdateFlashStatusThread();

		}
		return status;

	}

	private boolean isInRomFolder(File file) {
		try {
			String base = new File(BIOS_ROM_FOLDER).getCanonicalPath();
			// The trailing separator keeps a sibling folder such as "rom2" from passing as inside
			// "rom".
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public String getFlashCommand(String filename) {

		StringBuffer sb = new StringBuffer();

		sb.append("flash.bat");
		sb.append(" ../rom/").append(filename);
		return sb.toString();
	}
	
	/**
	 * BIOS tool not supported on Linux or if the board is not made by Velvera.
	 * @return
	 */
	@Override
	public boolean isSupported() {
		if (PlatformUtil.isLinux()) {
			return false;
		}
		
		if(!isVelveraManufacturer()){
			return false;
		}
		
		return true;
	}

}
