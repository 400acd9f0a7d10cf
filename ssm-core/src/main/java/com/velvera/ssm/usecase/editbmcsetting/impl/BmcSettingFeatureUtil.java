/*
 * Formats user-facing validation messages into a caller-owned StringBuilder. Each message ends
 * with the platform line separator, so several calls on one builder produce one message per line.
 * For example, appendInvalidItemMessage(sb, "NTP", "Server") appends: The value for "[NTP] Server"
 * item is invalid., followed by a newline.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

public class BmcSettingFeatureUtil {
    private static final String THE_ITEM_SETTING_CANNOT_BE_EMPTY = "The \"[%s]\" item setting cannot be empty.";
    private static final String THE_ITEM_REQUIRES_TO_BE_CONFIGURED_AS_WELL = "The item \"[%s] %s\" requires to be configured as well.";
    private static final String THE_ITEM_IS_DUPLICATE = "The \"[%s] %s\" item is duplicate.";
    private static final String THE_ITEM_IS_NOT_SUPPORTED = "The \"[%s] %s\" item is not supported.";
    private static final String THE_VALUE_FOR_ITEM_IS_INVALID = "The value for \"[%s] %s\" item is invalid.";
    /**
     * The third %s is filled by the value argument of appendInvalidItemMessageWithAdvanceValue.
     */
    private static final String THE_VALUE_OF_ITEM_IS_REQUIRED_TO_SET_IN_ADVANCE = "The value of item \"[%s] %s\" is required to set %s in advance.";

    /**
     * Takes only the feature name. For example, "NTP" gives: The "[NTP]" item setting cannot be
     * empty.
     */
    public static void appendItemEmptyMessage(StringBuilder sb, String featureName) {
        sb.append(String.format(THE_ITEM_SETTING_CANNOT_BE_EMPTY, featureName));
        sb.append(System.lineSeparator());
    }

    /**
     * Takes three arguments. For example, feature "X", setting "Y" and value "Z" give: The value
     * of item "[X] Y" is required to set Z in advance.
     */
    public static void appendInvalidItemMessageWithAdvanceValue(StringBuilder sb, String featureName, String settingName, String value) {
        sb.append(String.format(THE_VALUE_OF_ITEM_IS_REQUIRED_TO_SET_IN_ADVANCE, featureName, settingName, value));
        sb.append(System.lineSeparator());
    }

    public static void appendRequiresItemMessage(StringBuilder sb, String featureName, String settingName) {
        sb.append(String.format(THE_ITEM_REQUIRES_TO_BE_CONFIGURED_AS_WELL, featureName, settingName));
        sb.append(System.lineSeparator());
    }

    public static void appendNotSupportedItemMessage(StringBuilder sb, String featureName, String settingName) {
        sb.append(String.format(THE_ITEM_IS_NOT_SUPPORTED, featureName, settingName));
        sb.append(System.lineSeparator());
    }

    public static void appendInvalidItemMessage(StringBuilder sb, String featureName, String settingName) {
        sb.append(String.format(THE_VALUE_FOR_ITEM_IS_INVALID, featureName, settingName));
        sb.append(System.lineSeparator());
    }

    public static void appendDuplicateItemMessage(StringBuilder sb, String featureName, String settingName) {
        sb.append(String.format(THE_ITEM_IS_DUPLICATE, featureName, settingName));
        sb.append(System.lineSeparator());
    }


}
