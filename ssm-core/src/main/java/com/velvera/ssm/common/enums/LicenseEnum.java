package com.velvera.ssm.common.enums;

/**
 * The License enum.<br>
 * <ul>
 * <li>Example : LicenseEnum.OOB</li>
 * <li>Represent : <br>
 * &nbsp;&nbsp;{@link com.velvera.ssm.common.enums.LicenseEnum#OOB} <br>
 * &nbsp;&nbsp;{@link com.velvera.ssm.common.enums.LicenseEnum#SUM} <br>
 * &nbsp;&nbsp;{@link com.velvera.ssm.common.enums.LicenseEnum#ALL} <br>
 * </li>
 * </ul>
 * 
 * OOB:(license swid) SFT-OOB-LIC <br>
 * SUM:(license swid) SFT-SUM-LIC <br>
 * DCMS: (license swid) SFT-DCMS-Single <br>
 * CALLHOME: (license swid) SFT-DCMS-CALL-HOME <br>
 * SVC: (license swid) SFT-DCMS-SVC-KEY <br>
 *
 */
public enum LicenseEnum {

    OOB("SFT-OOB-LIC", "OOB"), // SFT-OOB-LIC
    SUM("SFT-SUM-LIC", "SUM"), // SFT-SUM-LIC
    ALL("SFT-DCMS-Single", "ALL"),// SFT-DCMS-Single
    CALLHOME("SFT-DCMS-CALL-HOME", "DCMS-CALL-HOME"), // SFT-DCMS-CALL-HOME
    SVC("SFT-DCMS-SVC-KEY", "DCMS-SVC-KEY"), // SFT-DCMS-SVC-KEY
    SDDC("SFT-SDDC-SINGLE", "SFT-SDDC-SINGLE");

    private final String nodeName;
    private final String swidDisplayName;

    /**
     * The first argument becomes nodeName (the swid) and the second becomes swidDisplayName.
     */
    LicenseEnum(String swidName, String displayName) {
        this.nodeName = swidName;
        this.swidDisplayName = displayName;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * Normalizes the constant name, display name or swid to the swid. For example, "CALLHOME" and
     * "DCMS-CALL-HOME" both give "SFT-DCMS-CALL-HOME". Unmatched input, including null, is
     * returned unchanged.
     */
    public static String getNodeName(String name) {
        for (LicenseEnum license : values()) {
            if (license.name().equals(name) || license.swidDisplayName.equals(name) || license.nodeName.equals(name)) {
                return license.getNodeName();
            }
        }
        return name;
    }

    /**
     * Unlike getNodeName, this ignores the display name and matches only the constant name or the
     * swid. When nothing matches it returns null, so callers must check for it.
     */
    public static LicenseEnum getLicense(String name) {
        for (LicenseEnum license : values()) {
            if (license.name().equals(name) || license.nodeName.equals(name)) {
                return license;
            }
        }
        return null;
    }

}
