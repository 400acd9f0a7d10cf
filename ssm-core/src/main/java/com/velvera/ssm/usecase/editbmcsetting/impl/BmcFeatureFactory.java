/*
 * Parses a JSON array of category/attribute entries with Gson and turns each entry into the
 * BmcFeature subclass for its category. The factory is a lazily created singleton. Each entry is
 * checked in a fixed order: missing category, missing attributes, unknown category, empty
 * attributes. The first failed check ends the whole call with an IllegalArgumentException carrying
 * one of the fixed messages, and malformed JSON is reported as ATT_INVALID.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeatureCategoryEnum;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeatureSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BmcFeatureFactory {
    private final static String CAT_MISSING = "Category is missing.";
    private final static String ATT_MISSING = "Attribute is missing.";
    private final static String CAT_INVALID = "Category is invalid.";
    private final static String ATT_INVALID = "Attribute is invalid.";

    /**
     * The nested holder is initialized only on the first getInstance call, and JVM class
     * initialization makes exactly one instance.
     */
    private static class Holder {
        static final BmcFeatureFactory instance = new BmcFeatureFactory();
    }

    public static BmcFeatureFactory getInstance() {
        return Holder.instance;
    }

    public List<BmcFeature> create(final String jsonStr) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // BmcFeatureSettings objects rather than plain maps.
        Type userListType = new TypeToken<ArrayList<BmcFeatureSettings>>() {}.getType();
        try {
            List<BmcFeatureSettings> jsonList = new Gson().fromJson(jsonStr, userListType);
            // The list keeps the JSON order, and an exception from any entry propagates, so no
            // partial list is returned.
            return jsonList.stream()
                    .map(this::createBmcFeature)
                    .collect(Collectors.toList());
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(ATT_INVALID);
        }

    }

    /**
     * The order of the checks decides the message. For example, an entry with an unknown category
     * and an empty attribute list gets CAT_INVALID, not ATT_INVALID, because the category is
     * checked first.
     */
    private BmcFeature createBmcFeature(BmcFeatureSettings settings) {
        if (settings.getCategory() == null) {
            throw new IllegalArgumentException(CAT_MISSING);
        }
        if (settings.getAttributes() == null) {
            throw new IllegalArgumentException(ATT_MISSING);
        }
        BmcFeatureCategoryEnum categoryEnum = BmcFeatureCategoryEnum.getEnum(settings.getCategory());
        if(categoryEnum == null) {
            throw new IllegalArgumentException(CAT_INVALID);
        }
        if (settings.getAttributes().isEmpty()) {
            throw new IllegalArgumentException(ATT_INVALID);
        }
        // The raw category string, not the enum constant, becomes the feature's name.
        switch (categoryEnum) {
            case NTP:
                return new NtpSettingFeature(settings.getAttributes(), settings.getCategory());
            case IPACCESS:
                return new IpAccessControlSettingFeature(settings.getAttributes(), settings.getCategory());
            case DATETIME:
                return new BmcDateTimeSettingFeature(settings.getAttributes(), settings.getCategory());
            case SSDP:
                return new SsdpSettingFeature(settings.getAttributes(), settings.getCategory());
            case LLDP:
                return new LldpSettingFeature(settings.getAttributes(), settings.getCategory());
            case SMCRAKP:
                return new SmcRakpSettingFeature(settings.getAttributes(), settings.getCategory());
            // Reached only for enum constants that have no case here.
            default:
                throw new IllegalArgumentException(CAT_INVALID);
        }
    }
}
