/*
 * Validates the entries for one feature whose supported keys are Enabled, Port, TTL and IPv6
 * Scope, and returns a FeatureValidation. validate runs three gates in order: the helper's
 * not-empty check, its no-duplicate check, and this class's supported-key check. The first gate to
 * fail ends validation with its message. Once the gates pass, each entry gets four independent
 * value checks: a boolean string for Enabled, the helper's range check for Port and for TTL, and a
 * lookup in the NotifyIpV6Scope constants for IPv6 Scope. Errors build up in one StringBuilder,
 * and the result is set valid only when that builder stays empty.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl.validator;

import com.intel.podm.common.types.NotifyIpV6Scope;
import com.velvera.ssm.usecase.editbmcsetting.FeatureValidation;
import com.velvera.ssm.usecase.editbmcsetting.impl.BmcSettingFeatureUtil;
import com.velvera.ssm.usecase.editbmcsetting.impl.SettingFeatureValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class SsdpSettingFeatureValidator implements SettingFeatureValidator {

    /**
     * Bounds handed to the helper's range check: Port uses 1 and 65535, TTL uses 1 and 255. Being
     * public, they can be read by other code.
     */
    public static final Integer PORT_MIN_RANGE = 1;
    public static final Integer PORT_MAX_RANGE = 65535;
    public static final Integer TTL_MIN_RANGE = 1;
    public static final Integer TTL_MAX_RANGE = 255;

    private final String featureName;
    private final List<Map<String, Object>> featureSettings;
    private BmcFeatureValidatorHelper validatorHelper = new BmcFeatureValidatorHelper();

    public SsdpSettingFeatureValidator(List<Map<String, Object>> featureSettings, String featureName) {
        // The list is copied so later changes to the caller's list don't affect validation. The
        // maps are shared, and a null list throws NullPointerException.
        this.featureSettings = new ArrayList<>(featureSettings);
        this.featureName = featureName;
    }

    @Override
    public FeatureValidation validate() {

        StringBuilder messageBuilder = new StringBuilder();
        FeatureValidation result = new FeatureValidation();

        // Short-circuit order: if one gate fails, the later gates and all value checks are
        // skipped, and the message holds only that gate's text.
        if (!validatorHelper.validateSettingIsNotEmpty(featureSettings, featureName, messageBuilder)
            || !validatorHelper.validateNoDuplicateSettings(featureSettings, featureName, messageBuilder)
            || !validateSettingIsSupported(featureSettings, messageBuilder)) {
            result.setMessage(messageBuilder.toString());
            return result;
        }

        // The checks below are separate ifs, not an else chain, so one entry can add up to four
        // invalid-item messages.
        for (Map<String, Object> map : featureSettings) {

            if (map.containsKey("Enabled")
                && !validatorHelper.isAValidBooleanString(map.get("Enabled"))) {

                BmcSettingFeatureUtil.appendInvalidItemMessage(messageBuilder,
                    featureName,
                    "Enabled");
            }
            // String.valueOf turns any value into text before the range check, so the number 8080
            // and the string "8080" reach the helper alike, and a null value arrives as "null".
            if (map.containsKey("Port")
                && !validatorHelper.isValueInValidateRange(String.valueOf(map.get("Port")),
                                                            PORT_MIN_RANGE,
                                                            PORT_MAX_RANGE)) {

                BmcSettingFeatureUtil.appendInvalidItemMessage(messageBuilder,
                    featureName,
                    "Port");
            }
            if (map.containsKey("TTL")
                && !validatorHelper.isValueInValidateRange(String.valueOf(map.get("TTL")),
                                                            TTL_MIN_RANGE,
                                                            TTL_MAX_RANGE)) {

                BmcSettingFeatureUtil.appendInvalidItemMessage(messageBuilder,
                    featureName,
                    "TTL");
            }
            // The value is turned into text first and then matched against the scope constants. A
            // missing match adds one invalid-item message for IPv6 Scope.
            if (map.containsKey("IPv6 Scope")
                && !isNotifyIpV6ScopeValue(String.valueOf(map.get("IPv6 Scope")))) {

                BmcSettingFeatureUtil.appendInvalidItemMessage(messageBuilder,
                    featureName,
                    "IPv6 Scope");
            }
        }

        String errorMessage = messageBuilder.toString();
        if (errorMessage.isEmpty()) {
            result.setValid(true);
        } else {
            result.setMessage(errorMessage);
        }

        return result;
    }

    /**
     * Only entries holding none of the four keys have their keys collected. For example, {Port:
     * 1900, Foo: 1} passes, while {Foo: 1} reports Foo and returns false. An empty map reports
     * nothing, and the set reports a shared key once.
     */
    @Override
    public boolean validateSettingIsSupported(List<Map<String, Object>> settings, StringBuilder message) {
        // keys of entries that contain none of the supported items
        Set<String> notSupportedItem = settings.stream()
                .filter(map -> !(map.containsKey("Enabled")
                || map.containsKey("Port")
                || map.containsKey("TTL")
                || map.containsKey("IPv6 Scope")))
                .flatMap(map -> map.keySet().stream())
                .collect(Collectors.toSet());

        if (!notSupportedItem.isEmpty()) {
            notSupportedItem.stream().forEach(item -> BmcSettingFeatureUtil.appendNotSupportedItemMessage(
                    message, featureName, item));
            return false;
        }
        return true;
    }

    /**
     * Scans every NotifyIpV6Scope constant and matches getValue() with exact, case-sensitive
     * String.equals; no match returns false. The argument is never null here because
     * String.valueOf always returns a string.
     */
    private boolean isNotifyIpV6ScopeValue(String value) {
        for (NotifyIpV6Scope notifyIpV6Scope : NotifyIpV6Scope.values()) {
            if (value.equals(notifyIpV6Scope.getValue())) {
                return true;
            }
        }
        return false;
    }
}
