/*
 * Catalogue of loggable events, each with a display name, a numeric code and the category it
 * belongs to. Audit events use codes 100 to 102 and host operations use 1001 upward. When the
 * class initialises, a static map is built from code to constant, and toEventTypeEnum uses that
 * map to turn a stored code back into a constant. Codes have to stay distinct, because the map
 * holds only one constant per code.
 */
package com.velvera.ssm.domain.actionlog;

import java.util.HashMap;
import java.util.Map;

public enum EventTypeEnum {

    // Audit
    USER_LOGIN("User Login", 100, CategoryTypeEnum.AUDIT),
    /**
     * Audit codes run 100, 101, 102; a new audit event needs an unused code, since a repeated code
     * would overwrite the earlier entry in eventTypeEnuMap.
     */
    USER_LOGOUT("User Logout", 101, CategoryTypeEnum.AUDIT),
    USER_TIMEOUT("User Timeout", 102, CategoryTypeEnum.AUDIT),

    // Host Operation
    CHANGE_BMC_PASSWORD("Change BMC Password", 1001, CategoryTypeEnum.HOST_OPERATION),
    CLEAR_BMC_SEL("Clear BMC SEL", 1002, CategoryTypeEnum.HOST_OPERATION),
    ENABLE_SYSTEM_LOCKDOWN("Enable System Lockdown", 1003, CategoryTypeEnum.HOST_OPERATION),
    DISABLE_SYSTEM_LOCKDOWN("Disable System Lockdown", 1004, CategoryTypeEnum.HOST_OPERATION),
    LOAD_FACTORY_BMC_SETTING("Load Factory BMC Setting", 1005, CategoryTypeEnum.HOST_OPERATION),
    EDIT_BMC_SETTING("Edit BMC Setting", 1006, CategoryTypeEnum.HOST_OPERATION),
    EXPORT_BMC_MEL("Export BMC MEL", 1007, CategoryTypeEnum.HOST_OPERATION),
    PERFORM_MEMORY_SELF_HEALING("Perform Memory Self-Healing", 1008, CategoryTypeEnum.HOST_OPERATION),
    RECOVER_BIOS_FROM_BACKUP("Recover BIOS from Backup", 1009, CategoryTypeEnum.HOST_OPERATION),
    RECOVER_BMC_FROM_BACKUP("Recover BMC from Backup", 1010, CategoryTypeEnum.HOST_OPERATION),
    SECURE_ERASE("Secure Erase", 1011, CategoryTypeEnum.HOST_OPERATION),
    UPDATE_BIOS("Update BIOS (Capsule)", 1012, CategoryTypeEnum.HOST_OPERATION),
    UPDATE_FW("Update Firmware By Compliance Result", 1013, CategoryTypeEnum.HOST_OPERATION),
    UPDATE_GOLDEN_BIOS("Update Golden BIOS", 1014, CategoryTypeEnum.HOST_OPERATION),
    UPDATE_GOLDEN_BMC("Update Golden BMC", 1015, CategoryTypeEnum.HOST_OPERATION),
    DEPLOY_OS("Deploy OS", 1016, CategoryTypeEnum.HOST_OPERATION),
    DIAGNOSE_SYSTEM("Diagnose System", 1017, CategoryTypeEnum.HOST_OPERATION),
    BLINK_UID_LED("Blink UID LED", 1018, CategoryTypeEnum.HOST_OPERATION),
    BMC_COLD_RESET("BMC Cold Reset", 1019, CategoryTypeEnum.HOST_OPERATION),
    STOP_BLINKING_UID_LED("Stop Blinking UID LED", 1020, CategoryTypeEnum.HOST_OPERATION),
    LOAD_FACTORY_CMM_SETTING("Load Factory CMM Setting", 1021, CategoryTypeEnum.HOST_OPERATION),
    POWER_OFF("Power Off", 1022, CategoryTypeEnum.HOST_OPERATION),
    POWER_ON("Power On", 1023, CategoryTypeEnum.HOST_OPERATION),
    POWER_RESET("Power Reset", 1024, CategoryTypeEnum.HOST_OPERATION),
    RESET_CHASSIS_INTRUSION("Reset Chassis Intrusion", 1025, CategoryTypeEnum.HOST_OPERATION),
    GRACEFUL_POWER_OFF("Graceful Power Off", 1026, CategoryTypeEnum.HOST_OPERATION),
    TURN_BLADE_UID_ON("Turn Blade UID On", 1027, CategoryTypeEnum.HOST_OPERATION),
    CLEAR_BMC_SEL_AND_BIOS_LOG("Clear BMC SEL and BIOS Log", 1028, CategoryTypeEnum.HOST_OPERATION),
    CLEAR_TPM_MANAGEMENT("Clear TPM Management", 1029, CategoryTypeEnum.HOST_OPERATION),
    CLEAR_TPM_PROVISION("Clear TPM Provision", 1030, CategoryTypeEnum.HOST_OPERATION),
    ENABLE_TPM_MANAGEMENT("Enable TPM Management", 1031, CategoryTypeEnum.HOST_OPERATION),
    ENABLE_TPM_PROVISION("Enable TPM Provision", 1032, CategoryTypeEnum.HOST_OPERATION),
    EXPORT_ASSET_INFO("Export Asset Info", 1033, CategoryTypeEnum.HOST_OPERATION),
    EXPORT_BIOS_CFG("Export BIOS Cfg", 1034, CategoryTypeEnum.HOST_OPERATION),
    EXPORT_BMC_CFG("Export BMC Cfg", 1035, CategoryTypeEnum.HOST_OPERATION),
    EXPORT_DMI_INFO("Export DMI Info", 1036, CategoryTypeEnum.HOST_OPERATION),
    EXPORT_FACTORY_BIOS_CFG("Export Factory BIOS Cfg", 1037, CategoryTypeEnum.HOST_OPERATION),
    EXPORT_SYSTEM_UTILIZATION("Export System Utilization", 1038, CategoryTypeEnum.HOST_OPERATION),
    IMPORT_BIOS_CFG("Import BIOS Cfg", 1039, CategoryTypeEnum.HOST_OPERATION),
    IMPORT_BMC_CFG("Import BMC Cfg", 1040, CategoryTypeEnum.HOST_OPERATION),
    IMPORT_DMI_INFO("Import DMI Info", 1041, CategoryTypeEnum.HOST_OPERATION),
    /**
     * Codes jump from 1041 to 1044 here; no constant has 1042 or 1043, so toEventTypeEnum returns
     * null for them.
     */
    EXPORT_CMM_CFG("Export CMM Cfg", 1044, CategoryTypeEnum.HOST_OPERATION),
    IMPORT_CMM_CFG("Import CMM Cfg", 1045, CategoryTypeEnum.HOST_OPERATION),
    UPDATE_CMM("Update CMM", 1046, CategoryTypeEnum.HOST_OPERATION),
    EXPORT_BMC_SEL("Export BMC SEL", 1047, CategoryTypeEnum.HOST_OPERATION),
    LOAD_FACTORY_BIOS_SETTING("Load Factory BIOS Setting", 1048, CategoryTypeEnum.HOST_OPERATION),
    MOUNT_ISO_IMAGE("Mount ISO Image", 1049, CategoryTypeEnum.HOST_OPERATION),
    UNMOUNT_ISO_IMAGE("Unmount ISO Image", 1050, CategoryTypeEnum.HOST_OPERATION),
    UPDATE_BMC("Update BMC", 1051, CategoryTypeEnum.HOST_OPERATION),
    EDIT_DMI_INFO("Edit DMI Info", 1052, CategoryTypeEnum.HOST_OPERATION),
    SYNC_NODE_PK("Sync Node PK", 1053, CategoryTypeEnum.HOST_OPERATION),
    /**
     * Last constant; new events go after it, with the semicolon moved to the new last entry, and
     * 1055 is the next code not yet taken.
     */
    TURN_BLADE_UID_OFF("Turn Blade UID Off", 1054, CategoryTypeEnum.HOST_OPERATION);

    private final String displayName;
    /**
     * References CategoryTypeEnum constants, so that enum is initialised before any event constant
     * is built.
     */
    private final CategoryTypeEnum categoryType;
    private final int index;

    /**
     * Filled in the static block below, which Java runs only after every enum constant has been
     * constructed, so values() is complete when it is iterated.
     */
    private static Map<Integer, EventTypeEnum> eventTypeEnuMap = new HashMap<>();

    static {
        for (EventTypeEnum eventType : values()) {
            eventTypeEnuMap.put(eventType.getIndex(), eventType);
        }
    }

    /**
     * The parameter order is (displayName, index, categoryType), unlike the order of the field
     * declarations; each constant above follows the parameter order.
     */
    EventTypeEnum(String displayName, int index, CategoryTypeEnum categoryType) {
        this.displayName = displayName;
        this.index = index;
        this.categoryType = categoryType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The category fixed for this event, e.g. USER_LOGIN gives AUDIT and POWER_ON gives
     * HOST_OPERATION.
     */
    public CategoryTypeEnum getCategoryType() {
        return categoryType;
    }

    public static EventTypeEnum toEventTypeEnum(Integer index) {
        // Map lookup on the boxed code: 1023 gives POWER_ON, while 999 or null gives null, so
        // callers must handle a missing result.
        return eventTypeEnuMap.getOrDefault(index, null);
    }

}
