/*
 * Wraps a repository page of ScheduledTaskSettingPo and turns it into a page of REST beans. It
 * keeps the caller's Pageable and the source page's total, so the paging metadata matches the
 * query. For each entity the id becomes a string and the stored schedule JSON is parsed into
 * ScheduledSettingRestBean. Target resource object ids become strings, weekday entries are
 * normalized to enum names, and params are stripped of passwords.
 */
package com.velvera.ssm.server.web.rest.tasks.scheduler;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.repository.tasks.scheduler.po.ScheduledTaskSettingPo;
import com.velvera.ssm.web.util.PasswordRemover;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Presents a page of scheduled task settings as REST beans.
 */
public class GetScheduledTaskSettingsPresenter {
    private Page<ScheduledTaskSettingPo> page;
    private Pageable pageable;
    private static Logger logger = LoggerFactory.getLogger(GetScheduledTaskSettingsPresenter.class);

    private static final String WEEKDAY_NULL_MSG = "WeekdayEnum must not be null.";

    public GetScheduledTaskSettingsPresenter(Page<ScheduledTaskSettingPo> page, Pageable pageable) {
        this.page = page;
        this.pageable = pageable;
    }

    /**
     * Maps the page content in order, so the result keeps the repository's sort.
     */
    public Page<ScheduledTaskSettingsRestBean> getScheduledTaskSettingsRestBeans() {
        List<ScheduledTaskSettingsRestBean> restBeans = page.getContent().stream()
            .map(this::convert)
            .collect(Collectors.toList());

        // The total comes from the source page and not from the converted list, so the page count
        // reflects all matching rows.
        return new PageImpl<>(restBeans, pageable, page.getTotalElements());
    }

    private ScheduledTaskSettingsRestBean convert(ScheduledTaskSettingPo scheduledTaskSetting) {
        ScheduledTaskSettingsRestBean restBean = new ScheduledTaskSettingsRestBean();
        restBean.setSettingID(String.valueOf(scheduledTaskSetting.getId()));
        restBean.setName(scheduledTaskSetting.getTaskName());
        restBean.setAuthor(scheduledTaskSetting.getAuthor());
        restBean.setEnabled(scheduledTaskSetting.getIsEnabled());
        restBean.setTypeID(scheduledTaskSetting.getTaskTypeId());
        // The schedule is stored as JSON text, and it is parsed straight into the REST bean type.
        restBean.setSchedule(JsonUtil.fromJson(scheduledTaskSetting.getSchedule(), ScheduledSettingRestBean.class));

        if (scheduledTaskSetting.getTargetResources() != null && !scheduledTaskSetting.getTargetResources().isEmpty()) {
            restBean.setTargetIDs(scheduledTaskSetting.getTargetResources().stream()
                .map(targetResource -> targetResource.getObjectId().toString())
                .collect(Collectors.toList()));
        }

        // The schedule, its weekly part and the day list may each be absent, so all three are
        // checked before the days are rewritten.
        if (restBean.getSchedule() != null && restBean.getSchedule().getEnableWeekly() != null && restBean.getSchedule().getEnableWeekly().getDayOfWeek() != null) {
            EnableWeeklyRestBean weeklyRestBean = restBean.getSchedule().getEnableWeekly();
            weeklyRestBean.setDayOfWeek(convertWeekDays(weeklyRestBean.getDayOfWeek()));
        }

        // On IOException the error is logged and the bean is returned without params.
        try {
            restBean.setParams(PasswordRemover.removePasswordToMap(scheduledTaskSetting.getParams()));
        }
        catch (IOException e) {
            logger.error("", e);
        }
        return restBean;
    }

    /**
     * Each day is either a number or a name. Converter.toInteger decides which: for example ["1",
     * "mon"] becomes [WeekdayEnum.valueOf(1).name(), "MON"].
     */
    private List<String> convertWeekDays(List<String> weekDays) {
        return weekDays.stream()
            .map(week -> Converter.toInteger(week) != null ? numToWeekDay(week) : week.toUpperCase())
            .collect(Collectors.toList());
    }

    private String numToWeekDay(String num) {
        // Uses WeekdayEnum's integer lookup. A number with no matching weekday gives null, and
        // requireNonNull then throws NullPointerException with WEEKDAY_NULL_MSG, which aborts
        // conversion of the whole page.
        WeekdayEnum weekdayEnum = WeekdayEnum.valueOf(Integer.valueOf(num));
        Objects.requireNonNull(weekdayEnum, WEEKDAY_NULL_MSG);
        return weekdayEnum.name();
    }
}
