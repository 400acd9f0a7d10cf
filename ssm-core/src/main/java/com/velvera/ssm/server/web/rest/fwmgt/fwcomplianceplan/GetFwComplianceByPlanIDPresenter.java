/*
 * Maps a domain FwCompliancePlan to FwCompliancePlanRestBean through static methods only. Plain
 * fields are copied one by one. The schedule becomes a nested ScheduledSettingRestBean only when
 * the plan has a scheduled setting, and its weekly and once parts are converted separately.
 * GetFwCompliancePlanPresenter reuses convert for every entry of a page.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwcomplianceplan;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.tasks.scheduler.EnableOnce;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.server.web.rest.tasks.scheduler.EnableOnceRestBean;
import com.velvera.ssm.server.web.rest.tasks.scheduler.EnableWeeklyRestBean;
import com.velvera.ssm.server.web.rest.tasks.scheduler.ScheduledSettingRestBean;

public class GetFwComplianceByPlanIDPresenter {
    /**
     * Throwing here stops instances being created even through reflection, since every member is
     * static.
     */
    private GetFwComplianceByPlanIDPresenter () {
        throw new IllegalStateException("Utility class");
    }

    public static FwCompliancePlanRestBean convert(FwCompliancePlan fwCompliancePlan) {
        FwCompliancePlanRestBean response = new FwCompliancePlanRestBean();

        response.setPlanId(fwCompliancePlan.getId());
        response.setPlanName(fwCompliancePlan.getName());
        response.setDescription(fwCompliancePlan.getDescription());
        response.setHostIds(fwCompliancePlan.getManagedHosts());
        response.setHostGroupIds(fwCompliancePlan.getManagedHostGroups());
        response.setLastCheck(fwCompliancePlan.getFwLastCheckTime());
        response.setUpdateScheduleEnabled(fwCompliancePlan.isUpdateScheduleEnabled());
        // With no scheduled setting, updateSchedule stays null and the response omits
        // UpdateSchedule, because that field is marked NON_NULL.
        if (fwCompliancePlan.getUpdateScheduledSetting() != null) {
            ScheduledSettingRestBean updateScheduledSetting = new ScheduledSettingRestBean();
            // The weekly and once parts are converted independently. For example, a once-only
            // schedule yields enableWeekly null and enableOnce carrying just the timestamp, while
            // beginDate is copied in both cases.
            updateScheduledSetting.setEnableWeekly(convertEnableWeeklyRestBean(fwCompliancePlan.getUpdateScheduledSetting()));
            updateScheduledSetting.setEnableOnce(convertEnableOnceRestBean(fwCompliancePlan.getUpdateScheduledSetting()));
            updateScheduledSetting.setBeginDate(fwCompliancePlan.getUpdateScheduledSetting().getBeginDate());
            response.setUpdateSchedule(updateScheduledSetting);
        }

        return response;
    }

    private static EnableWeeklyRestBean convertEnableWeeklyRestBean(ScheduledSetting scheduledSetting) {
        EnableWeeklyRestBean enableWeeklyRestBean = new EnableWeeklyRestBean();
        EnableWeekly enableWeekly = scheduledSetting.getEnableWeekly();
        // A missing weekly part returns null rather than an empty bean, so the bean allocated
        // above is discarded in that case.
        if (enableWeekly == null) return null;
        enableWeeklyRestBean.setDayOfWeek(enableWeekly.getDayOfWeek());
        enableWeeklyRestBean.setHourOfDay(enableWeekly.getHourOfDay());
        enableWeeklyRestBean.setMinute(enableWeekly.getMinute());
        enableWeeklyRestBean.setRecurrenceInterval(enableWeekly.getRecurrenceInterval());
        return enableWeeklyRestBean;
    }

    private static EnableOnceRestBean convertEnableOnceRestBean(ScheduledSetting scheduledSetting) {
        EnableOnceRestBean enableOnceRestBean = new EnableOnceRestBean();
        EnableOnce enableOnce = scheduledSetting.getEnableOnce();
        // Same rule as the weekly conversion: no once part gives null, and otherwise only the
        // timestamp is copied.
        if (enableOnce == null) return null;
        enableOnceRestBean.setTimestamp(enableOnce.getTimestamp());
        return enableOnceRestBean;
    }
}
