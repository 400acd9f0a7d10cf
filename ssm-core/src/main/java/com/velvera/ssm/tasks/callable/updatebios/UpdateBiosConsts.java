/*
 * Holds the shared names and messages used by the BIOS update tasks, plus the operation-apply-time
 * values sent in update parameters; the class has only static members.
 */
package com.velvera.ssm.tasks.callable.updatebios;

public class UpdateBiosConsts {
    public static final String CMD_BIOS_UPDATE = "BIOS update";
    public static final String TASK_BIOS_UPDATE = "BIOS Update";
    public static final String TASK_BIOS_CAPSULE_UPDATE = "Capsule BIOS Update";
    public static final String TASK_MCU_CAPSULE_UPDATE = "Capsule MCU Update";
    public static final String TASK_ME_CAPSULE_UPDATE = "Capsule ME Update";
    public static final String FAILED_TO_GET_TASK_INFORMATION_BY_TASK_ID = "Failed to get Task information by task id : ";
    public static final String LOCATION_NOT_FOUND_MSG = "The location uri is not found in the response header.";
    public static final String FAIL_DETECT_MSG = "Failed to detect Update BIOS parameters on this Host.";
    public static final String FAILED_WAIT_BOOR_PROGRESS_MSG = "Failed to wait BootProgress completed";
    public static final String FAILED_TO_GET_BOOR_PROGRESS_MSG = "Failed to get BootProgress";

    /**
     * Maps each constant to its Redfish string value; for example
     * ON_START_UPDATE_REQUEST.getName() returns "OnStartUpdateRequest".
     */
    public enum OperationApplyTime {
        ON_RESET("OnReset"),
        ON_START_UPDATE_REQUEST("OnStartUpdateRequest");

        private final String name;

        private OperationApplyTime(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Private so the class cannot be instantiated.
     */
    private UpdateBiosConsts() {
        //Private constructor
    }
}
