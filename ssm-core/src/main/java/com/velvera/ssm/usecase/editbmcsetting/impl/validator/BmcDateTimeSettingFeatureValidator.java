/*
 * Validates a date-and-time feature's setting maps before they are applied. validate runs three
 * checks in order and stops at the first failure: the list is not empty, no key repeats across
 * maps, and every key is "Date and Time" or "Time Zone". Each failing check appends its text to
 * one shared builder, which becomes the result's message.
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

public class BmcDateTimeSettingFeatureValidator implements SettingFeatureValidator {
    private String featureName;
    /**
     * Shallow copy made at construction, so later changes to the caller's list are not seen here.
     */
    private final List<Map<String, Object>> featureSettings;
    private BmcFeatureValidatorHelper validatorHelper = new BmcFeatureValidatorHelper();

    public BmcDateTimeSettingFeatureValidator(List<Map<String, Object>> settings, String featureName) {
        this.featureName = featureName;
        this.featureSettings = new ArrayList<>(settings);
    }

    @Override
    public FeatureValidation validate() {
        StringBuilder messageBuilder = new StringBuilder();
        FeatureValidation result = new FeatureValidation();
        // The checks short-circuit, so an empty list reports only the empty-item message.
        if (!validatorHelper.validateSettingIsNotEmpty(featureSettings, featureName, messageBuilder)
                || !validatorHelper.validateNoDuplicateSettings(featureSettings, featureName, messageBuilder)
                || !validateSettingIsSupported(featureSettings, messageBuilder)) {
            result.setMessage(messageBuilder.toString());
            return result;
        }
        // None of the three checks appends anything on success, so on this path the builder is
        // empty and the result is marked valid.
        String errorMessage = messageBuilder.toString();
        if (errorMessage.isEmpty()) {
            result.setValid(true);
            return result;
        }
        result.setMessage(errorMessage);
        return result;
    }

    @Override
    public boolean validateSettingIsSupported(List<Map<String, Object>> settings, StringBuilder message) {
        // Filters per key: every key other than "Date and Time" or "Time Zone" is rejected and
        // reported.
        Set<String> notSupportedItem = settings.stream()
                .flatMap(map -> map.keySet().stream())
                .filter(key -> !"Date and Time".equals(key) && !"Time Zone".equals(key))
                .collect(Collectors.toSet());
        if (!notSupportedItem.isEmpty()) {
            // Each unsupported key is reported once because the set drops repeats. Messages follow
            // set iteration order, not input order.
            notSupportedItem.stream().forEach(item -> BmcSettingFeatureUtil.appendNotSupportedItemMessage(message, featureName, item));
            return false;
        }
        return true;
    }

}
