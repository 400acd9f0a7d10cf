/*
 * Holds string constants that classify external events: regular expressions matched against event
 * message IDs or codes, expected message texts, and bracketed MEL event IDs. Most ID patterns need
 * at least one character and a dot before the final segment, and they capture that segment as
 * group 1. The class only holds constants and cannot be instantiated.
 */
package com.velvera.ssm.externalevent;

public class EventConsts {

    /**
     * For example, "Update.1.0.FileUploaded" matches with group 1 "FileUploaded". A bare
     * "FileUploaded" does not match, since ".+\\." needs a prefix.
     */
    public static final String FILEUPLOAD_PATTERN = ".+\\.(FileUploaded)";
    public static final String FULLSMBIOS = "fullsmbios";

    public static final String UPDATE_GOLDEN_FW_PATTERN = ".+\\.(PfrGoldenFwUpdated)";
    /**
     * The golden-update and backup-restore message values are the short component names "BMC" and
     * "BIOS", not full sentences.
     */
    public static final String UPDATE_GOLDEN_BMC_MESSAGE = "BMC";
    public static final String UPDATE_GOLDEN_BIOS_MESSAGE = "BIOS";

    // update staged firmware
    public static final String UPDATE_STAGED_BIOS_PATTERN = ".+\\.(FwStartUpdate)";
    /**
     * Each of the four exact messages below matches only its own *_MESSAGE_PATTERN further down.
     * For example, "BIOS ME capsule update has started." lacks the contiguous text "BIOS capsule",
     * so the capsule pattern rejects it.
     */
    public static final String UPDATE_STAGED_BIOS_MESSAGE = "BIOS update has started.";
    public static final String UPDATE_STAGED_BIOS_ME_MESSAGE = "BIOS ME capsule update has started.";
    public static final String UPDATE_STAGED_BIOS_MCU_MESSAGE = "BIOS MCU capsule update has started.";
    public static final String UPDATE_STAGED_BIOS_CAPSULE_MESSAGE = "BIOS capsule update has started.";

    // update recovery staged firmware
    public static final String RECOVER_FW_FROM_BACKUP_PATTERN = ".+\\.(PfrBackupFwRestored)";
    public static final String RECOVER_BMC_FROM_BACKUP_MESSAGE = "BMC";

    // component fw update
    public static final String CAPSULE_FW_UPDATE_PATTERN = ".+\\.(ComponentFwUpdate)";
    public static final String BIOS_ME_CAPSULE_MESSAGE = "BIOS ME capsule";

    // advanced memory test
    public static final String AMT_START_PATTERN = "0xa090[0-9a-e]1";
    /**
     * The fourth hex digit ranges over 0-9 and a-e, and the last digit picks the phase. "0xa09031"
     * matches the start pattern, "0xa09032" matches the finish pattern, and both match
     * AMT_EVENT_PATTERN.
     */
    public static final String AMT_FINISH_PATTERN = "0xa090[0-9a-e]2";
    public static final String AMT_EVENT_PATTERN = "0xa090[0-9a-e][1-2]";
    public static final String AMT_START_MESSAGE = "Advanced Memory Test started";
    public static final String AMT_FINISH_MESSAGE = "Advanced Memory Test finished";

    // PPR
    public static final String PPR_SUCCESS_PATTERN = "0x3fff[0-9a-e]{2}";
    /**
     * The third character may be 5 or f, so "0x35ff0a" is a PPR event, but only "0x3fff0a" also
     * matches the success pattern.
     */
    public static final String PPR_EVENT_PATTERN = "0x3[5f]ff[0-9a-e]{2}";
    public static final String PPR_SUCCESS_MESSAGE = "Post Package Repair success";
    public static final String PPR_FAILED_MESSAGE = "Post Package Repair fail";

    // license activation
    public static final String LICENSE_ACTIVATION_PATTERN = ".+\\.(LicenseActivate|NodeProductKeyAction)";

    // dynamic information changed
    public static final String IPV6_ADDED_PATTERN = ".+\\.(Ipv6AddrAdded)";
    public static final String MAC_UPDATED_PATTERN = ".+\\.(MacAddressUpdated)";
    public static final String SEL_CLEARED_PATTERN = ".+\\.(SelCleared)";
    public static final String BMC_FWUPDATE_PATTERN = ".+\\.(ComponentIpmiFwUpdate)";

    public static final byte PPR_SENSOR_NUMBER = (byte) 0xFE;

    public static final String FW_START_UPDATE_MEL_EVENT_ID = "[MEL-0269]";
    public static final String FW_FINISH_UPDATE_MEL_EVENT_ID = "[MEL-0270]";
    /**
     * The negative lookahead rejects any text after "BIOS" that contains ME, MCU or capsule. So
     * "BIOS update has started." matches, and the three capsule messages do not.
     */
    public static final String UPDATE_STAGED_BIOS_MESSAGE_PATTERN =
        ".*BIOS(?!.*?(?:ME|MCU|capsule)).*started.*";
    public static final String UPDATE_STAGED_BIOS_ME_MESSAGE_PATTERN =
        ".*BIOS ME capsule.*started.*";
    public static final String UPDATE_STAGED_BIOS_MCU_MESSAGE_PATTERN =
        ".*BIOS MCU capsule.*started.*";
    public static final String UPDATE_STAGED_BIOS_CAPSULE_MESSAGE_PATTERN =
        ".*BIOS capsule.*started.*";

    /**
     * The MEL event IDs include their square brackets as literal characters of the value.
     */
    public static final String LIT_UP_PD_EVENT_ID = "[MEL-0170]";
    public static final String LIT_UP_VD_EVENT_ID = "[MEL-0171]";
    public static final String REMOVE_PD_EVENT_ID = "[MEL-0172]";
    public static final String REMOVE_VD_EVENT_ID = "[MEL-0173]";
    public static final String ADD_PD_EVENT_ID = "[MEL-0174]";
    public static final String ADD_VD_EVENT_ID = "[MEL-0175]";
    public static final String CREATE_VD_EVENT_ID = "[MEL-0176]";
    public static final String CONFIG_RAID_BIOS_BOOT_MODE_EVENT_ID = "[MEL-0177]";
    public static final String CONFIG_RAID_JBOD_MODE_EVENT_ID = "[MEL-0178]";
    public static final String DELETE_MRVL_VD_EVENT_ID = "[MEL-0179]";
    public static final String ADD_MRVL_VD_EVENT_ID = "[MEL-0180]";
    public static final String REBUILD_MRVL_VD_EVENT_ID = "[MEL-0181]";
    public static final String IMPORT_MRVL_VD_EVENT_ID = "[MEL-0182]";
    public static final String ENABLE_SYS_LOCKDOWN_EVENT_ID = "[MEL-0183]";

    public static final String START_SECURE_ERASE_PD_EVENT_ID = "[MEL-0202]";
    public static final String COMPLETE_SECURE_ERASE_PD_EVENT_ID = "[MEL-0203]";
    public static final String ABORT_SECURE_ERASE_PD_EVENT_ID = "[MEL-0204]";

    public static final String CONFIG_MCTP_OVER_PCIE_MODE_EVENT_ID = "[MEL-0249]";

    public static final String ADD_GLOBAL_HOTSPARE_EVENT_ID = "[MEL-0271]";
    public static final String ADD_DEDICATED_HOTSPARE_EVENT_ID = "[MEL-0272]";
    public static final String REMOVE_PD_HOTSPARE_EVENT_ID = "[MEL-0273]";

    public static final String CLEAR_ALL_CONFIG_EVENT_ID = "[MEL-0329]";
    public static final String CLEAR_FOREIGN_CONFIG_EVENT_ID = "[MEL-0330]";
    public static final String IMPORT_FOREIGN_CONFIG_EVENT_ID = "[MEL-0331]";

    private EventConsts() {
        // Can not create by instance
    }
}
