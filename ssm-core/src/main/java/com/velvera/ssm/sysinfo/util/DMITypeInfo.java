/*
 * Extracts values from the text output of a DMI table dump held in one string. The version getters
 * find the "SMBIOS x.y present." banner and split it into parts. Section lookup slices the text
 * into the records of one DMI type, and getValue reads a "Key: value" line from such a record.
 */
package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.sysinfo.core.IAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DMITypeInfo {

    /**
     * Raw dump text shared by every lookup; an instance never changes it.
     */
    protected String dmiencodeString = "";

    public DMITypeInfo(String dmiOut) {
        this.dmiencodeString = dmiOut;
    }

    /**
     * For a banner such as "SMBIOS 2.7 present." this returns "2.7"; without a banner it returns
     * an empty string.
     */
    public String getSMBIOSVersion() {
        String smbiosVersion = "";
        Pattern pattern = Pattern.compile("SMBIOS (\\d+\\.\\d+) present.");
        Matcher matcher = pattern.matcher(dmiencodeString);
        if (matcher.find()) {
            smbiosVersion = matcher.group(1);
        }
        return smbiosVersion.trim();
    }

    /**
     * Re-reads the full version and keeps the digits before the dot, e.g. "2" from "2.7"; empty
     * when no version was found.
     */
    public String getSMBIOSMajorVersion() {
        String smbiosMajorVersion = "";
        Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)");
        Matcher matcher = pattern.matcher(getSMBIOSVersion());
        if (matcher.find()) {
            smbiosMajorVersion = matcher.group(1);
        }
        return smbiosMajorVersion.trim();
    }

    /**
     * Same parse as the major version but keeps the second group, e.g. "7" from "2.7".
     */
    public String getSMBIOSMinorVersion() {
        String smbiosMinorVersion = "";
        Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)");
        Matcher matcher = pattern.matcher(getSMBIOSVersion());
        if (matcher.find()) {
            smbiosMinorVersion = matcher.group(2);
        }
        return smbiosMinorVersion.trim();
    }

    /**
     * Each record starts at "DMI type N," and ends just before the next "Handle " that follows it,
     * or at the end of the text for the last record. The trailing comma keeps type 1 from matching
     * "DMI type 17,". An empty array is returned when the type never appears.
     */
    public String[] getDMITypeInfoString(int type) {
        int index = dmiencodeString.indexOf("DMI type " + type + ",");
        List<String> dimlMsts = new ArrayList<String>();
        while (index != -1) {
            int indexmax = dmiencodeString.indexOf("Handle ", index);
            if (indexmax == -1) {
                dimlMsts.add(dmiencodeString.substring(index));
                break;
            }
            dimlMsts.add(dmiencodeString.substring(index, indexmax));
            index = dmiencodeString.indexOf("DMI type " + type + ",", indexmax);
        }

        String[] infostr = dimlMsts.toArray(new String[dimlMsts.size()]);

        return infostr;
    }

    public String getValue(String text, String key) {
        String value = "";
        // Matching ignores case, and the key is inserted into the pattern as is. The character
        // class accepts non-whitespace characters and spaces, so the value runs to the end of the
        // line (stopping at a tab or line break) and is then trimmed.
        Pattern pattern = Pattern.compile("(?i)" + key + ": ([\\S|\" \"]*)");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            value = matcher.group(1);
        }
        return value.trim();
    }

    public String getValue(String text, IAttribute attribute) {
        return getValue(text, attribute.getDisplayName());
    }
}
