/*
 * Holds the fixed user-facing messages reported when power, command, firmware update, crash dump
 * and GPU log operations fail.
 */
package com.velvera.ssm.common.consts;

public final class Constants {
    /**
     * Private and empty so the class serves only as a namespace for constants and cannot be
     * instantiated from outside.
     */
    private Constants() {
    }
    /**
     * Appended to several other messages, so it must stay declared above them: a static
     * initializer that names a later field by its simple name is a compile error.
     */
    public static final String CHECK_ARTIFACT_FILE = "You can download the artifacts for more details on errors.";
    /**
     * Built from constant expressions, so it is itself a compile-time constant and is inlined into
     * calling classes; changing any of these strings requires recompiling those callers.
     */
    public static final String EXECUTE_FAILED_MSG = "Failed to execute the command. "+CHECK_ARTIFACT_FILE;

    public static final String FAILED_TO_REBOOT_THE_SYSTEM = "Failed to reboot the system.";
    public static final String FAILED_TO_POWER_ON_THE_SYSTEM = "Failed to power on the system.";
    public static final String FAILED_TO_EXECUTE_COMMAND = "Failed to execute the command.";
    public static final String FAILED_TO_GRACEFUL_POWER_OFF = "Failed to graceful power off the system.";
    public static final String ROT_COMMAND_NOT_SUPPORTED = "The command is not supported on non-RoT models.";
    public static final String REDFISH_VERSION_NOT_SUPPORTED = "The command is not supported on this redfish version.";
    public static final String VIRTUAL_MEDIA_MEMBER_LIST_EMPTY = "No virtual media was found to unmount ISO.";

    /* Redfish Firmware Update */
    public static final String FAILED_TO_UPDATE_PREFIX_OF_REASON = "Failed to update. ";
    public static final String FAILED_TO_UPLOAD_FILE = "Failed to upload the firmware file.";
    public static final String UPDATE_FW_TIMEOUT = "Timed out for waiting for the firmware to be updated.";
    public static final String UPLOAD_FW_TIMEOUT = "Timed out for waiting for the firmware file to be upload.";
    /**
     * Spells out its own artifact hint instead of using CHECK_ARTIFACT_FILE, so edits to that
     * constant do not change this message.
     */
    public static final String UPDATE_FW_FAILED = "Failed to update the firmware. For details on errors, you could download artifacts for reference.";
    public static final String UPDATE_FW_FAILED_WITH_INVALID_IMAGE = "Failed to update the firmware due to unavailability of the firmware image.";

    /* Redfish Crash Dump */
    public static final String CRASH_DUMP_FILE_MISSING = "No crash dump file was found on the BMC. For Intel platforms, enable the 'Generate Crash Dump' option and run the command again.";
    public static final String CRASH_DUMP_FAIL_DOWNLOAD_FILE = "Failed to download the crash dump file. Check log for more detail.";

    /* Redfish GPU Log */
    public static final String DUMP_GPU_LOG_FAILED_MSG = "Failed to collect the GPU log. "+CHECK_ARTIFACT_FILE;
    public static final String DOWNLOAD_GPU_LOG_FAILED_MSG = "Failed to download the GPU log. "+CHECK_ARTIFACT_FILE;
    public static final String GPU_LOG_MISSING_MSG = "Failed to locate the GPU log for download. "+CHECK_ARTIFACT_FILE;
}
