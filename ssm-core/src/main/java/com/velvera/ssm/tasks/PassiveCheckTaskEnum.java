/*
 * Pairs task command names with delay durations for BIOS, BMC and CMM tasks, and finds the entry
 * whose command name fits a given name.
 */
package com.velvera.ssm.tasks;

import java.util.Arrays;
import java.util.Optional;

public enum PassiveCheckTaskEnum {
	UPDATE_BIOS(TaskConstants.TASK_NAME_UPDATE_BIOS, TaskConstants.BIOS_DELAY_DURATION),
	LOAD_FACTORY_BIOS_CFG(TaskConstants.TASK_NAME_LOAD_FACTORY_BIOS_CFG, TaskConstants.BIOS_DELAY_DURATION),
	IMPORT_BIOS_CFG(TaskConstants.TASK_NAME_IMPORT_BIOS_CFG, TaskConstants.BIOS_DELAY_DURATION),
	EDIT_DMI_INFO(TaskConstants.TASK_NAME_EDIT_DMI_INFO, TaskConstants.BIOS_DELAY_DURATION),
	IMPORT_DMI_INFO(TaskConstants.TASK_NAME_IMPORT_DMI_INFO, TaskConstants.BIOS_DELAY_DURATION),
	UPDATE_BMC(TaskConstants.TASK_NAME_UPDATE_BMC, TaskConstants.BMC_DELAY_DURATION),
	IMPORT_BMC_CFG(TaskConstants.TASK_NAME_IMPORT_BMC_CFG, TaskConstants.BMC_DELAY_DURATION),
	UPDATE_CMM(TaskConstants.TASK_NAME_UPDATE_CMM, TaskConstants.CMM_DELAY_DURATION),
	IMPORT_CMM_CFG(TaskConstants.TASK_NAME_IMPORT_CMM_CFG, TaskConstants.CMM_DELAY_DURATION);

	private String commandName;
	private int delayDuration;

	/**
	 * The constructor's commandType parameter is stored as commandName.
	 */
	PassiveCheckTaskEnum(String commandType, int delayDuration) {
		this.commandName = commandType;
		this.delayDuration = delayDuration;
	}

	public String getCommandName() {
		return commandName;
	}

	public int getDelayDuration() {
		return delayDuration;
	}

	/**
	 * Returns the first constant, in declaration order, whose command name contains the argument.
	 * For example, "BIOS" is found in "Update BIOS", "Load Factory BIOS Setting" and "Import BIOS
	 * Cfg", but UPDATE_BIOS wins. "Load Factory BIOS Cfg" is not contained in "Load Factory BIOS
	 * Setting", so it gives an empty Optional. A null argument throws NullPointerException.
	 */
	public static Optional<PassiveCheckTaskEnum> checkCommandSupport(String commandName) {
		return Arrays.stream(PassiveCheckTaskEnum.values())
				.filter(e -> e.getCommandName().contains(commandName)).findFirst();
	}
}
