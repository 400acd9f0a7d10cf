/*
 * Validates the entries for one feature whose only supported key is Enabled, and returns a
 * FeatureValidation. validate chains the helper's not-empty and no-duplicate checks with
 * validateSettingIsSupported and returns the message from the first failure. Once those pass, it
 * checks every Enabled value as a boolean string. The result carries the valid flag only when no
 * message was written.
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

public class SmcRakpSettingFeatureValidator implements SettingFeatureValidator {

    private final String featureName;
    private final List<Map<String, Object>> featureSettings;
    private BmcFeatureValidatorHelper validatorHelper = new BmcFeatureValidatorHelper();

    public SmcRakpSettingFeatureValidator(List<Map<String, Object>> settings, String featureName) {
        this.featureName = featureName;
        // Copies the list, so removing from or adding to the caller's list afterwards has no
        // effect here. The entry maps stay shared.
        this.featureSettings = new ArrayList<>(settings);
    }

    @Override
    public FeatureValidation validate() {

        StringBuilder messageBuilder = new StringBuilder();
        FeatureValidation result = new FeatureValidation();

        // Because || short-circuits, at most one gate adds text before the early return, and the
        // Enabled value loop is skipped.
        if (!validatorHelper.validateSettingIsNotEmpty(featureSettings, featureName, messageBuilder)
            || !validatorHelper.validateNoDuplicateSettings(featureSettings, featureName, messageBuilder)
            || !validateSettingIsSupported(featureSettings, messageBuilder)) {
            result.setMessage(messageBuilder.toString());
            return result;
        }

        for (Map<String, Object> map : featureSettings) {

            if (map.containsKey("Enabled")
                && !validatorHelper.isAValidBooleanString(map.get("Enabled"))) {

                BmcSettingFeatureUtil.appendInvalidItemMessage(messageBuilder,
                    featureName,
                    "Enabled");
            }
        }

        // Any Enabled value that fails the boolean-string check leaves text in the builder, so the
        // result gets that message and is not marked valid.
        String errorMessage = messageBuilder.toString();
        if (errorMessage.isEmpty()) {
            result.setValid(true);
        } else {
            result.setMessage(errorMessage);
        }

        return result;
    }

    /**
     * Reports the keys of every entry that has no Enabled key, collected in a set so each key
     * appears once. An entry that includes Enabled is accepted even if it has other keys. Example:
     * [{Foo: 1}, {Foo: 2, Bar: 3}] reports Foo and Bar once each and returns false.
     */
    @Override
    public boolean validateSettingIsSupported(List<Map<String, Object>> settings, StringBuilder message) {

        // keys of entries that contain none of the supported items
        Set<String> notSupportedItem = settings.stream()
                .filter(map -> !map.containsKey("Enabled"))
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
