/*
 * Builds an LLDP feature from a list of setting maps. The constructor stores the feature name and
 * then reads the "Enabled" key into one flag. When the setting is applied, the feature supplies an
 * UpdateLldpCommandOperator bound to the given command provider and interface config.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingOperator;
import com.velvera.ssm.tasks.callable.bmcsetting.UpdateLldpCommandOperator;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.List;
import java.util.Map;

public class LldpSettingFeature implements BmcFeature {
    public static final String ENABLED = "Enabled";
    private boolean lldpEnabled;
    private final String featureName;

    public LldpSettingFeature(List<Map<String, Object>> featureSettings, String featureName) {
        this.featureName = featureName;
        initData(featureSettings);
    }

    /**
     * Every map is scanned, so if several maps carry "Enabled", the last one wins. With no such
     * key, lldpEnabled keeps its default of false. A value that is not a String throws
     * ClassCastException at the cast, which escapes the constructor.
     */
    private void initData(List<Map<String, Object>> featureSettings) {
        for (Map<String, Object> settingItem : featureSettings) {
            if (settingItem.containsKey(ENABLED)) {
                this.setLldpEnabled(StringUtil.getBooleanValue((String) settingItem.get(ENABLED)));
            }
        }
    }

    public boolean isLldpEnabled() {
        return lldpEnabled;
    }

    public void setLldpEnabled(boolean lldpEnabled) {
        this.lldpEnabled = lldpEnabled;
    }

    @Override
    public EditBmcSettingOperator getEditBmcSettingOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        // A fresh operator is built on each call from only the provider and config; none of this
        // feature's fields are passed to it.
        return new UpdateLldpCommandOperator(cmdProvider, bmcConfig);
    }

    @Override
    public Class<?> getInstance() {
        return LldpSettingFeature.class;
    }

    @Override
    public String getName() {
        return this.featureName;
    }
}
