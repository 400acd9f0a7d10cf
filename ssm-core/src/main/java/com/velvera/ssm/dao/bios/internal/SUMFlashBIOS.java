/*
 * Flashes a BIOS image from the ROM folder with the SUM tool, and when SUM reports that manual
 * steps are needed, it arranges to run itself again after a reboot. flashBIOS checks the file and
 * runs SUM while the inherited status thread collects output. It then either turns the exit code
 * into a result or takes the reboot path: delete the old startup entry, write an autoexec line
 * that runs main with the file and a run count, set FDT=1, and reboot. main is that rerun entry
 * point: it passes its count through the static execCount and sets FDT back to 0.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.ICmdStatusListener;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SUMFlashBIOS extends AbstractFlashBIOS {

	private static Logger logger = LoggerFactory
			.getLogger(SUMFlashBIOS.class);

	/**
	 * Counts reruns after a reboot. It is set from main's second argument, raised by genAutoexe,
	 * and checked by flashBIOS to stop after two.
	 */
	private static int execCount = 0;

	public static void main(String[] args) {

		try {
			if (args.length < 1) {
				System.out.println("Argument length is incorrect.");
				System.exit(ExitCodeEnum.CRITICAL.ordinal());
			}
			if (args.length >= 2) {
				try {
					execCount = Integer.parseInt(args[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			SUMFlashBIOS fdt = new SUMFlashBIOS();
			fdt.addCmdStateListener(new ICmdStatusListener() {

				@Override
				public void onChange(String line, String errLine) {
					System.out.print(line);
				}
			});

			IPluginState state = fdt.flashBIOS(args[0]);

			// The process exit code is the ordinal of the result's ExitCodeEnum.
			int reVal = state.getExitCode().ordinal();

			createFDTPropDisable();

			if (reVal != 0) {
				System.out.println(state.getSummary());
			}
			System.exit(reVal);

		} catch (Exception e) {

			System.out.println("Flash bios failed: " + e.getMessage());
			System.exit(ExitCodeEnum.CRITICAL.ordinal());
		}finally {
			createFDTPropDisable();
		}

	}

	@Override
	public boolean isSupported() {
		// The answer is cached in mIsSupport after the first call, and only 64-bit Java is
		// supported.
		if (mIsSupport != null) {
			return mIsSupport;
		}

		if (!PlatformUtil.is64BitJava()) {
			return mIsSupport = false;
		}

		return mIsSupport = true;

	}

	private boolean isInRomFolder(File file) {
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

	public String getFlashCommand(String filename) {

		StringBuffer sb = new StringBuffer();

		sb.append(PlatformUtil.isWindows() ? "sum.exe" : "sum");
		// E.g. on Linux, "A.ROM" gives "sum -c UpdateBios --manual_reboot --file ../rom/A.ROM".
		sb.append(" -c UpdateBios --manual_reboot --file");
		sb.append(" ../rom/").append(filename);

		return sb.toString();
	}

	/**
	 * Delete the SUMFLASHBIOS scheduled task (Windows) or the flashBios init
	 * scripts (other systems).
	 * 
	 * @throws Exception
	 */
	private void deleteBootstrap() throws Exception {
		// This runs before genAutoexe so that a bootstrap left from an earlier attempt is removed
		// first. A non-OK result throws and aborts the reboot path.
		IPluginState state = PluginInvocater
				.execute(PlatformUtil.isWindows()
						? new String[] { "cmd", "/c", "schtasks /DELETE /tn SUMFLASHBIOS /f" }
						: new String[] { "/bin/sh", "-c",
								"rm -rf /etc/init.d/flashBios /etc/rc*/*flashBios /etc/rc*/*sum" });
		if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
			throw new Exception("Delete SUMFLASHBIOS task failed: "
					+ state.getSummary());
		}
	}

	/**
	 * @param file
	 *            ROM file name
	 * @throws Exception
	 */
	private void genAutoexe(String file) throws Exception {
		/*
		 * Generate auto executor: jre/bin/java -cp
		 * libs/*:plugins/builtin/*:config
		 * -Dlog4j.configuration=log4j-fdt.properties SUMFlashBIOS <file>
		 * <execCount>
		 */
		String classMainName = SUMFlashBIOS.class.getName();
		String executor = StringUtil.apendStrings(new Object[] { classMainName,
				" ", file, " " });

		File autoExecutor = new File(SD5HomeUtil.getPath("config/autoexec.txt"));

		if (execCount == 0) {

			FileUtil.append(
					autoExecutor,
					StringUtil.apendStrings(new Object[] { "jre",
							File.separatorChar, "bin", File.separatorChar,
							"java -cp libs/*", File.pathSeparatorChar,
							"plugins/builtin/*", File.pathSeparatorChar,
							"config ", "-Dlog4j.configuration=log4j-fdt.properties ",
							executor, ++execCount, "\r\n" }));
		} else {
			String advanceExce = StringUtil.apendStrings(new Object[] { executor,
					execCount });
			String currExec = StringUtil.apendStrings(new Object[] { executor,
					++execCount });
			FileUtil.create(
					FileUtil.getContent(autoExecutor)
							.replace(advanceExce, currExec),
					SD5HomeUtil.getPath("config/autoexec.txt"));
		}
	}

	private void reboot() throws Exception {
		// Both forms delay the restart by one minute: 60 seconds on Windows and +1 minute
		// elsewhere. A non-OK result throws, so flashBIOS reports it.
		IPluginState state = PluginInvocater.execute(PlatformUtil.isWindows()
				? new String[] { "cmd", "/c", "shutdown -r -t 60" }
				: new String[] { "/bin/sh", "-c", "shutdown -r +1" }, 120);
		if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
			throw new Exception("Reboot system failed: " + state.getSummary());
		}
	}

	private static void createFDTPropEnable() {
		try {
			// Writes FDT=1 to FDT.properties under a path relative to the working directory. An
			// IOException is only logged, never thrown.
			FileUtil.create("FDT=1",
					"plugins/builtin/web/WebContent/FDT.properties");
		} catch (IOException e) {
			logger.error("", e);
		}

	}

	private static void createFDTPropDisable() {
		try {
			FileUtil.create("FDT=0",
					"plugins/builtin/web/WebContent/FDT.properties");
		} catch (IOException e) {
			logger.error("", e);
		}

	}

	/**
	 * Flashes the given ROM file with SUM.
	 * 
	 * @return
	 */
	public IPluginState flashBIOS(String filename) {
		String origFile = (BIOS_ROM_FOLDER + filename);

		logger.debug("ROM Path={}", origFile);

		mCache = new FlashBIOSCache();

		IPluginState status = null;

		File file = new File(origFile);

		if (!file.exists() || !isInRomFolder(file)) {
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
					"Cannot find " + filename + " in ROM folder.");
			mCache.setStatus(status);
			return status;
		}

		String biosType = null;

		try {

			/* Start a thread to read and parse status */
			startUpdateFlashStatusThread();

			String cmd = getFlashCommand(filename);

			logger.debug("flash Cmd ={}", cmd);

			biosType = getBIOSType();

			Date beginDate = new Date();

			int exitcode = executeFlash(cmd);

			logger.debug("Flash " + biosType + " BIOS exit code ={}", exitcode);

			String cmdOutput = mConsoleResult.toString();

			if (cmdOutput.contains("Manual steps are required")) {
				// After two reruns, a further request for manual steps fails instead of rebooting
				// again.
				if (execCount >= 2) {
					logger.error("FDT BIOS flashing is made to many times!");
					status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
							"FDT BIOS flashing is made to many times.");
				} else if (cmdOutput.contains("MEIx64")
						&& cmdOutput.contains("service will conflict with")) {

					/* SUM reports a conflict with the MEIx64 service. */
					status = new PluginStateImpl(ExitCodeEnum.CRITICAL,
							"Service MEIx64 will conflict with SUM.");
				} else {
					/* Remove any previous bootstrap before creating a new one. */
					deleteBootstrap();
					/* Register this flash job to run again after startup. */
					genAutoexe(filename);
					/* Reboot so the flash job continues after startup. */
					mConsoleResult
							.append("After reboot, System will automatically flash BIOS. Please wait...");
					// FDT=1 is written before the reboot, so it is in place during the startup
					// run, whose main sets it back to 0.
					createFDTPropEnable();
					reboot();

					// If this process is still running two minutes later, the reboot did not
					// happen, so the user is told to restart by hand.
					ThreadUtil.sleep(120 * 1000);

					/*
					 * When reboot system failed, we have to instruct user to
					 * reboot system manually.
					 */

					mConsoleResult
							.append("System can't reboot normally. Please manually reboot your computer to continue the flash BIOS job.");

					// This return leaves status null, so the finally block ends the status job
					// without writing a cache state.
					return new PluginStateImpl(ExitCodeEnum.CRITICAL,
							"System can't reboot normally. Please manually reboot your computer to continue the flash BIOS job.");

				}

			} else {

				status = generateExeResult(exitcode);
			}
			// Every path that does not return through the reboot branch records the ROM name,
			// start time, exit code and summary.
			writeHistoryLog(file.getName(), beginDate, exitcode,
					status.getSummary(), null);

		} catch (Exception e) {
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
		} finally {
			if (mUpdateFlashStatusJob != null) {
				mUpdateFlashStatusJob.terminate();
			}
			if (status != null) {
				// The cached summary is the collected status text followed by this run's summary,
				// written after the update job is terminated.
				mCache.setStatus(new PluginStateImpl(status.getExitCode(),
						getFlashStatusResult() + "\n" + status.getSummary()));
			}
			/* Stop update status thread. */
			stopUpdateFlashStatusThread();

		}
		return status;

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
}
