/*
 * Collects the date-and-time and time-zone values for one BMC setting request from a list of
 * attribute maps and supplies the operator that applies them. The constructor scans the maps once,
 * and the getters return whatever the scan left in place. getEditBmcSettingOperator builds a new
 * UpdateDateTimeCommandOperator on each call from the provider and config it is given.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingOperator;
import com.velvera.ssm.tasks.callable.bmcsetting.UpdateDateTimeCommandOperator;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;

import java.util.List;
import java.util.Map;

public class BmcDateTimeSettingFeature implements BmcFeature {
    public final static String DATE_TIME = "Date and Time";
    public final static String DATE_TIME_LOCAL_OFF_SET = "Time Zone";

    private String featureName;
    private String dateTime;
    private String dateTimeLocalOffset;

    public BmcDateTimeSettingFeature(final List<Map<String, Object>> settings, final String featureName) {
        this.featureName = featureName;
        initData(settings);
    }

    /**
     * Each map may hold either key, both or neither, and maps with neither are skipped. A later
     * map overwrites an earlier value, and a key never seen leaves its field null. Values are cast
     * to String, so a non-string value throws ClassCastException.
     */
    private void initData(List<Map<String, Object>> settings) {
        for (Map<String, Object> map : settings) {
            if (map.containsKey(DATE_TIME)){
                setDateTime((String)map.get(DATE_TIME));
            }
            if (map.containsKey(DATE_TIME_LOCAL_OFF_SET)) {
                setDateTimeLocalOffset((String) map.get(DATE_TIME_LOCAL_OFF_SET));
            }
        }
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTimeLocalOffset() {
        return dateTimeLocalOffset;
    }

    public void setDateTimeLocalOffset(String dateTimeLocalOffset) {
        this.dateTimeLocalOffset = dateTimeLocalOffset;
    }

    @Override
    public EditBmcSettingOperator getEditBmcSettingOperator(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
        return new UpdateDateTimeCommandOperator(cmdProvider, bmcConfig);
    }

    @Override
    public Class<?> getInstance() {
        // Returns the class object itself, not this instance.
        return BmcDateTimeSettingFeature.class;
    }

    @Override
    public String getName() {
        return featureName;
    }
}
