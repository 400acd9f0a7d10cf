/*
 * Shared checks used by the feature validators. Each validate method either appends a message for
 * every problem it finds and returns false, or returns true and leaves the builder untouched. It
 * also offers value tests for boolean-like strings and integer ranges. It holds no state apart
 * from constants, so one instance serves any number of calls.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl.validator;

import com.velvera.ssm.usecase.editbmcsetting.impl.BmcSettingFeatureUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BmcFeatureValidatorHelper {
    public static final String BOOLEAN_TRUE = "true";
    public static final String BOOLEAN_FALSE = "false";
    public static final String BOOLEAN_YES = "yes";
    public static final String BOOLEAN_NO = "no";

    /**
     * Only the list is checked, so a list holding empty maps passes.
     */
    public boolean validateSettingIsNotEmpty(List<Map<String, Object>> settings, String featureName, StringBuilder message) {
        if (settings.isEmpty()) {
            BmcSettingFeatureUtil.appendItemEmptyMessage(message, featureName);
            return false;
        }
        return true;
    }

    public boolean validateNoDuplicateSettings(List<Map<String, Object>> settings, String featureName, StringBuilder message) {
        Set<String> duplicateItem = getDuplicateItem(settings);
        if (!duplicateItem.isEmpty()) {
            duplicateItem.forEach(item -> BmcSettingFeatureUtil.appendDuplicateItemMessage(message, featureName, item));
            return false;
        } else {
            return true;
        }
    }

    /**
     * A key counts as a duplicate when it appears in more than one map, since keys within one map
     * are already unique. For example, maps {A}, {A} and {A} give the set {A}, and the key is
     * reported once.
     */
    private static Set<String> getDuplicateItem(List<Map<String, Object>> settings) {
        Set<String> items = new HashSet<>();
        Set<String> duplicateItems = new HashSet<>();
        for (Map<String, Object> setting : settings) {
            for (String item : setting.keySet()) {
                if (items.contains(item)) {
                    duplicateItems.add(item);
                } else {
                    items.add(item);
                }
            }
        }
        return duplicateItems;
    }

    /**
     * Exact lowercase match only, so "True" or "YES" is rejected. A null value gives false.
     */
    public boolean isAValidBooleanString(Object value) {
        return BOOLEAN_TRUE.equals(value) || BOOLEAN_FALSE.equals(value) || BOOLEAN_YES.equals(value) || BOOLEAN_NO.equals(value);
    }

    /**
     * Both bounds are inclusive. With min 0 and max 128, "128" gives true, while "-1", " 5", "abc"
     * or null give false, because parseInt rejects them with NumberFormatException.
     */
    public boolean isValueInValidateRange(String str, int min, int max) {
        try {
            int number = Integer.parseInt(str);
            return number <= max && number >= min;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
