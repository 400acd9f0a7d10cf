package com.velvera.ssm.common.enums;

/**
 * The License enum for display.<br>
 * 
 */
public enum LicenseDisplayEnum {
    OOB("SFT-OOB-LIC", "OOB", "SFT-OOB-LIC"),
    SUM("SFT-SUM-LIC", "SUM", "SFT-SUM-LIC"),
    ALL("SFT-DCMS-SINGLE", "ALL", "SFT-DCMS-Single"),
    CALLHOME("SFT-DCMS-CALL-HOME", "DCMS-CALL-HOME", "SFT-DCMS-CALL-HOME"),
    SVC("SFT-DCMS-SVC-KEY", "SFT-DCMS-SVC-KEY", "SFT-DCMS-SVC-KEY"),
    SPM("SFT-SPM-LIC", "SPM", "SPM"),
    SDDC("SFT-SDDC-SINGLE", "SFT-SDDC-SINGLE", "SFT-SDDC-SINGLE");

    private final String displayName;
    private final String swName;
    private final String nodeName;
    
    LicenseDisplayEnum(String displayName, String swName, String nodeName) {
        this.displayName = displayName;
        this.swName = swName;
        this.nodeName = nodeName;
    }

    public String getSwName() {
        return swName;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * Maps a display name back to its node name. The match is exact and case-sensitive, so
     * "SFT-DCMS-SINGLE" gives "SFT-DCMS-Single". Unmatched input, including null, is returned
     * unchanged.
     */
    public static String getNodeName(String displayNodeName) {
        for (LicenseDisplayEnum license : values()) {
            if (license.getDisplayName().equals(displayNodeName)) {
                return license.getNodeName();
            }
        }
        return displayNodeName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Accepts the constant name, sw name or node name. The first match in declaration order wins,
     * so "ALL" or "SFT-DCMS-Single" both give "SFT-DCMS-SINGLE". Unmatched input is returned as
     * is.
     */
    public static String getDisplayName(String name) {
        for (LicenseDisplayEnum license : values()) {
            if (license.name().equals(name) || license.swName.equals(name) || license.nodeName.equals(name)) {
                return license.getDisplayName();
            }
        }
        return name;
    }

}
