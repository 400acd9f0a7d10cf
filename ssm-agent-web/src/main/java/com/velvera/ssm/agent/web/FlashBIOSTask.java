/*
 * Runs a single BIOS flash as a FutureTask. A private callable announces the start through the
 * terminal notifier, runs the flash interactor and records an exit state and summary. It then
 * waits on the FDT marker file before announcing the end. Tasks are built only through createTask,
 * which wires the options, notifier, interactor and progress repository into the callable. While
 * the task runs, getSummary reads live progress from the repository, and getReturnState and
 * getValue give the final result.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;
import com.velvera.ssm.tasks.IResultFuture;
import com.velvera.ssm.usecase.flashbios.FlashBiosInput;
import com.velvera.ssm.usecase.flashbios.FlashBiosInteractor;
import com.velvera.ssm.usecase.flashbios.FlashBiosOutput;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FlashBIOSTask extends FutureTask<IPluginState> implements IResultFuture<IPluginState> {

	private static final Logger LOGGER = LoggerFactory.getLogger(FlashBIOSTask.class);

	private InternalCallable internalCallable;

	/**
	 * The callable's fields are filled here, before the task can be run, because call() reads all
	 * of them.
	 */
	private FlashBIOSTask(InternalCallable callable, FlashOption options, TerminalNotifier terminalNotifier,
			FlashBiosInteractor interactor, FlashBiosProgressStatusRepository statusRepositroy) {
		super(callable);
		this.internalCallable = callable;
		this.internalCallable.options = options;
		this.internalCallable.terminalNotifier = terminalNotifier;
		this.internalCallable.interactor = interactor;
		this.internalCallable.statusRepositroy = statusRepositroy;
	}

	/**
	 * Null until call() sets it, after the interactor has returned or thrown.
	 */
	public IPluginState getReturnState() {
		return internalCallable.returnState;
	}

	public String getSummary() {
		return internalCallable.statusRepositroy.getProgressStatus().getSummary();
	}

	private static class InternalCallable implements Callable<IPluginState> {

		private FlashOption options;
		private IPluginState returnState;
		private TerminalNotifier terminalNotifier;
		private FlashBiosInteractor interactor;
		private FlashBiosProgressStatusRepository statusRepositroy;
		/**
		 * Marker file polled by waitForFDTFinish. The wait lasts as long as the file exists with
		 * FDT set to 1.
		 */
		private File fdtFileForWeb = new File(Consts.SD5_HOME + "plugins" + File.separator + "builtin" + File.separator
				+ "web" + File.separator + "WebContent" + File.separator + "FDT.properties");

		@Override
		public IPluginState call() throws Exception {
			// update the model. The news message will be consumed by the
			// client.
			terminalNotifier.notify(getFlashBiosStartPrompt());

			String romName = options.getRomFile();

			LOGGER.debug("############ Start flash BIOS ############");
			LOGGER.debug("ROM NAME={}", romName);

			FlashBiosOutput output = new FlashBiosOutput();
			FlashBiosInput input = new FlashBiosInput();
			input.setDryRun(false);
			input.setFlashOption(options);
			input.setCmdStatuslisteners(new ArrayList<>());
			// Any exception here becomes a CRITICAL state carrying its message. call() therefore
			// still returns normally, and the end prompt is skipped.
			try {
				interactor.execute(input, output);
				returnState = PluginFactory.createStatusInstance();
				returnState.setExitCode(ExitCodeEnum.OK);
				returnState.setSummary(statusRepositroy.getProgressStatus().getSummary());

				// Reached only after a successful execute, so the end prompt waits until FDT is no
				// longer set to 1.
				this.waitForFDTFinish();
			} catch (Exception e) {
				LOGGER.warn("", e);
				returnState = PluginFactory.createStatusInstance();
				returnState.setExitCode(ExitCodeEnum.CRITICAL);
				returnState.setSummary(e.getMessage());
			}
			LOGGER.debug("getExitCode={}", returnState.getExitCode().name());
			LOGGER.debug("getSummary={}", returnState.getSummary());
			LOGGER.debug("############ End flash BIOS ############");

			// update the model
			if (returnState.getExitCode() == ExitCodeEnum.OK) {
				terminalNotifier.notify(getFlashBiosEndPrompt(output.isManuallyRebootRequired()));
			}
			LOGGER.debug("END.....");
			return returnState;
		}

		/**
		 * When a manual reboot is required, the note carries the current time in yyyy/MM/dd
		 * HH:mm:ss form. Otherwise it says the RoT BIOS is flashed during shutdown.
		 */
		private String getFlashBiosEndPrompt(boolean isManuallyRebootRequired) {
			StringBuilder sb = new StringBuilder();
			if (isManuallyRebootRequired) {
				String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(DateUtil.getNow());
				sb.append("Note: The BIOS has been flashed successfully at ");
				sb.append(time);
				sb.append(". Please reboot the computer to make it take effects.");
			} else {
				sb.append("Note: The system is going to flash RoT BIOS in the shutdown period. ");
			}
			return sb.toString();
		}

		private String getFlashBiosStartPrompt() {
			StringBuilder sb = new StringBuilder();
			sb.append("Note: " + Consts.SD5_FULLNAME + " is trying to flash the BIOS remotely now.\n");
			sb.append(" 1) Please do not remove AC power or turn off the computer.\n");
			sb.append(" 2) Please wait until the BIOS is flashed completely.\n");
			sb.append(" 3) During the BIOS flash, the system may automatically reboot.");
			return sb.toString();
		}

		private void waitForFDTFinish() {

			// Checks about four times a second. A missing file, a null property set or any FDT
			// value other than 1 ends the wait. A read error, or an absent FDT key that makes trim
			// fail, is logged and also ends it.
			while (fdtFileForWeb.exists()) {
				try {
					Properties pro = FileUtil.getProperties(fdtFileForWeb.getAbsolutePath());
					if (pro != null && pro.getProperty("FDT").trim().equals("1")) {
						Thread.sleep(250);
					} else {
						break;
					}
				} catch (Exception e) {
					LOGGER.warn("", e);
					break;
				}
			}
		}
	}

	/**
	 * Blocks until the task completes, and returns null if the wait is interrupted or call()
	 * throws.
	 */
	public IPluginState getValue() {
		try {
			return get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			LOGGER.warn("", e);
		}
		return null;
	}

	/**
	 * A fresh callable for each task keeps state such as returnState from being shared between
	 * flashes.
	 */
	public static FlashBIOSTask createTask(FlashOption options, TerminalNotifier terminalNotifier,
			FlashBiosInteractor interactor, FlashBiosProgressStatusRepository statusRepositroy) {

		InternalCallable callable = new InternalCallable();
		return new FlashBIOSTask(callable, options, terminalNotifier, interactor, statusRepositroy);
	}
}
