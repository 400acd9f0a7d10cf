/*
 * Checks the list of setting entries for one feature and returns a FeatureValidation that holds
 * either a valid flag or the error text it collected. validate runs three gate checks in order:
 * the list is not empty, it has no duplicates, and it holds only supported keys. It stops at the
 * first gate that fails; if all pass, it checks each entry's Enabled value with the shared helper.
 * Every check writes into one StringBuilder, so the returned message joins every problem found in
 * that pass.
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

public class LldpSettingFeatureValidator implements SettingFeatureValidator {

    private final List<Map<String, Object>> featureSettings;
    private final String featureName;
    private BmcFeatureValidatorHelper validatorHelper = new BmcFeatureValidatorHelper();

    public LldpSettingFeatureValidator(List<Map<String, Object>> settings, String featureName) {
        // The list is copied, so adding to or removing from the caller's list later does not
        // change what validate sees. The maps inside are still shared, and a null list throws
        // NullPointerException.
        this.featureSettings = new ArrayList<>(settings);
        this.featureName = featureName;
    }

    @Override
    public FeatureValidation validate() {

        StringBuilder messageBuilder = new StringBuilder();
        FeatureValidation result = new FeatureValidation();

        // The || chain short-circuits: once a gate returns false, the later gates and the Enabled
        // value checks don't run. The message then holds only that gate's text.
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

        // An empty builder means no entry failed. setValid(true) is called only in that case;
        // otherwise only the message is set.
        String errorMessage = messageBuilder.toString();
        if (errorMessage.isEmpty()) {
            result.setValid(true);
        } else {
            result.setMessage(errorMessage);
        }

        return result;
    }

    /**
     * Only entries that lack Enabled are examined, and all of their keys go into a set. So an
     * entry that has Enabled passes whatever else it holds, and an empty map adds nothing.
     * Example: [{Enabled: true}, {Foo: 1, Bar: 2}] yields {Foo, Bar}, two not-supported messages
     * and false. The set reports each key once, in no fixed order.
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
