/*
 * Builds one validator per entry of the same JSON array that BmcFeatureFactory reads, choosing the
 * validator class by category. Only the category is checked here, and attributes are passed on
 * unchecked. Everything is static, and the private constructor blocks instances.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeatureCategoryEnum;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeatureSettings;
import com.velvera.ssm.usecase.editbmcsetting.impl.validator.BmcDateTimeSettingFeatureValidator;
import com.velvera.ssm.usecase.editbmcsetting.impl.validator.IpAccessControlSettingFeatureValidator;
import com.velvera.ssm.usecase.editbmcsetting.impl.validator.LldpSettingFeatureValidator;
import com.velvera.ssm.usecase.editbmcsetting.impl.validator.NtpSettingFeatureValidator;
import com.velvera.ssm.usecase.editbmcsetting.impl.validator.SmcRakpSettingFeatureValidator;
import com.velvera.ssm.usecase.editbmcsetting.impl.validator.SsdpSettingFeatureValidator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BmcFeatureValidatorFactory {

    private final static String CAT_MISSING = "Category is missing.";
    private final static String CAT_INVALID = "Category is invalid.";
    private final static String ATT_INVALID = "Attribute is invalid.";

    private BmcFeatureValidatorFactory() {
        // do nothing
    }

    /**
     * The result has one validator per JSON entry, in the same order. Only JsonSyntaxException is
     * turned into ATT_INVALID. The category errors raised in getBmcFeatureCategoryEnum propagate
     * with their own messages and stop the stream at the first bad entry.
     */
    public static List<BmcFeatureValidator> create(final String jsonStr) {
        try {
            List<BmcFeatureSettings> bmcFeatureSettings = parseSettings(jsonStr);
            return bmcFeatureSettings.stream()
                    .map(BmcFeatureValidatorFactory::createValidator)
                    .collect(Collectors.toList());
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(ATT_INVALID);
        }
    }

    /**
     * Attributes go to each validator exactly as parsed, so a null or empty list reaches the
     * validator unchanged.
     */
    private static BmcFeatureValidator createValidator(BmcFeatureSettings settings) {
        BmcFeatureCategoryEnum categoryEnum = getBmcFeatureCategoryEnum(settings);
        switch (categoryEnum) {
            case NTP:
                return new NtpSettingFeatureValidator(settings.getAttributes(), settings.getCategory());
            case IPACCESS:
                return new IpAccessControlSettingFeatureValidator(settings.getAttributes(), settings.getCategory());
            case DATETIME:
                return new BmcDateTimeSettingFeatureValidator(settings.getAttributes(), settings.getCategory());
            case SSDP:
                return new SsdpSettingFeatureValidator(settings.getAttributes(), settings.getCategory());
            case LLDP:
                return new LldpSettingFeatureValidator(settings.getAttributes(), settings.getCategory());
            case SMCRAKP:
                return new SmcRakpSettingFeatureValidator(settings.getAttributes(), settings.getCategory());
            default:
                throw new IllegalArgumentException(CAT_INVALID);
        }
    }

    /**
     * The TypeToken makes Gson produce typed BmcFeatureSettings elements, not generic maps.
     */
    private static List<BmcFeatureSettings> parseSettings(String jsonStr) {
        Type userListType = new TypeToken<ArrayList<BmcFeatureSettings>>() {}.getType();
        return new Gson().fromJson(jsonStr, userListType);
    }

    /**
     * A null category gives CAT_MISSING. A category that getEnum cannot match, signalled by a null
     * result, gives CAT_INVALID, so callers never receive null.
     */
    private static BmcFeatureCategoryEnum getBmcFeatureCategoryEnum(BmcFeatureSettings settings) {
        if (settings.getCategory() == null) {
            throw new IllegalArgumentException(CAT_MISSING);
        }
        BmcFeatureCategoryEnum categoryEnum = BmcFeatureCategoryEnum.getEnum(settings.getCategory());
        if (categoryEnum == null) {
            throw new IllegalArgumentException(CAT_INVALID);
        }
        return categoryEnum;
    }
}
