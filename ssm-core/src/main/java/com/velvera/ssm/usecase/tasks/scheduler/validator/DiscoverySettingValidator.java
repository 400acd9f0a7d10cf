/*
 * Common base for the discovery schedule validators. validate checks the schedule first, then the
 * shared flag and credential parameters, and finally passes the raw parameter string to the
 * subclass's validateParams. The first failing check throws SettingValidationException, so each
 * later check runs only on input that passed the earlier ones. Subclasses can therefore rely on
 * BmcPassword being present and non-empty and on every flag value being one of the accepted words.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.google.gson.JsonElement;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;
import com.velvera.ssm.usecase.scheduler.VerifyScheduledSetting;
import com.velvera.ssm.usecase.task.createtask.ArgumentRequiredException;
import com.velvera.ssm.usecase.task.createtask.InvalidFormatException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public abstract class DiscoverySettingValidator implements SettingValidator {

    /**
     * Keys checked here; they match the keys DiscoverySettingInputCreator reads.
     */
    private static final String USE_DNS_NAME = "UseDnsName";
    private static final String CLEAR_POLICY = "ClearPolicy";
    private static final String DETECT_NM = "DetectNm";
    private static final String BMC_PASSWORD = "BmcPassword";
    private static final String BMC_ID = "BmcID";

    @Override
    public void validate(ScheduledTaskSetting scheduledTaskSetting) throws SettingValidationException {
        validateSchedule(scheduledTaskSetting.getScheduledSetting());
        validateSpecialParams(scheduledTaskSetting.getParams());
        validateParams(scheduledTaskSetting.getParams());
    }

    /**
     * Subclass hook, called last with the same JSON string.
     */
    abstract void validateParams(String params) throws SettingValidationException;

    /**
     * Walks the JSON members once. DetectNm, ClearPolicy and UseDnsName must be yes, no, true or
     * false in any case, else InvalidFormatException naming the key. BmcID must be non-empty when
     * present. BmcPassword must be present and non-empty, else ArgumentRequiredException. For
     * example, {"BmcID":"admin","DetectNm":"Yes"} passes every member check but fails after the
     * loop because BmcPassword is missing.
     */
    private void validateSpecialParams(String params) throws SettingValidationException {
        var paramObj = JsonUtil.parse(params).getAsJsonObject();
        Iterator<Map.Entry<String, JsonElement>> iterator = paramObj.entrySet().iterator();
        boolean bmcPasswordExist = false;
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = iterator.next();
            if (entry.getKey().equals(DETECT_NM)
                    || entry.getKey().equals(CLEAR_POLICY)
                    || entry.getKey().equals(USE_DNS_NAME)) {
                String value = entry.getValue().getAsString();
                if (StringUtil.isEmpty(value)) {
                    throw new SettingValidationException(new InvalidFormatException(Arrays.asList(entry.getKey())));
                }
                if (!(value.equalsIgnoreCase("yes")
                         || value.equalsIgnoreCase("no")
                                || value.equalsIgnoreCase("true")
                                        || value.equalsIgnoreCase("false"))) {
                    throw new SettingValidationException(new InvalidFormatException(Arrays.asList(entry.getKey())));
                }
            }
            if (entry.getKey().equals(BMC_ID)) {
                if (StringUtil.isEmpty(entry.getValue().getAsString())) {
                    throw new SettingValidationException(new ArgumentRequiredException(Arrays.asList(BMC_ID)));
                }
                // A BmcID member cannot match the password check, so the loop moves straight to
                // the next member.
                continue;
            }
            if (entry.getKey().equals(BMC_PASSWORD)) {
                bmcPasswordExist = true;
                if (StringUtil.isEmpty(entry.getValue().getAsString())) {
                    throw new SettingValidationException(new ArgumentRequiredException(Arrays.asList(BMC_PASSWORD)));
                }
            }
        }
        // Checked after the loop because the password member may appear anywhere in the object.
        if (!bmcPasswordExist) {
            throw new SettingValidationException(new ArgumentRequiredException(Arrays.asList(BMC_PASSWORD)));
        }
    }

    /**
     * Maps the scheduler's TaskSchedulerException by its message to the matching argument
     * exception. An unrecognised message makes convert throw IllegalArgumentException, which is
     * not wrapped.
     */
    private void validateSchedule(ScheduledSetting scheduledSetting) throws SettingValidationException {
        try {
            VerifyScheduledSetting.verify(scheduledSetting);
        } catch (TaskSchedulerException e) {
            throw new SettingValidationException(ExceptionConverterEnum.convert(e).getException());
        }
    }
}
