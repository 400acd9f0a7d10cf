/*
 * Receives a domain ScheduledTaskSetting through the output-port setter and builds a
 * ScheduledTaskSettingsRestBean from it on request. setSetting must be called before getSetting,
 * which dereferences the stored setting. The schedule is copied field by field, with the one-time
 * and weekly parts left null when absent. Parameters pass through PasswordRemover before they are
 * exposed. Each getSetting call builds a new bean.
 */
package com.velvera.ssm.server.web.rest.tasks.scheduler;

import com.velvera.ssm.domain.tasks.scheduler.EnableOnce;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingOutput;
import com.velvera.ssm.web.util.PasswordRemover;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The presenter of {@link GetScheduledTaskSettingOutput}
 */
public class GetScheduledTaskSettingPresenter implements GetScheduledTaskSettingOutput {
    private static Logger logger = LoggerFactory.getLogger(GetScheduledTaskSettingPresenter.class);

    /**
     * Set by the use case through setSetting and read by every getSetting call.
     */
    private ScheduledTaskSetting setting;

    @Override
    public void setSetting(ScheduledTaskSetting scheduledTaskSetting) {
        setting = scheduledTaskSetting;
    }

    /**
     * Precondition: the setting and its scheduled setting must be non-null, because both are
     * dereferenced without checks.
     */
    public ScheduledTaskSettingsRestBean getSetting() {
        ScheduledTaskSettingsRestBean settingRestBean = new ScheduledTaskSettingsRestBean();
        settingRestBean.setName(setting.getName());
        settingRestBean.setAuthor(setting.getAuthor());
        settingRestBean.setEnabled(setting.getIsEnabled());
        settingRestBean.setSchedule(convertToRestBean(setting.getScheduledSetting()));
        settingRestBean.setSettingID(setting.getSettingId());
        settingRestBean.setTypeID(setting.getTypeId());
        // Targets are copied only when the list is non-empty, so a null or empty list leaves the
        // bean's target IDs unset.
        if (setting.getTargets() != null && !setting.getTargets().isEmpty()) {
            settingRestBean.setTargetIDs(setting.getTargets());
        }

        // If password removal throws IOException, the error is logged and the bean is returned
        // without params rather than failing the request.
        try {
            settingRestBean.setParams(PasswordRemover.removePasswordToMap(setting.getParams()));
        }
        catch (IOException e) {
            logger.error("", e);
        }
        return settingRestBean;
    }

    private ScheduledSettingRestBean convertToRestBean(ScheduledSetting scheduledSetting) {
        ScheduledSettingRestBean scheduledSettingRestBean = new ScheduledSettingRestBean();
        scheduledSettingRestBean.setBeginDate(scheduledSetting.getBeginDate());
        scheduledSettingRestBean.setEndDate(scheduledSetting.getEndDate());
        scheduledSettingRestBean.setEnableOnce(convertEnableOnceRestBean(scheduledSetting));
        scheduledSettingRestBean.setEnableWeekly(convertEnableWeeklyRestBean(scheduledSetting));
        return scheduledSettingRestBean;
    }

    /**
     * Returns null when there is no one-time trigger, and ScheduledSettingRestBean's NON_EMPTY
     * rule then omits the EnableOnce key.
     */
    private EnableOnceRestBean convertEnableOnceRestBean(ScheduledSetting scheduledSetting) {
        EnableOnceRestBean restBean = new EnableOnceRestBean();

        EnableOnce enableOnce = scheduledSetting.getEnableOnce();
        if (enableOnce == null) {
            return null;
        }

        restBean.setTimestamp(enableOnce.getTimestamp());
        return restBean;
    }

    /**
     * Same null rule as the one-time trigger. Day, hour, minute and interval are copied unchanged,
     * with no weekday-name normalization here.
     */
    private EnableWeeklyRestBean convertEnableWeeklyRestBean(ScheduledSetting scheduledSetting) {
        EnableWeeklyRestBean restBean = new EnableWeeklyRestBean();

        EnableWeekly enableWeekly = scheduledSetting.getEnableWeekly();
        if (enableWeekly == null) {
            return null;
        }

        restBean.setDayOfWeek(enableWeekly.getDayOfWeek());
        restBean.setHourOfDay(enableWeekly.getHourOfDay());
        restBean.setMinute(enableWeekly.getMinute());
        restBean.setRecurrenceInterval(enableWeekly.getRecurrenceInterval());

        return restBean;
    }

}
