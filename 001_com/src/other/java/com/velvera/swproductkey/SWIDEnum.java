/*
 * Enumerates software identifiers, each pairing a display name with a one-byte ID that the
 * SWIDInterface accessors return.
 */
package com.velvera.swproductkey;

/**
 * Software identifiers stored in the SW FRU.
 */
public enum SWIDEnum implements SWIDInterface {
    SWID_Reserved("Reserved", (byte) 0x00),
    SWID_SSMServer("SSM", (byte) 0x01),
    SWID_SD5("SD5", (byte) 0x02),
    SWID_SUM("SUM", (byte) 0x03),
    SWID_SPM("SPM", (byte) 0x04),
    SWID_SCM("SCM", (byte) 0x05),
    SWID_ALL("ALL", (byte) 0x06),
    SWID_SITE("SITE", (byte) 0x07),
    SWID_CALLHOME("DCMS-CALL-HOME", (byte) 0x08),
    SWID_SVC("SFT-DCMS-SVC-KEY", (byte) 0x09);

    private final String mDisplayName;
    private final byte mID;

    private SWIDEnum(String name, byte id) {
        mDisplayName = name;
        mID = id;
    }

    @Override
    public final String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public final byte getID() {
        return mID;
    }

    /**
     * Matches only when the ID and the display name both agree, ignoring case and surrounding
     * spaces, so is(1, " ssm ") is true for SWID_SSMServer; name must be non-null because trim is
     * called on it.
     */
    public final boolean is(int id, String name) {
        if (id != mID) {
            return false;
        }

        return (mDisplayName.equalsIgnoreCase(name.trim()));
    }
}
