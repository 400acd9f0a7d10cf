/*
 * Validates the entries for one feature whose supported keys are Enabled, Primary NTP Server,
 * Secondary NTP Server and Daylight Saving Time, and returns a FeatureValidation. validate first
 * runs the helper's empty and duplicate checks and then this class's supported-key check, stopping
 * at the first that fails. After that it checks the Enabled and Daylight Saving Time values in
 * each entry. All messages build up in one StringBuilder, and the result is marked valid only when
 * that builder stays empty.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl.validator;

import com.velvera.ssm.usecase.editbmcsetting.FeatureValidation;
import com.velvera.ssm.usecase.editbmcsetting.impl.BmcSettingFeatureUtil;
import com.velvera.ssm.usecase.editbmcsetting.impl.SettingFeatureValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class NtpSettingFeatureValidator implements SettingFeatureValidator {
    private final List<Map<String, Object>> featureSettings;
    private final String featureName;
    private BmcFeatureValidatorHelper validatorHelper = new BmcFeatureValidatorHelper();

    public NtpSettingFeatureValidator(List<Map<String, Object>> featureSettings, String featureName) {
        // Copies the outer list so later changes to the caller's list don't reach validate. The
        // maps are not copied, and a null argument throws NullPointerException.
        this.featureSettings = new ArrayList<>(featureSettings);
        this.featureName = featureName;
    }

    @Override
    public FeatureValidation validate() {

        StringBuilder messageBuilder = new StringBuilder();
        FeatureValidation result = new FeatureValidation();

        // Order matters: the supported-key check runs only after the empty and duplicate checks
        // pass. A failure returns at once without setting valid, so no value checks run.
        if (!validatorHelper.validateSettingIsNotEmpty(featureSettings, featureName, messageBuilder)
            || !validatorHelper.validateNoDuplicateSettings(featureSettings, featureName, messageBuilder)
            || !validateSettingIsSupported(featureSettings, messageBuilder)) {
            result.setMessage(messageBuilder.toString());
            return result;
        }

        // Both value checks run on each entry on their own, so one entry can add both an Enabled
        // message and a Daylight Saving Time message. The two server keys get no value check here.
        for (Map<String, Object> map : featureSettings) {
            if (map.containsKey("Enabled")
                && !validatorHelper.isAValidBooleanString(map.get("Enabled"))) {

                BmcSettingFeatureUtil.appendInvalidItemMessage(messageBuilder,
                    featureName,
                    "Enabled");
            }
            if (map.containsKey("Daylight Saving Time")
                && !validatorHelper.isAValidBooleanString(map.get("Daylight Saving Time"))) {

                BmcSettingFeatureUtil.appendInvalidItemMessage(messageBuilder,
                    featureName,
                    "Daylight Saving Time");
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
     * An entry counts as supported if it holds any one of the four keys, and only entries holding
     * none of them have their keys reported. For example, {Primary NTP Server: x, Foo: 1} passes,
     * while {Foo: 1} reports Foo and returns false. An empty map adds no keys, and a key shared by
     * several failing entries is reported once.
     */
    @Override
    public boolean validateSettingIsSupported(List<Map<String, Object>> settings, StringBuilder message) {

        // keys of entries that contain none of the supported items
        Set<String> notSupportedItem = settings.stream()
                .filter(map -> !(map.containsKey("Enabled")
                || map.containsKey("Primary NTP Server")
                || map.containsKey("Secondary NTP Server")
                || map.containsKey("Daylight Saving Time")))
                .flatMap(map -> map.keySet().stream())
                .collect(Collectors.toSet());

        if (!notSupportedItem.isEmpty()) {
            notSupportedItem.stream().forEach(item -> BmcSettingFeatureUtil.appendNotSupportedItemMessage(
                    message, featureName, item));
            return false;
        }
        return true;
    }
}
