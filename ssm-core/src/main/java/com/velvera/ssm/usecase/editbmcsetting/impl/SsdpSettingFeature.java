/*
 * Parses SSDP settings (enabled flag, port, notify TTL and IPv6 scope) from a list of key-to-value
 * maps during construction and exposes them through getters and setters. When the setting is
 * applied, the feature yields an UpdateSsdpCommandOperator for a given command provider and
 * interface config.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingOperator;
import com.velvera.ssm.tasks.callable.bmcsetting.UpdateSsdpCommandOperator;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.List;
import java.util.Map;

public class SsdpSettingFeature implements BmcFeature {
    public static final String PROTOCOL_ENABLED = "Enabled";
    public static final String PORT = "Port";
    public static final String NOTIFY_TTL = "TTL";
    public static final String NOTIFY_IPV6_SCOPE = "IPv6 Scope";

    /**
     * protocolEnabled defaults to false when its key is absent, while the Integer and String
     * fields stay null.
     */
    private boolean protocolEnabled;
    private Integer portNumber;
    private Integer notifyTTL;
    private String notifyIPv6Scope;

    private final String featureName;

    public SsdpSettingFeature(List<Map<String, Object>> featureSettings, String featureName) {
        this.featureName = featureName;
        initData(featureSettings);
    }

    /**
     * Port and TTL go through toString and then Integer.valueOf, so either a number or a numeric
     * string works. For example, 300 and "300" both give 300, while 300.0 becomes "300.0" and
     * throws NumberFormatException. A null value throws NullPointerException. Either exception
     * escapes the constructor, and a later map overrides an earlier one for the same key.
     */
    private void initData(List<Map<String, Object>> featureSettings) {
        for (Map<String, Object> settingItem : featureSettings) {
            if (settingItem.containsKey(PROTOCOL_ENABLED)) {
                this.setProtocolEnabled(StringUtil.getBooleanValue((String) settingItem.get(PROTOCOL_ENABLED)));
            }
            if (settingItem.containsKey(PORT)) {
                this.setPort(Integer.valueOf(settingItem.get(PORT).toString()));
            }
            if (settingItem.containsKey(NOTIFY_TTL)) {
                this.setNotifyTTL(Integer.valueOf(settingItem.get(NOTIFY_TTL).toString()));
            }
            if (settingItem.containsKey(NOTIFY_IPV6_SCOPE)) {
                // A null scope value throws NullPointerException at toString.
                this.setNotifyIPv6Scope(String.valueOf(settingItem.get(NOTIFY_IPV6_SCOPE).toString()));
            }
        }
    }

    public boolean isProtocolEnabled() {
        return protocolEnabled;
    }

    public void setProtocolEnabled(boolean protocolEnabled) {
        this.protocolEnabled = protocolEnabled;
    }

    public Integer getPort() {
        return portNumber;
    }

    public void setPort(Integer portNumber) {
        this.portNumber = portNumber;
    }

    public Integer getNotifyTTL() {
        return notifyTTL;
    }

    public void setNotifyTTL(Integer notifyTTL) {
        this.notifyTTL = notifyTTL;
    }

    public String getNotifyIPv6Scope() {
        return notifyIPv6Scope;
    }

    public void setNotifyIPv6Scope(String notifyIPv6Scope) {
        this.notifyIPv6Scope = notifyIPv6Scope;
    }

    @Override
    public EditBmcSettingOperator getEditBmcSettingOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        return new UpdateSsdpCommandOperator(cmdProvider, bmcConfig);
    }

    @Override
    public Class<?> getInstance() {
        return SsdpSettingFeature.class;
    }

    @Override
    public String getName() {
        return this.featureName;
    }
}
