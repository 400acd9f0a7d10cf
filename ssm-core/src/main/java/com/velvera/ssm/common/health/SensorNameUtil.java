/*
 * Classifies sensor names and cleans power-module names and revisions using the regex constants.
 * Cleaning keeps only the characters that match a per-character pattern on their own. The adjust
 * methods then run a validity check on the cleaned text and return it, or return
 * UNAVAILABLE_DEVICE_NAME when the check fails. The index helpers read the number that follows a
 * fixed-length prefix in the first space-separated word of a sensor name. Every pattern is
 * compiled again on each call.
 */
package com.velvera.ssm.common.health;

import com.google.common.base.Strings;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class SensorNameUtil {


    private static final String BATTERY_PATTERN = "";
    private static final String POWER_PATTERN1 = "";
    private static final String POWER_PATTERN2 = "";
    private static final String PS_NAMECHAR_PATTERN = "";
    private static final String PS_REVCHAR_PATTERN = "";
    private static final String PS_SENSOR_PREFIX = "";
    private static final String PLUG_PS_SENSOR_PREFIX = "";

    public static final String UNAVAILABLE_DEVICE_NAME = "";

    public static boolean isDeviceAvailable(String deviceName) {
        // The comparison ignores case, and a null name throws NullPointerException.
        return deviceName.equalsIgnoreCase(UNAVAILABLE_DEVICE_NAME) ? false : true;
    }

    public static boolean isPSSensor(String aSensorName) {
        // String.matches needs the whole name to match the pattern, not just its start.
        return aSensorName.matches(PS_SENSOR_PREFIX);
    }

    public static boolean isPluginPSSensor(String aSensorName) {
        return aSensorName.matches(PLUG_PS_SENSOR_PREFIX);
    }

    public static int getPSIndex(String aSensorName) {
        // The first two characters are skipped: "XY3 temp" gives "XY3", then "3", then 3. A
        // non-numeric remainder raises NumberFormatException.
        String prefix = aSensorName.split(" ")[0];
        return Integer.parseInt(prefix.substring(2));
    }

    public static int getBBPIndex(String aSensorName) {
        String prefix = aSensorName.split(" ")[0];
        // Three characters are skipped here: "ABC7 x" gives 7.
        return Integer.parseInt(prefix.substring(3));
    }

    public static boolean isValidPWSModuleName(String aName) {
        if (aName == null) {
            return false;
        }

        // The name is cleaned before matching, so stray characters outside the allowed set do not
        // fail the check on their own.
        String adjustName = reduceInvalidCharForPowerName(aName);
        return adjustName.matches(POWER_PATTERN1) || adjustName.matches(POWER_PATTERN2);
    }

    public static boolean isValidSmartBatteryModuleName(String aName) {
        return aName.matches(BATTERY_PATTERN);
    }

    private static String reduceInvalidChar(String aStr, Pattern pattern) {
        if (aStr == null || aStr.isEmpty()) {
            return "";
        }

        // Each character is tested as a one-character string, so the pattern must match exactly
        // one character.
        StringBuffer sb = new StringBuffer("");

        for (char c : aStr.toCharArray()) {
            if (pattern.matcher(Character.toString(c)).matches()) {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    public static String reduceInvalidCharForPowerName(String originalPWSModeulName) {

        if (originalPWSModeulName == null) {
            // Null passes through unchanged; callers such as isValidPWSModuleName treat it as
            // invalid.
            return originalPWSModeulName;
        }

        Pattern pattern = Pattern.compile(PS_NAMECHAR_PATTERN);
        String name = reduceInvalidChar(originalPWSModeulName, pattern);
        return ((name == null) ? "" : name);
    }

    public static String reduceInvalidCharForPowerRev(String originalPWSModeulName) {

        if (originalPWSModeulName == null) {
            return originalPWSModeulName;
        }

        Pattern pattern = Pattern.compile(PS_REVCHAR_PATTERN);
        String ver = reduceInvalidChar(originalPWSModeulName, pattern);
        return ((ver == null) ? "" : ver);
    }

    public static boolean isValidModuleRev(String aName) {
        Pattern pattern = Pattern.compile(PS_REVCHAR_PATTERN);

        // An empty revision counts as invalid, so a revision that cleans down to nothing becomes
        // UNAVAILABLE_DEVICE_NAME in adjustPSModuleRev.
        if (aName == null || aName.isEmpty()) {
            return false;
        }

        for (char c : aName.toCharArray()) {
            if (!pattern.matcher(Character.toString(c)).matches()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidModuleNumberChar(char c) {
        Pattern pattern = Pattern.compile(PS_NAMECHAR_PATTERN);
        return pattern.matcher(Character.toString(c)).matches();
    }

    public static boolean isValidModuleRevChar(char c) {
        Pattern pattern = Pattern.compile(PS_REVCHAR_PATTERN);
        return pattern.matcher(Character.toString(c)).matches();
    }

    public static String adjustPSModuleName(final String aPSModel) {
        // A null model cleans to null, isValidPWSModuleName then returns false, and the result is
        // UNAVAILABLE_DEVICE_NAME.
        String pwsName = reduceInvalidCharForPowerName(aPSModel);
        return isValidPWSModuleName(pwsName) ? pwsName : UNAVAILABLE_DEVICE_NAME;
    }

    public static String adjustPSModuleRev(final String aPSRev) {
        // For a null revision, cleaning gives null, isValidModuleRev rejects it, and
        // UNAVAILABLE_DEVICE_NAME is returned.
        String pwsRev = reduceInvalidCharForPowerRev(aPSRev);
        return isValidModuleRev(pwsRev) ? pwsRev : UNAVAILABLE_DEVICE_NAME;
    }

    public static String convertUniCodeString(final String oriStr){
        if (Strings.isNullOrEmpty(oriStr)) {
            // Null and empty input come back unchanged.
            return oriStr;
        }
        String result = StringEscapeUtils.unescapeJava(oriStr);
        result = result.replaceAll("", "").replaceAll("", "");
        return result;
    }


}
