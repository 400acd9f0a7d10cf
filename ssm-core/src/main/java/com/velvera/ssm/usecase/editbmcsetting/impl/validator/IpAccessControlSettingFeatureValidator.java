/*
 * Validates IP access control settings given as a list of one-key maps: an optional "Enabled"
 * value plus up to ten numbered rules, each split into "IP Address.N", "Prefix Length.N" and
 * "Policy.N". The constructor sorts the values into per-kind maps. validate then runs the empty,
 * duplicate and supported-key checks and stops at the first failure. Otherwise it checks rule
 * completeness and prefix ranges, then the enable value, and finally that rules are not given
 * while the service is disabled. All errors accumulate in one builder, and an empty builder means
 * the settings are valid.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl.validator;

import com.velvera.ssm.bmc.oem.ipaccesscontrol.IpAccessControlData;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.usecase.editbmcsetting.FeatureValidation;
import com.velvera.ssm.usecase.editbmcsetting.impl.BmcSettingFeatureUtil;
import com.velvera.ssm.usecase.editbmcsetting.impl.SettingFeatureValidator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class IpAccessControlSettingFeatureValidator implements SettingFeatureValidator {
    private final String featureName;
    private final List<Map<String, Object>> featureSettings;
    /**
     * Filled by validateRelation with each complete rule whose prefix length is in range, and read
     * by the final enable check.
     */
    private List<IpAccessControlData> ipAccessControlData = new ArrayList<>();
    /**
     * Stays empty when the Enabled text is not a recognised boolean string, which makes the final
     * enable check skip.
     */
    private Optional<Boolean> isServiceEnable = Optional.empty();
    private Map<String, String> addressMap = new HashMap<>();
    private Map<String, String> prefixLengthMap = new HashMap<>();
    private Map<String, String> policyMap = new HashMap<>();
    /**
     * An empty string means no Enabled key was seen, and validateServiceEnable then treats the
     * service as on.
     */
    private String enableString = "";
    private BmcFeatureValidatorHelper validatorHelper = new BmcFeatureValidatorHelper();
    private static final int PREFIX_LENGTH_MIN = -1;
    private static final int PREFIX_LENGTH_MAX = 128;
    public static final String VALID_SERVICE_ENABLE_YES = "yes";

    public IpAccessControlSettingFeatureValidator(List<Map<String, Object>> settings, String category) {
        this.featureName = category;
        this.featureSettings = new ArrayList<>(settings);
        // Runs on the caller's list during construction, so the per-kind maps are ready before
        // validate is called.
        prepareValidationData(settings);
    }

    @Override
    public FeatureValidation validate() {
        StringBuilder messageBuilder = new StringBuilder();
        FeatureValidation result = new FeatureValidation();
        // The checks short-circuit. The relation checks below run only when every key matched the
        // supported pattern, and they rely on that.
        if (!validatorHelper.validateSettingIsNotEmpty(featureSettings, featureName, messageBuilder)
                || !validatorHelper.validateNoDuplicateSettings(featureSettings, featureName, messageBuilder)
                || !validateSettingIsSupported(featureSettings, messageBuilder)) {
            result.setMessage(messageBuilder.toString());
            return result;
        }
        // The order is required: validateRelation collects the rules and validateServiceEnable
        // sets isServiceEnable, and validateEnableAndIpAccessControlData reads both.
        validateRelation(messageBuilder);
        validateServiceEnable(messageBuilder);
        validateEnableAndIpAccessControlData(messageBuilder);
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
        // Rule suffixes 1 to 10 are allowed, so "IP Address.0", "Policy.11" or an unnumbered
        // "Policy" are reported as unsupported.
        String regex = "^Enabled$|^IP Address\\.([1-9]|10)$|^Prefix Length\\.([1-9]|10)$|^Policy\\.([1-9]|10)$";
        Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);

        Set<String> notSupportedItem = settings.stream()
                .flatMap(map -> map.keySet().stream())
                .filter(key -> !pattern.matcher(key).find())
                .collect(Collectors.toSet());
        if (!notSupportedItem.isEmpty()) {
            notSupportedItem.stream().forEach(item -> BmcSettingFeatureUtil.appendNotSupportedItemMessage(message, featureName, item));
            return false;
        }
        return true;
    }

    private void prepareValidationData(List<Map<String, Object>> settings) {
        for (Map<String, Object> setting : settings) {
            // Only the first key of each map is read, so extra keys in the same map are ignored
            // here, though the supported-key check still sees them.
            Optional<String> optKey = setting.keySet().stream().findFirst();
            if (!optKey.isPresent()) {
                continue;
            }
            String key = optKey.get();
            // Keys are matched by substring, so an unsupported key such as "My Policy" can still
            // land in a map. validate stops at the supported-key check before these maps are used.
            if (key.contains("IP Address")) {
                // A null value throws NullPointerException at toString, which fails the
                // constructor.
                addressMap.put(key, setting.get(key).toString());
            } else if (key.contains("Prefix Length")) {
                prefixLengthMap.put(key, setting.get(key).toString());
            } else if (key.contains("Policy")) {
                policyMap.put(key, setting.get(key).toString());
            } else if (key.contains("Enabled")) {
                enableString = setting.get(key).toString();
            }
        }
    }

    private void validateServiceEnable(StringBuilder message) {
        // With no Enabled key, the service counts as enabled, so rules are allowed.
        if (enableString.isEmpty()) {
            isServiceEnable = Optional.of(true);
            return;
        }
        boolean isServiceEnableValid = validatorHelper.isAValidBooleanString(enableString);
        if (!isServiceEnableValid) {
            // isServiceEnable is left empty, so the disabled-with-rules check does not run.
            BmcSettingFeatureUtil.appendInvalidItemMessage(message, featureName, "Enabled");
            return;
        }
        isServiceEnable = Optional.of(StringUtil.getBooleanValue(enableString));
    }

    private void validateRelation(StringBuilder message) {
        Map<String, String> allMap = new HashMap<>();
        allMap.putAll(addressMap);
        allMap.putAll(prefixLengthMap);
        allMap.putAll(policyMap);

        if (allMap.isEmpty()) {
            return;
        }
        // Highest rule index taken from the numeric suffix of the keys ("IP Address.3" -> 3)
        int maxSize = allMap.keySet().stream().map(key -> Integer.valueOf(key.split("\\.")[1])).max(Comparator.naturalOrder()).get();
        // The max call cannot fail because allMap is not empty. The split is also safe, since
        // every key passed the pattern and so has a dot and a number from 1 to 10. Every index up
        // to the highest is required. For example, giving only "Policy.3" makes maxSize 3, and
        // indexes 1 and 2 each report all three parts as missing, while index 3 reports its
        // address and prefix.
        for (int index = 1; index <= maxSize; index++) {
            String currentAddressKey = "IP Address." + index;
            String currentLengthKey = "Prefix Length." + index;
            String currentPolicyKey = "Policy." + index;
            boolean isAddressRelationValid = validateAddressRelationSetting(currentAddressKey, currentLengthKey, currentPolicyKey, message);
            if (isAddressRelationValid) {
                assignIpAccessControlData(currentAddressKey, currentLengthKey, currentPolicyKey, message);
            }
        }
    }

    private void validateEnableAndIpAccessControlData(StringBuilder message) {
        boolean isValid = true;
        if (isServiceEnable.isPresent()) {
            boolean isDisable = !isServiceEnable.get();
            boolean isIPRuleEmpty = ipAccessControlData.isEmpty();
            // The check fails only when the service is disabled and at least one rule was
            // accepted. Rules rejected for a bad prefix are not counted. For example, "no" with a
            // complete rule 1 asks for "yes", while "no" with no rules passes.
            isValid = !isDisable || isIPRuleEmpty;
            if (!isValid) {
                BmcSettingFeatureUtil.appendInvalidItemMessageWithAdvanceValue(message, featureName, "Enabled", VALID_SERVICE_ENABLE_YES);
            }
        }
    }

    /**
     * All three parts are checked without stopping, so each missing one gets its own message.
     */
    private boolean validateAddressRelationSetting(String addressKey, String prefixLengthKey, String policyKey, StringBuilder message) {
        boolean isAddressRelationValid = true;
        if (!addressMap.containsKey(addressKey)) {
            BmcSettingFeatureUtil.appendRequiresItemMessage(message, featureName, addressKey);
            isAddressRelationValid = false;
        }
        if (!prefixLengthMap.containsKey(prefixLengthKey)) {
            BmcSettingFeatureUtil.appendRequiresItemMessage(message, featureName, prefixLengthKey);
            isAddressRelationValid = false;
        }
        if (!policyMap.containsKey(policyKey)) {
            BmcSettingFeatureUtil.appendRequiresItemMessage(message, featureName, policyKey);
            isAddressRelationValid = false;
        }
        return isAddressRelationValid;
    }

    private void assignIpAccessControlData(String addressKey, String prefixLengthKey, String policyKey, StringBuilder message) {
        String address = addressMap.get(addressKey);
        String prefixLength = prefixLengthMap.get(prefixLengthKey);
        // The range is 0 to 128 inclusive. An out-of-range or non-numeric prefix gets an
        // invalid-item message, and the rule is not stored. Address and policy values are not
        // checked here.
        if (!validatorHelper.isValueInValidateRange(prefixLength, 0, PREFIX_LENGTH_MAX)) {
            BmcSettingFeatureUtil.appendInvalidItemMessage(message, featureName, prefixLengthKey);
            return;
        }
        // This second parse cannot fail, because the range check has just parsed the same string.
        int prefix_length = Integer.parseInt(prefixLengthMap.get(prefixLengthKey));
        String policy = policyMap.get(policyKey);
        IpAccessControlData data = new IpAccessControlData(address, prefix_length, policy);
        ipAccessControlData.add(data);
    }
}
