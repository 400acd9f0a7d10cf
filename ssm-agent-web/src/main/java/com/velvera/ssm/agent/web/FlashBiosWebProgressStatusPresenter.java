package com.velvera.ssm.agent.web;

import com.velvera.ssm.plugin.ExitCodeEnum;

/**
 * The presenter of task to extract status building in FDT
 * 
 * 
 */
public class FlashBiosWebProgressStatusPresenter {

	private FlashBIOSTask task;

	/**
	 * Construct a new Flash BIOS web progress status presenter with given task.
	 * 
	 * @param task
	 *            the task.
	 */
	public FlashBiosWebProgressStatusPresenter(FlashBIOSTask task) {
		this.task = task;
	}

	/**
	 * @return string which create by generateFlashBiosResult
	 */
	public String toFlashStatusModel() {
		return generateFlashBiosResult(task);
	}

	/**
	 * A null task gives "". While running or after success, it gives the filtered summary plus a
	 * line separator. After a failure, it gives the raw summary with neither filtering nor
	 * separator.
	 */
	private String generateFlashBiosResult(FlashBIOSTask flashTask) {
		if (flashTask == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(FlashBiosHelper.filterOutput(flashTask.getSummary()));
		sb.append(System.lineSeparator());

		if (!flashTask.isDone()) {
			return sb.toString();
		}
		// the task is done
		if (flashTask.getReturnState().getExitCode() != ExitCodeEnum.OK) {
			return flashTask.getSummary();
		} else {
			return sb.toString();
		}
	}
}
