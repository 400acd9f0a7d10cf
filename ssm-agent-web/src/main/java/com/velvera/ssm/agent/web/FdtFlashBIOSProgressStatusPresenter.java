package com.velvera.ssm.agent.web;

import com.velvera.ssm.tasks.CmdFutureTask;

/**
 * The presenter of task to extract status building in FDT
 * 
 * 
 */
public class FdtFlashBIOSProgressStatusPresenter {

	private String snapshotStatus;
	private CmdFutureTask task;

	/**
	 * Construct a new FDT Flash progress status presenter with given snapshot
	 * status and task.
	 * 
	 * @param snapshotStatus
	 *            the snapshot status.
	 * @param task
	 *            the current running task.
	 */
	public FdtFlashBIOSProgressStatusPresenter(String snapshotStatus, CmdFutureTask task) {
		this.snapshotStatus = snapshotStatus;
		this.task = task;
	}

	/**
	 * Retrieve the model which takes from Flash BIOS (FDT) task.
	 * 
	 * @return string of the model which associated with Flash BIOS (FDT) task.
	 */
	public String toFdtFlashStatusModel() {
		// The snapshot and the filtered summary are joined with no separator, so any line break
		// must already be in the snapshot.
		StringBuilder sb = new StringBuilder();
		sb.append(snapshotStatus);
		sb.append(FlashBiosHelper.filterOutput(task.getSummary()));
		return sb.toString();
	}
}
