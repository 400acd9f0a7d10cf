/*
 * Holds NTP settings read from a list of key-to-value maps: an enabled flag, primary and secondary
 * server names, and a daylight-saving flag. The constructor records the feature name first, then
 * fills the fields through their setters. Callers read the parsed values through the getters. An
 * UpdateNtpCommandOperator for a given command provider and config is created on demand.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingOperator;
import com.velvera.ssm.tasks.callable.bmcsetting.UpdateNtpCommandOperator;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.List;
import java.util.Map;

public class NtpSettingFeature implements BmcFeature {
    public static final String ENABLED = "Enabled";
    public static final String P_NTP_SERVER = "Primary NTP Server";
    public static final String S_NTP_SERVER = "Secondary NTP Server";
    public static final String DAYLIGHT_SAVING = "Daylight Saving Time";
    /**
     * The fields are boxed, so each stays null when its key never appears in the settings.
     * Unboxing a null from isNtpEnabled or isDaylightSavingTime into a boolean throws
     * NullPointerException.
     */
    private Boolean ntpEnabled;
    private String primaryNTPServer;
    private String secondaryNTPServer;
    private Boolean daylightSavingTime;
    private String featureName;

    public NtpSettingFeature(List<Map<String, Object>> settings, String featureName) {
        this.featureName = featureName;
        initData(settings);
    }

    /**
     * All four keys are tested in every map, so one map may set several fields, and a key repeated
     * across maps keeps its last value. Server names are stored as given, with no trimming or
     * format check. A non-String value fails its cast with ClassCastException.
     */
    private void initData(List<Map<String, Object>> settings) {
        for (Map<String, Object> settingItem : settings) {
            if (settingItem.containsKey(ENABLED)) {
                this.setNtpEnabled(StringUtil.getBooleanValue((String) settingItem.get(ENABLED)));
            }
            if (settingItem.containsKey(P_NTP_SERVER)) {
                this.setPrimaryNtpServer((String) settingItem.get(P_NTP_SERVER));
            }
            if (settingItem.containsKey(S_NTP_SERVER)) {
                this.setSecondNtpServer((String) settingItem.get(S_NTP_SERVER));
            }
            if (settingItem.containsKey(DAYLIGHT_SAVING)) {
                this.setDaylightSavingTime(StringUtil.getBooleanValue((String) settingItem.get(DAYLIGHT_SAVING)));
            }
        }
    }

    public Boolean isNtpEnabled() {
        return ntpEnabled;
    }

    public void setNtpEnabled(Boolean ntpEnabled) {
        this.ntpEnabled = ntpEnabled;
    }

    public String getPrimaryNtpServer() {
        return primaryNTPServer;
    }

    public void setPrimaryNtpServer(String primaryNtpServer) {
        this.primaryNTPServer = primaryNtpServer;
    }

    public String getSecondNtpServer() {
        return secondaryNTPServer;
    }

    public void setSecondNtpServer(String secondNtpServer) {
        this.secondaryNTPServer = secondNtpServer;
    }

    public Boolean isDaylightSavingTime() {
        return daylightSavingTime;
    }

    public void setDaylightSavingTime(Boolean daylightSavingTime) {
        this.daylightSavingTime = daylightSavingTime;
    }

    @Override
    public EditBmcSettingOperator getEditBmcSettingOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        // The operator receives only the provider and config, not the parsed NTP values.
        return new UpdateNtpCommandOperator(cmdProvider, bmcConfig);
    }

    @Override
    public Class<?> getInstance() {
        return NtpSettingFeature.class;
    }

    @Override
    public String getName() {
        return this.featureName;
    }
}
