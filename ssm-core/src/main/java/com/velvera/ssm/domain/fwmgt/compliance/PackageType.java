/*
 * Package kinds, each with an int code and a display name, plus two lookups that throw
 * IllegalArgumentException instead of returning null when nothing matches.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

public enum PackageType {
    BUNDLE(0, "Bundle"),
    BIOS(1, "BIOS"),
    BMC(2, "BMC"),
    MCU_CAPSULE(3, "MCU");

    private int index;
    private final String displayName;
    private static final String NO_MATCH_PKG_TYPE_MSG = "No matching package type:";

    private PackageType(int index, String displayName) {
        this.index = index;
        this.displayName = displayName;
    }

    /**
     * Codes 0, 1, 2 and 3 map to BUNDLE, BIOS, BMC and MCU_CAPSULE; any other code throws, with
     * the code appended to the message.
     */
    public static PackageType toPackageType(int index) {
        PackageType[] values = PackageType.values();
        for (PackageType e : values) {
            if (e.index == index) {
                return e;
            }
        }
        throw new IllegalArgumentException(NO_MATCH_PKG_TYPE_MSG + index);
    }

    /**
     * Compares against the constant name through the default toString, exactly and
     * case-sensitively, not against the display name: "MCU_CAPSULE" parses, but "MCU" and "bios"
     * throw.
     */
    public static PackageType parse(String type) {
        PackageType[] values = PackageType.values();
        for (PackageType e : values) {
            if (e.toString().equals(type)) {
                return e;
            }
        }
        throw new IllegalArgumentException(NO_MATCH_PKG_TYPE_MSG + type);
    }

    public int getIndex() {
        return index;
    }

    public String getDisplayName() {
        return displayName;
    }
}
