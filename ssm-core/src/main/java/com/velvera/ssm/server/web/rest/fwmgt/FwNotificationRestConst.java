/*
 * Shared constants for firmware notification REST code: a search key, firmware type labels,
 * response messages for missing resources and for a successful settings update, and a default
 * compliance check timeout value.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

public class FwNotificationRestConst {
    public static final String SEARCH = "search";
    public static final String BUNDLE = "BUNDLE";
    public static final String BIOS = "BIOS";
    public static final String BMC = "BMC";
    public static final String MCU_CAPSULE = "MCU_CAPSULE";
    public static final String SUCCESS = "success";
    public static final String FW_COMPLIANCE_ID_NOT_FOUND = "Resource not found (Unknown FwComplianceID)";
    public static final String FW_COMPLIANCE_PLAN_NOT_FOUND = "Resource not found (Unknown PlanID)";
    public static final String UPDATE_COMPLIANCE_PLAN_SETTING_SUCCESS = "Updated FW Notification Settings successfully.";
    public static final String FW_COMPLIANCE_RELEASE_NOTE_NOT_FOUND = "Resource not found (Unknown ReleaseNoteURL)";
    public static final int CHECK_COMPLIANCE_DEFAULT_TIMEOUT = 9000;

    /**
     * Never instantiated; the constructor throws, so the class holds constants only.
     */
    private FwNotificationRestConst() {
        throw new IllegalStateException("Utility class");
    }
}
