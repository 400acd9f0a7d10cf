/*
 * Builds a RAKP feature from setting maps by reading each map's "Enabled" value into one flag. It
 * supplies an UpdateSmcRakpCommandOperator for the given command provider and interface config.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingOperator;
import com.velvera.ssm.tasks.callable.bmcsetting.UpdateSmcRakpCommandOperator;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.List;
import java.util.Map;

public class SmcRakpSettingFeature implements BmcFeature {
    public static final String RAKP_MODE = "Enabled";
    private boolean rakpEnabled;
    private String featureName;

    public SmcRakpSettingFeature(List<Map<String, Object>> settings, String featureName) {
        this.featureName = featureName;
        initData(settings);
    }

    public boolean isRakpEnabled() {
        return rakpEnabled;
    }

    public void setRakpEnabled(boolean rakpEnabled) {
        this.rakpEnabled = rakpEnabled;
    }

    /**
     * There is no containsKey test here, so every map sets the flag. A map without "Enabled"
     * passes null into StringUtil.getBooleanValue, and the last map in the list decides the final
     * value. Non-String values fail the cast.
     */
    private void initData(List<Map<String, Object>> settings) {
        for (Map<String, Object> settingItem : settings) {
            setRakpEnabled(StringUtil.getBooleanValue((String) settingItem.get(RAKP_MODE)));
        }
    }

    @Override
    public EditBmcSettingOperator getEditBmcSettingOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        return new UpdateSmcRakpCommandOperator(cmdProvider, bmcConfig);
    }

    @Override
    public Class<?> getInstance() {
        return SmcRakpSettingFeature.class;
    }

    @Override
    public String getName() {
        return this.featureName;
    }
}
