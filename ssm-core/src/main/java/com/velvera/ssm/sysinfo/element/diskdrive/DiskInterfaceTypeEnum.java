package com.velvera.ssm.sysinfo.element.diskdrive;

import java.util.Locale;

/**
 * The enum list of disk interface type.
 */
public enum DiskInterfaceTypeEnum {
    /**
     * getFullName equals the constant name except for UNKNOWN, which gives "Unknown".
     */
    IDE("IDE"),
    SCSI("SCSI"),
    SAS("SAS"),
    SATA("SATA"),
    USB("USB"),
    UNKNOWN("Unknown");

    private final String mFullname;

    DiskInterfaceTypeEnum(String aFullname) {
        mFullname = aFullname;
    }

    /**
     * This function gets the full name of the disk interface type.
     */
    public String getFullName() {
        return mFullname;
    }

    /**
     * Detect disk interface from disk model name.
     */
    public static DiskInterfaceTypeEnum parseType(String aValue) {
        // Null gives UNKNOWN. An empty string also ends as UNKNOWN, because no prefix matches it.
        if (null == aValue) {
            return UNKNOWN;
        }

        // Drops "ATA Device" and anything after it before the suffix tests, so "XYZ ATA Device"
        // becomes "XYZ".
        if (-1 != aValue.indexOf("ATA Device")) {
            aValue = aValue.substring(0, aValue.indexOf("ATA Device")).trim();
        }

        // Prefix tests are case-sensitive, so lower-case model names give UNKNOWN. "Maxtor" starts
        // with "Ma", so it never hits the upper-case "MA" branch.
        if (aValue.startsWith("ST")) {
            return interpretSeagateHD(aValue);
        } else if (aValue.startsWith("WD")) {
            return interpretWDHD(aValue);
        } else if (aValue.startsWith("MA") || aValue.startsWith("MB")
                || aValue.startsWith("MH") || aValue.startsWith("MJ")) {
            return interpretToshibaHD(aValue);
        } else if (aValue.startsWith("MK")) {
            return interpretToshibaMKHD(aValue);
        } else if (aValue.startsWith("Maxtor")) {
            return interpretLegacyMaxtorHD(aValue);
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Refines an IDE type to SCSI when the controller name indicates AHCI or
     * RAID mode.
     *
     * @param aControllerName
     *           the name of disk drive controller.
     *
     * @return type of disk interface after refined.
     */
    public DiskInterfaceTypeEnum refineType(String aControllerName) {
        // Only IDE is refined; any other type is returned unchanged, including UNKNOWN.
        if (IDE != this) {
            return this;
        }

        if ((null == aControllerName) || aControllerName.trim().isEmpty()) {
            return this;
        }

        // Upper-casing with a fixed locale keeps the match independent of the default locale.
        if ((-1 != aControllerName.toUpperCase(Locale.ENGLISH).indexOf("AHCI")) || (-1 != aControllerName
                .toUpperCase(Locale.ENGLISH).indexOf("RAID"))) {
            return SCSI;
        }

        return this;
    }

    /**
     * Find the disk interface type of Seagate disk, there are still many models
     * which can't be parsed by this function.
     */
    private static DiskInterfaceTypeEnum interpretSeagateHD(String aValue) {
        // Interface type is derived from the suffix of the model name
        if ( aValue.endsWith("A") ) {
            return IDE;
        } else if ( aValue.endsWith("AS") ) {
            return  SATA;
        } else if ( aValue.endsWith("SS") ) {
            return  SAS;
        } else if ( aValue.endsWith("LC") ) {
            return  SCSI;
        } else if ( aValue.endsWith("LW") ) {
            return  SCSI;
        } else {
            // Cannot detect interface type of current Seagate disk.
            return UNKNOWN;
        }
    }

    /**
     * WD disk interface parse function.
     *
     * This function find the interface type of WD device.
     */
    private static DiskInterfaceTypeEnum interpretWDHD(String aValue) {
        // idx is never -1, because the caller only passes names starting with "WD". Math.min keeps
        // short names in range. Example: "WD1600ABCD-123" gives the window "WD1600ABCD", which
        // ends in "D" and yields SATA; the "-123" is ignored. Every test looks at this window
        // only.
        int idx = aValue.lastIndexOf("WD");
        // Up to 10 characters of the model name, starting at the last "WD"
        String aValidWDModel = aValue.substring(idx, Math.min(idx + 10, aValue.length()));

        // Interface type is derived from the last character of the model
        if ( aValidWDModel.endsWith("A") ) {
            return IDE;
        } else if ( aValidWDModel.endsWith("B") ) {
            return IDE;
        } else if ( aValidWDModel.endsWith("C") ) {
            return IDE;
        } else if ( aValidWDModel.endsWith("D") ) {
            return SATA;
        } else if ( aValidWDModel.endsWith("E") ) {
            return IDE;
        } else if ( aValidWDModel.endsWith("F") ) {
            return SAS;
        } else if ( aValidWDModel.endsWith("G") ) {
            return SAS;
        } else if ( aValidWDModel.endsWith("S") ) {
            return SATA;
        } else if ( aValidWDModel.endsWith("T") ) {
            return SATA;
        } else if ( aValidWDModel.endsWith("X") ) {
            return SATA;
        } else {
            // Cannot detect interface type of current WD disk.
            return UNKNOWN;
        }
    }

    /**
     * Find the disk interface type of Toshiba disk, there are still many models
     * which can't be parsed by this function.
     */
    private static DiskInterfaceTypeEnum interpretToshibaHD(String aValue) {
        // Only 9-character model names are parsed; the type comes from the last two characters
        if (9 != aValue.length()) {
            return UNKNOWN;
        }

        if (aValue.endsWith("RC"))
        {
            return SAS;
        }
        else if (aValue.endsWith("NC"))
        {
            return SCSI;
        }
        else if (aValue.endsWith("NP"))
        {
            return SCSI;
        }
        else if (aValue.endsWith("BJ"))
        {
            return SATA;
        }
        else if (aValue.endsWith("BH"))
        {
            return SATA;
        }
        else if (aValue.endsWith("AT"))
        {
            return IDE;
        }
        else if (aValue.endsWith("CJ"))
        {
            return SATA;
        }
        else if (aValue.endsWith("CH"))
        {
            return SATA;
        }
        else if (aValue.endsWith("BK"))
        {
            return SATA;
        }
        else if (aValue.endsWith("BS"))
        {
            return SATA;
        }
        else if (aValue.endsWith("AC"))
        {
            return IDE;
        }
        else
        {
            return UNKNOWN;
        }

    }

    /**
     * Find the disk interface type of Toshiba disk, there are still many models
     * which can't be parsed by this function.
     */
    private static DiskInterfaceTypeEnum interpretToshibaMKHD(String aValue) {
        // Only 9-character model names are parsed; the character at index 7 gives the type:
        //    S: SATA
        //    P: IDE
        if (9 != aValue.length()) {
            return UNKNOWN;
        }

        // Reading index 7 is in range because the length is exactly 9 here.
        if ( aValue.charAt(7) == 'S' ) {
            return SATA;
        } else if ( aValue.charAt(7) == 'P' ) {
            return IDE;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Try to find the disk interface type of legacy Maxtor disk, there are
     * still many models which can't be parsed by this function.
     */
    private static DiskInterfaceTypeEnum interpretLegacyMaxtorHD(String aValue) {
        // Interface type is derived from the last two characters of the model name
        if (aValue.endsWith("E0")) {
            // The test runs on the full string, including the "Maxtor" prefix. Example: "Maxtor
            // XXXXXM0" ends in "M0" and yields SATA.
            return SATA;
        } else if (aValue.endsWith("F0")) {
            return SATA;
        } else if (aValue.endsWith("G0")) {
            return SATA;
        } else if (aValue.endsWith("H0")) {
            return IDE;
        } else if (aValue.endsWith("K0")) {
            return IDE;
        } else if (aValue.endsWith("M0")) {
            return SATA;
        } else if (aValue.endsWith("N0")) {
            return SATA;
        } else if (aValue.endsWith("P0")) {
            return IDE;
        } else if (aValue.endsWith("R0")) {
            return IDE;
        } else if (aValue.endsWith("T0")) {
            return SATA;
        } else if (aValue.endsWith("V0")) {
            return IDE;
        } else if (aValue.endsWith("W0")) {
            return SATA;
        } else {
            return UNKNOWN;
        }
    }
}
