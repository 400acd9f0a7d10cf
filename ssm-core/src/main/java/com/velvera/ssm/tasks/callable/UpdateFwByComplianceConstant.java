/*
 * Holds shared message texts, format templates, keys and the full-progress value used by firmware
 * updates driven by compliance check results. The class cannot be instantiated.
 */
package com.velvera.ssm.tasks.callable;

public class UpdateFwByComplianceConstant {

    /**
     * Private constructor: the class is only a holder for constants.
     */
    private UpdateFwByComplianceConstant() {}

    /**
     * Progress value that marks the whole update as finished.
     */
    public static final int FULL_PERCENTAGE = 100;
    public static final String UPDATE_FW_BY_COMPLIANCE = "UpdateFirmwareByCompliance";
    public static final String HOST_OID = "hostObjectId";

    /**
     * Single %s placeholder filled by String.format.
     */
    public static final String TARGET_HOST = "Target host: '%s'";
    public static final String TIMEOUT_MSG =
            "Timed out for waiting for the firmware to be updated.";
    public static final String UPDATE_FAILED_MSG =
            "Failed to update the firmware. For details on errors, "
                    + "you could download artifacts for reference.";
    public static final String IMAGE_NOT_FOUND_SUMMARY_MSG =
            "Failed to update the firmware due to unavailability of the firmware image.";
    public static final String POST_IS_NOT_COMPLETE_SUMMARY_MSG =
            "Cannot determine the post complete status.";
    /**
     * The %d placeholder takes a number of minutes; the same applies to the reset and power-off
     * messages below.
     */
    public static final String POWER_ON_FAILED_SUMMARY_MSG =
            "Failed to power on the system within %d minutes.";
    public static final String POWER_RESET_FAILED_SUMMARY_MSG =
            "Failed to power reset the system within %d minutes.";
    public static final String POWER_OFF_FAILED_SUMMARY_MSG =
            "Failed to power off the system with %d minutes. "
                    + "It is suggested that you power off the system manually before trying again.";
    public static final String LOGIN_BMC_FAILED_SUMMARY_MSG =
            "An error occurred: Logging into the BMC failed.";
    public static final String BMC_UNREACHABLE_FAILED_SUMMARY_MSG =
            "An error occurred: The BMC is unreachable.";
    public static final String CANNOT_CONNECT_BMC_SUMMARY_MSG =
            "An error occurred: Connection to the BMC is not established.";
    public static final String RESTORED_TO_PREVIOUS_MSG =
            "Restored the previous version of firmware(s) automatically...";
    /**
     * Two %s placeholders, filled in order by String.format.
     */
    public static final String START_TO_UPDATE_MSG =
            "Waiting for the %s firmware to be updated to %s.";

    /**
     * Starts with a line separator, so it begins on a new line when appended to an existing log.
     */
    public static final String ALL_UPDATES_SUCCESS_MSG =
            System.lineSeparator()
                    + "Firmware update after compliance check results is successful.";
    public static final String UPDATE_SUCCESS_MSG = "Updated the firmware successfully.";
    public static final String RECOVER_BY_ROT_MSG =
            "RoT is supported and will recover automatically from the last known good "
                    + "image or golden image.";
    public static final String ROLLBACK_FAILED_MSG =
            "**Rollback failed. Please recover the target system MANUALLY.**";
    public static final String INVALID_BUNDLE_FORMAT_FOUND_MSG =
            "invalid bundle format.";
    public static final String INVALID_PACKAGE_TYPE_MSG = "invalid package type.";
    public static final String IMAGE_NOT_FOUND_MSG = "Failed to find firmware image.";
    /**
     * Two %s placeholders, filled in order.
     */
    public static final String UPDATE_FAILED_EXCEPTION_MSG =
            "Update %s : Fail, firmware : %s.";
    /**
     * The %s placeholder sits inside escaped double quotes, so the type appears quoted in the
     * message.
     */
    public static final String THE_FIRMWARE_TYPE_IS_NOT_SUPPORTED =
            "The firmware type \"%s\" is not supported.";

    /**
     * These null-check texts are plain strings with no placeholders.
     */
    public static final String OUTPUT_NULL_MSG = "output must not be null.";
    public static final String INPUT_NULL_MSG = "input must not be null.";
    public static final String USE_CASE_NULL_MSG = "updateUseCase must not be null.";
    public static final String COMPLIANCE_NULL_MSG = "compliances must not be null.";
    public static final String IMAGE_FILE_NULL_MSG = "image file must not be null.";

    public static final String PACKAGE_DESCRIPTION_NULL_MSG =
            "packageDescription must not be null.";
    /**
     * Uses {} placeholders in logger style, not String.format style, so it must go through a
     * logger call to be filled.
     */
    public static final String FW_COMPLIANCE_STATUS_CONFLICT_MSG =
            "The firmware compliance check result of HostOID {} is {}.";
    /**
     * Built with platform line separators, so it spans three lines on any OS.
     */
    public static final String STOPPED_UPDATE_MSG =
            System.lineSeparator()
                    + "Firmware update after compliance check results is stopped "
                    + "due to earlier failure."
                    + System.lineSeparator()
                    + "Failed to update firmware by compliance check results.";

    /**
     * Three lines; %d takes the count of bundle or firmware packages available for update.
     */
    public static final String NOT_COMPLIANT_MSG =
            "Current firmware is not compliant with the FW repository."
                    + System.lineSeparator()
                    + "Firmware update after compliance check result is started."
                    + System.lineSeparator()
                    + "Available number of bundle package or firmware package for update: %d";

    public static final String WAITING_FOR_FW_UPDATE =
            "Waiting for bundle/firmware update...";
    /**
     * %s takes the item being downloaded.
     */
    public static final String DOWNLOADING_FW = "Downloading %s...";
}
