/*
 * Reads and writes the firmware notification setting, kept as a JSON object in the system setting
 * row whose category is CMP_PLAN. The getter deserializes that row's JSON with Gson; the setter
 * loads the same row, replaces its JSON with the serialized setting and saves it back.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.repository.fwmgt.FwNotificationSettingRepository;
import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;
import com.velvera.ssm.repository.systemsetting.SystemSettingRepository;
import com.velvera.ssm.repository.systemsetting.po.SystemSettingPo;

import org.springframework.beans.factory.annotation.Autowired;

public class FwNotificationSettingRepositoryImpl implements FwNotificationSettingRepository {

    @Autowired
    private SystemSettingRepository systemSettingRepository;
    private static final String CATEGORY = "CMP_PLAN";

    @Override
    public FwNotificationSetting getFwNotificationSetting() {
        SystemSettingPo systemSetting = systemSettingRepository.findByCategory(CATEGORY);
        return convertJsonToFwNotificationSetting(systemSetting);
    }

    @Override
    public void setFwNotificationSetting(FwNotificationSetting setting) {
        SystemSettingPo systemSetting = systemSettingRepository.findByCategory(CATEGORY);
        SystemSettingPo newSystemSetting = updateSystemSetting(systemSetting, setting);
        systemSettingRepository.save(newSystemSetting);
    }

    private FwNotificationSetting convertJsonToFwNotificationSetting(SystemSettingPo systemSetting) {
        // A CMP_PLAN row must already exist, since its setting is read here without a check.
        JsonObject object = systemSetting.getSetting();
        Gson gson = new Gson();
        return gson.fromJson(object, FwNotificationSetting.class);
    }

    /**
     * Changes and returns the loaded row itself, so save updates the existing record; the setting
     * must be a non-null object, because a null serializes to a JsonNull that the cast rejects.
     */
    private SystemSettingPo updateSystemSetting(SystemSettingPo oriPo, FwNotificationSetting newSetting) {
        SystemSettingPo newPo = oriPo;
        Gson gson = new Gson();
        JsonElement jsonElement =gson.toJsonTree(newSetting);
        JsonObject jsonObject = (JsonObject)jsonElement;
        newPo.setSetting(jsonObject);
        return newPo;
    }
}
