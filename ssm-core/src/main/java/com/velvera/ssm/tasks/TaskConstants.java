/*
 * Holds the shared constants of the task system: metadata keys stored on tasks, labels for task
 * summaries, task and command names, and delay durations that PassiveCheckTaskEnum pairs with some
 * of those names.
 */
package com.velvera.ssm.tasks;

/**
 * The constant for internal task system (Task/TaskCllable/Builder/Processor/Paused Task..etc.)
 *
 */
public final class TaskConstants {
	/**
	 * The private constructor blocks instantiation, because only the static constants are used.
	 */
	private TaskConstants(){
	}

	public static final String TASK_ID = "taskID";

	/**
	 * These are keys in a task's metadata. GroupFutureTaskBuilder stores each task's BMC address
	 * under TASK_META_DATA_ADDRESS.
	 */
	public static final String TASK_META_DATA_SOURCE = "source";
	public static final String TASK_META_DATA_WEB_COMMAND = "command";

	public static final String TASK_META_DATA_HOST = "host";
	public static final String TASK_META_DATA_HOST_NAME = "hostName";
	public static final String TASK_META_DATA_ARGS = "args";
	public static final String TASK_META_DATA_ARGUMENTS = "arguments";
	public static final String TASK_META_DATA_TIMEOUT = "timeout";
	public static final String TASK_META_DATA_ADDRESS = "address";
	public static final String TASK_META_DATA_TARGET_RESOURCE_TYPE = "targetResourceType";
	public static final String TASK_META_DATA_TARGET_RESOURCES = "targetResources";


	public static final String SELECTED_HOSTS = "selectedHosts";

	/**
	 * Each label ends in " : ", so a value can be appended directly, as in "task id : " followed
	 * by the id.
	 */
	public static final String TASK_SUMMARY_LABEL_ID = "task id : ";
	public static final String TASK_SUMMARY_LABEL_NAME = "task name : ";
	public static final String TASK_SUMMARY_LABEL_STATE = "task state : ";
	public static final String TASK_SUMMARY_LABEL_START_TIME = "start time : ";
	public static final String TASK_SUMMARY_LABEL_END_TIME = "end time : ";
	public static final String TASK_SUMMARY_LABEL_PERCENTAGE = "percentage : ";

	public static final String TASK_SDO = "Diagnose System";
	/**
	 * "taskId" differs in case from TASK_ID's "taskID", so the two are distinct keys.
	 */
	public static final String TASK_SDO_TASK_ID = "taskId";
	public static final String TASK_SDO_META_DATA_COMPONENTS = "components";
	public static final String TASK_NAME_EXPORT_MEL = "Export BMC MEL";
	public static final String TASK_NAME_EXPORT_BMC_LOG = "Export BMC SEL";
	/**
	 * Several of these names feed PassiveCheckTaskEnum, which matches them by substring. Renaming
	 * one changes which enum entry a command resolves to.
	 */
	public static final String TASK_NAME_UPDATE_BIOS = "Update BIOS";
	public static final String TASK_NAME_UPDATE_BMC = "Update BMC";
	public static final String TASK_NAME_EDIT_BMC_SETTING = "Edit BMC Setting";
	public static final String TASK_NAME_MOUNT_ISO = "Mount ISO Image";
	public static final String TASK_NAME_UNMOUNT_ISO = "Unmount ISO Image";
	public static final String TASK_NAME_UPDATE_CMM = "Update CMM";

	public static final String TASK_NAME_EDIT_DMI_INFO = "Edit DMI Info";
	public static final String TASK_NAME_IMPORT_DMI_INFO = "Import DMI Info";
	public static final String TASK_NAME_IMPORT_BIOS_CFG = "Import BIOS Cfg";
	public static final String TASK_NAME_LOAD_FACTORY_BIOS_CFG = "Load Factory BIOS Setting";
	/**
	 * This name ends in "Cfg" where TASK_NAME_LOAD_FACTORY_BIOS_CFG ends in "Setting", so the
	 * substring lookup in PassiveCheckTaskEnum finds no entry for it.
	 */
	public static final String TASK_NAME_LOAD_FACTORY_BIOS_CFG_IPMI = "Load Factory BIOS Cfg";
	public static final String TASK_NAME_IMPORT_BMC_CFG = "Import BMC Cfg";
	public static final String TASK_NAME_IMPORT_CMM_CFG = "Import CMM Cfg";

	public static final String TASK_NAME_UPDATE_FW_BY_COMPLIANCE_RESULT = "Update Firmware By Compliance Result";
	public static final String TASK_NAME_PERFORM_MEMORY_SELF_HEALING = "Perform Memory Self-Healing";

	/**
	 * PassiveCheckTaskEnum reads the BIOS, BMC and CMM values. Its DMI entries use
	 * BIOS_DELAY_DURATION, which equals DMI_DELAY_DURATION at 300.
	 */
	public static final int BIOS_DELAY_DURATION = 300;
	public static final int BMC_DELAY_DURATION = 120;
	public static final int CMM_DELAY_DURATION = 120;
	public static final int DMI_DELAY_DURATION = 300;
	public static final int AMT_DELAY_DURATION = 120;

	public static final String TASK_NAME_UPDATE_GOLDEN_BIOS = "Update Golden BIOS";
	public static final String TASK_NAME_UPDATE_GOLDEN_BMC = "Update Golden BMC";
	public static final String TASK_NAME_RECOVER_BIOS_FROM_BACKUP = "Recover BIOS From Backup";
	public static final String TASK_NAME_RECOVER_BMC_FROM_BACKUP = "Recover BMC From Backup";

	public static final String TASK_NAME_BMC_FACTORY_DEFAULT = "Load Factory BMC Setting";
	public static final String TASK_NAME_CMM_FACTORY_DEFAULT = "Load Factory CMM Setting";

	public static final String CHECK_BMC_COMPLIANCE_COMMAND = "Check for BMC";
	public static final String CHECK_BIOS_COMPLIANCE_COMMAND = "Check for BIOS";
	public static final String CHECK_MCU_CAPSULE_COMPLIANCE_COMMAND = "Check for MCU Capsule";

	public static final String TASK_STATUS = "task status";

	/**
	 * No enum command name contains any of these capsule names, so PassiveCheckTaskEnum has no
	 * delay entry for them.
	 */
	public static final String TASK_NAME_UPDATE_MCU_CAPSULE = "Update MCU Capsule";
	public static final String TASK_NAME_UPDATE_ME_CAPSULE = "Update ME Capsule";
	public static final String TASK_NAME_UPDATE_BIOS_CAPSULE = "Update BIOS Capsule";

	public static final String TASK_NAME_RESET_CHASSIS_INTRUSION = "Reset Chassis Intrusion";
}
