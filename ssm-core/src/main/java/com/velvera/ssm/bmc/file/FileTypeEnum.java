/*
 * Pairs each BMC file type with a text name and a one-byte code, and converts either form back to
 * the constant.
 */
package com.velvera.ssm.bmc.file;

import java.util.Arrays;

public enum FileTypeEnum {
    BMC_CFG("bmc_cfg", (byte)0x01),
    BIOS_SETTING("bios_setting", (byte)0x02),
    BIOS_DAT("bios_dat", (byte)0x03),
    BIOS_DMI("bios_dmi", (byte)0x04),
    BIOS_NEW_DMI("bios_new_dmi", (byte)0x05),
    BIOS_SMBIOS("bios_fullsmbios", (byte)0x07),
    BIOS_VPD("bios_vpd", (byte)0x08),
    IPMI_CAPS("ipmi_caps", (byte)0x09),
    BIOS_SATA("bios_sata", (byte)0x0b),
    LICENSES("licenses", (byte)0x19),
    SW_FRU("sw_fru", (byte)0x20),
    BIOS_CAPS("BIOS_Caps", (byte)0x22);

    private static final String UNKNOWN_FILE_TYPE = "Unknown file type: (byte) %s";

    private final String name;
    private final byte value;

    FileTypeEnum(String name, byte value) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Names are compared exactly and case-sensitively, so "bios_caps" does not match BIOS_CAPS,
     * whose name is "BIOS_Caps"; an unknown or null name returns null instead of throwing.
     */
    public static FileTypeEnum parseName(String name) {
        return Arrays.stream(FileTypeEnum.values())
                .filter(f -> f.name.equals(name))
                .findFirst()
                .orElse(null);
    }

    /**
     * Unlike parseName, an unmatched code throws IllegalArgumentException; the codes are not
     * contiguous, so (byte)0x06 fails with "Unknown file type: (byte) 6", the byte printed in
     * signed decimal.
     */
    public static FileTypeEnum parseValue(byte aValue) {
        return Arrays.stream(FileTypeEnum.values())
                .filter(f -> f.value == aValue)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(String.format(UNKNOWN_FILE_TYPE, String.valueOf(aValue))));
    }
}
