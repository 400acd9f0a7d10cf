/*
 * Shared names for secure-erase tasks: a command name, a timeout, and the keys for the adapter,
 * enclosure and slot values.
 */
package com.velvera.ssm.usecase.secureerase;

public class SecureEraseConst {

	public static final String CMD_NAME = "Secure Erase";
	/**
	 * 24 * 60 * 60 = 86400, which is one day when counted in seconds.
	 */
	public static final int TIMEOUT = 24 * 60 * 60;

	public static final String TASK_META_DATA_ARGUMENTS_ADAPTER = "adapter";
	public static final String TASK_META_DATA_ARGUMENTS_ENCLOSURE = "enclosure";
	public static final String TASK_META_DATA_ARGUMENTS_SLOT = "slot";

	/**
	 * Dotted keys are used by the task metadata, while the short keys above are used by the
	 * run-again arguments.
	 */
	public static final String TASK_META_DATA_ARGS_REDFISH_CONTROLLER_ID = "secureerase.storage.adapter";
	public static final String TASK_META_DATA_ARGS_REDFISH_ENCLOSURE_ID = "secureerase.enclosure";
	public static final String TASK_META_DATA_ARGS_REDFISH_SLOT_ID = "secureerase.slot";

}
