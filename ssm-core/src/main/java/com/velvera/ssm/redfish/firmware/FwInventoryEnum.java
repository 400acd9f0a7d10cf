/*
 * Maps Redfish firmware inventory resource paths to named constants, each holding the path as its
 * id and a display name. A static map keyed by id is filled once when the class loads, and
 * getFwEnum resolves a path against it. Some ids end in a %s placeholder that callers fill with an
 * index via String.format. getFwEnum works the other way: it turns a concrete indexed path back
 * into its templated constant by swapping a trailing underscore and digits for _%s before a second
 * lookup.
 */
package com.velvera.ssm.redfish.firmware;

import java.util.HashMap;
import java.util.Map;

public enum FwInventoryEnum {
    BIOS_BACKUP(
            "/redfish/v1/UpdateService/FirmwareInventory/Backup_BIOS",
            "BIOS Backup"
    ),

    BIOS_GOLDEN(
            "/redfish/v1/UpdateService/FirmwareInventory/Golden_BIOS",
            "BIOS Golden"
    ),

    BIOS_STAGING(
            "/redfish/v1/UpdateService/FirmwareInventory/Staging_BIOS",
            "BIOS Staging"
    ),

    BMC_BACKUP(
            "/redfish/v1/UpdateService/FirmwareInventory/Backup_BMC",
            "BMC Backup"
    ),

    BMC_GOLDEN(
            "/redfish/v1/UpdateService/FirmwareInventory/Golden_BMC",
            "BMC Golden"
    ),

    BMC_STAGING(
            "/redfish/v1/UpdateService/FirmwareInventory/Staging_BMC",
            "BMC Staging"
    ),

    BIOS(
            "/redfish/v1/UpdateService/FirmwareInventory/BIOS",
            "BIOS"
    ),

    BMC(
            "/redfish/v1/UpdateService/FirmwareInventory/BMC",
            "BMC"
    ),
    
    /**
     * These three constants carry different path spellings, each its own map key, so getFwEnum
     * returns whichever one's id matches the given path exactly.
     */
    CPLD_MOTHERBOARD_1_v1(
            "/redfish/v1/UpdateService/FirmwareInventory/CPLD_Motherboard_1",
            "CPLD_Motherboard_1"
    ),
    
    CPLD_MOTHERBOARD_1_v2(
            "/redfish/v1/UpdateService/FirmwareInventory/CPLD_Motherboard",
            "CPLD_Motherboard"
    ),

    CPLD_MOTHERBOARD_1(
            "/redfish/v1/UpdateService/FirmwareInventory/Motherboard_CPLD_1",
            "Motherboard_CPLD_1"
    ),

    CPLD_MOTHERBOARD_2_v1(
            "/redfish/v1/UpdateService/FirmwareInventory/CPLD_Motherboard_2",
            "CPLD_Motherboard_2"
    ),

    CPLD_MOTHERBOARD_2(
            "/redfish/v1/UpdateService/FirmwareInventory/Motherboard_CPLD_2",
            "Motherboard_CPLD_2"
    ),

    CAPSULE_MCU(
            "/redfish/v1/UpdateService/FirmwareInventory/Capsule_MCU",
            "Capsule MCU"
    ),

    STAGING_CAPSULE_MCU(
            "/redfish/v1/UpdateService/FirmwareInventory/Staging_Capsule_MCU",
            "Staging Capsule MCU"
    ),
    
    IFWI_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/ifwi_active",
            "ifwi_active"
    ),

    RETIMER_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/retimer_active",
            "retimer_active"
    ),

    RMI_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/rmi_active",
            "rmi_active"
    ),

    ROT_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/rot_active",
            "rot_active"
    ),

    VR_BUNDLE_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/vr_bundle_active",
            "vr_bundle_active"
    ),

    BUNDLE_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/bundle_active",
            "bundle_active"
    ),
    
    AMC_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/amc_active",
            "amc_active"
    ),

    AMC_FPGA_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/amc_fpga_active",
            "amc_fpga_active"
    ),

    UBB_FPGA_ACTIVE(
            "/redfish/v1/UpdateService/FirmwareInventory/ubb_fpga_active",
            "ubb_fpga_active"
    ),
    
    /**
     * Ids ending in %s are templates: formatting this one with "2" gives .../UBB_1_Retimer_2, and
     * getFwEnum maps that concrete path back here through the pattern lookup.
     */
    UBB_RETIMER(
            "/redfish/v1/UpdateService/FirmwareInventory/UBB_1_Retimer_%s",
            "UBB_1_Retimer"
    ),

    HGX_FW_PCIE_RETIMER(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_PCIeRetimer_%s",
            "HGX_FW_PCIeRetimer"
    ),

    HGX_FW_EROT_GPU_SXM(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_GPU_SXM_%s",
            "HGX_FW_ERoT_GPU_SXM"
    ),

    HGX_FW_GPU_SXM(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_GPU_SXM_%s",
            "HGX_FW_GPU_SXM"
    ),

    HGX_INFO_ROM_GPU_SXM(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_InfoROM_GPU_SXM_%s",
            "HGX_InfoROM_GPU_SXM"
    ),
    
    /**
     * This id ends in a literal _0 rather than %s, so only that exact path matches by direct
     * lookup; a path ending in HGX_FW_BMC_1 becomes HGX_FW_BMC_%s in the pattern lookup, which no
     * constant holds, so getFwEnum returns null.
     */
    HGX_FW_BMC(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_BMC_0",
            "HGX_FW_BMC"
    ),

    HGX_FW_EROT_BMC(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_BMC_0",
            "HGX_FW_ERoT_BMC"
    ),
    
    HGX_FW_FPGA(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_FPGA_0",
            "HGX_FW_FPGA"
    ),
    
    HGX_FW_EROT_FPGA(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_FPGA_0",
            "HGX_FW_ERoT_FPGA"
    ),
    
    HGX_FW_NVSWITCH(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_NVSwitch_%s",
            "HGX_FW_NVSwitch"
    ),

    HGX_FW_EROT_NVSWITCH(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_NVSwitch_%s",
            "HGX_FW_ERoT_NVSwitch"
    ),
    
    HGX_INFO_ROM_NVSWITCH(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_InfoROM_NVSwitch_%s",
            "HGX_InfoROM_NVSwitch"
    ),

    HGX_FW_EROT_NVLINKMANAGEMENTNIC(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_ERoT_NVLinkManagementNIC_0",
            "HGX_FW_ERoT_NVLinkManagementNIC"
    ),

    HGX_FW_NVLINKMANAGEMENTNIC(
            "/redfish/v1/UpdateService/FirmwareInventory/HGX_FW_NVLinkManagementNIC_0",
            "HGX_FW_NVLinkManagementNIC"
    ),

    MGX_GPU(
            "/redfish/v1/UpdateService/FirmwareInventory/MGX_GPU_%s",
            "MGX_GPU"
    ),

	EROT_GPU(
            "/redfish/v1/UpdateService/FirmwareInventory/ERoT_GPU_%s",
            "ERoT_GPU"
    ),

	INFO_ROM_GPU(
            "/redfish/v1/UpdateService/FirmwareInventory/InfoROM_GPU_%s",
            "InfoROM_GPU"
    ),

    EROT_CPU(
            "/redfish/v1/UpdateService/FirmwareInventory/ERoT_CPU_%s",
            "ERoT_CPU"
    ),

    GOLDEN_EROT_CPU(
            "/redfish/v1/UpdateService/FirmwareInventory/Golden_ERoT_CPU",
            "Golden_ERoT_CPU"
    );

    private final String id;
    private final String name;
    /**
     * Keyed by id; since every id above is distinct, each constant gets its own entry. Filled only
     * by the static block below.
     */
    private static Map<String, FwInventoryEnum> fwInventoryEnumMap = new HashMap<>();

    static {
        // Enum constants are created before this block runs, so values() returns every constant in
        // declaration order.
        for (FwInventoryEnum fw : FwInventoryEnum.values()) {
            fwInventoryEnumMap.put(fw.getId(), fw);
        }
    }

    FwInventoryEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the constant whose id equals the path, else the templated constant that matches it,
     * else null. The id must not be null: a null key misses the map and findPatternMatch then
     * calls lastIndexOf on it, throwing NullPointerException.
     */
    public static FwInventoryEnum getFwEnum(String id) {
        FwInventoryEnum directMatch = fwInventoryEnumMap.get(id);
        if (directMatch != null) {
            return directMatch;
        }
        return findPatternMatch(id);
    }

    private static FwInventoryEnum findPatternMatch(String id) {
        int lastSlashIndex = id.lastIndexOf('/');
        // With no slash, or a slash as the last character, there is no final path segment to turn
        // into a pattern, so the result is null.
        if (lastSlashIndex == -1 || lastSlashIndex == id.length() - 1) {
            return null;
        }

        // The prefix keeps the trailing slash so that prefix plus pattern rebuilds a key in the
        // same form as the ids.
        String pathPrefix = id.substring(0, lastSlashIndex + 1);
        String identifier = id.substring(lastSlashIndex + 1);
        // Only an underscore and digits at the very end are replaced: HGX_FW_GPU_SXM_7 becomes
        // HGX_FW_GPU_SXM_%s, and UBB_1_Retimer_3 becomes UBB_1_Retimer_%s with its inner _1_
        // untouched. A segment without trailing digits is unchanged, so it misses the map again.
        String patternIdentifier = identifier.replaceAll("_(\\d+)$", "_%s");
        String patternKey = pathPrefix + patternIdentifier;

        // Null when the rebuilt key is not a templated id, e.g. .../Motherboard_CPLD_3 gives
        // Motherboard_CPLD_%s, which no constant has.
        return fwInventoryEnumMap.get(patternKey);
    }

}
