/*
 * Stores and reads scheduled task settings by translating between the ScheduledTaskSetting domain
 * object and two persistence models. A write builds a ScheduledTaskSettingPo, serializes the
 * schedule to JSON with weekday names replaced by their numeric values, attaches TargetResourcePo
 * children, and saves through the entity repository. findById reads the entity with its target
 * resources, while findAll pages over the view entity, whose target ids come as one
 * comma-separated string. Both read paths parse the stored schedule JSON and turn numeric weekdays
 * back into enum names.
 */
package com.velvera.ssm.repository.tasks.scheduler.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.repository.tasks.scheduler.po.ScheduledTaskSettingPo;
import com.velvera.ssm.repository.tasks.scheduler.po.ScheduledTaskSettingViewPo;
import com.velvera.ssm.repository.tasks.scheduler.po.TargetResourcePo;
import com.velvera.ssm.specification.ISpecification;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.val;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class ScheduledTaskSettingRepositoryImpl implements ScheduledTaskSettingRepository {
    /**
     * Message for the NullPointerException thrown in weekDayToNum when a weekday string is not
     * recognized.
     */
    private static final String WEEKDAY_NULL_MSG = "WeekdayEnum must not be null.";

    /**
     * Used by save, findById and delete; the view repository below serves only findAll.
     */
    private ScheduledTaskSettingPoRepository scheduledTaskSettingPoRepository;
    private ScheduledTaskSettingViewPoRepository scheduledTaskSettingViewPoRepository;

    public ScheduledTaskSettingRepositoryImpl(
        ScheduledTaskSettingPoRepository scheduledTaskSettingPoRepository,
        ScheduledTaskSettingViewPoRepository scheduledTaskSettingViewPoRepository
    ) {
        this.scheduledTaskSettingPoRepository = scheduledTaskSettingPoRepository;
        this.scheduledTaskSettingViewPoRepository = scheduledTaskSettingViewPoRepository;
    }

    @Override
    public String save(
        ScheduledTaskSetting scheduledTask
    ) {
        // Reads the id from the entity that the repository save returns, since that one carries
        // the stored row's id.
        return String.valueOf(saveOrUpdatePo(scheduledTask).getId());
    }

    /**
     * Always builds a fresh entity. When the domain object has a settingId, that id is set so the
     * save targets that row; a non-numeric settingId makes Integer.valueOf throw before anything
     * is written.
     */
    private ScheduledTaskSettingPo saveOrUpdatePo(ScheduledTaskSetting scheduledTask) {
        val po = new ScheduledTaskSettingPo();

        if (scheduledTask.getSettingId() != null) {
            po.setId(Integer.valueOf(scheduledTask.getSettingId()));
        }
        po.setTaskName(scheduledTask.getName());
        po.setAuthor(scheduledTask.getAuthor());
        po.setIsEnabled(scheduledTask.getIsEnabled());
        po.setParams(scheduledTask.getParams());
        po.setTaskTypeId(scheduledTask.getTypeId());

        // The JSON round trip yields a deep copy, so the weekday conversion below changes only the
        // copy and leaves the caller's ScheduledSetting untouched.
        ScheduledSetting copyScheduledSetting = JsonUtil.fromJson(
            JsonUtil.toJson(scheduledTask.getScheduledSetting()), ScheduledSetting.class);
        // Runs only when weekly days are present. Each entry is parsed by
        // WeekdayEnum.parseShortString and stored as the string of its numeric value. An
        // unrecognized entry throws NullPointerException with WEEKDAY_NULL_MSG, and the save is
        // abandoned.
        if (scheduledTask.getScheduledSetting() != null &&
            scheduledTask.getScheduledSetting().getEnableWeekly() != null &&
            scheduledTask.getScheduledSetting().getEnableWeekly().getDayOfWeek() != null) {
            EnableWeekly weekly = copyScheduledSetting.getEnableWeekly();
            weekly.setDayOfWeek(
                weekly.getDayOfWeek()
                    .stream()
                    .map(this::weekDayToNum)
                    .collect(Collectors.toList())
            );
        }

        po.setSchedule(JsonUtil.toJson(copyScheduledSetting));

        // A null target list leaves targetResources unset. Each child points back to this po, so
        // both sides of the relationship are set before the save.
        if (scheduledTask.getTargets() != null) {
            po.setTargetResources(
                scheduledTask.getTargets()
                    .stream()
                    .map(targetId -> createTargetResourcePo(po, targetId))
                    .collect(Collectors.toSet())
            );
        }

        return scheduledTaskSettingPoRepository.save(po);
    }

    /**
     * A non-numeric target id makes Integer.valueOf throw NumberFormatException, which stops the
     * whole save before the repository is called.
     */
    private static TargetResourcePo createTargetResourcePo(ScheduledTaskSettingPo po, String targetId) {
        val targetResource = new TargetResourcePo();
        targetResource.setObjectId(Integer.valueOf(targetId));
        targetResource.setScheduledTaskSettingPo(po);
        return targetResource;
    }

    @Override
    public ScheduledTaskSetting findById(Integer id) {
        // findOne gives null when no row has this id, and that null is passed on instead of an
        // exception.
        val po = scheduledTaskSettingPoRepository.findOne(id);

        return po != null ? convertFrom(po) : null;
    }

    /**
     * Expects a non-null target resource collection. Null elements in it are skipped, and each
     * remaining object id is turned into a string.
     */
    private static ScheduledTaskSetting convertFrom(ScheduledTaskSettingPo po) {
        val scheduledTaskSetting = new ScheduledTaskSetting();
        scheduledTaskSetting.setName(po.getTaskName());
        scheduledTaskSetting.setSettingId(String.valueOf(po.getId()));
        scheduledTaskSetting.setTypeId(po.getTaskTypeId());
        scheduledTaskSetting.setAuthor(po.getAuthor());
        scheduledTaskSetting.setIsEnabled(po.getIsEnabled());
        scheduledTaskSetting.setParams(po.getParams());
        scheduledTaskSetting.setTargets(
            po.getTargetResources()
                .stream()
                .filter(Objects::nonNull)
                .map(TargetResourcePo::getObjectId)
                .map(String::valueOf)
                .collect(Collectors.toList())
        );
        // The stored schedule holds numeric weekdays, and convertDayOfWeek turns them back into
        // names before the domain object is returned.
        ScheduledSetting scheduledSetting = JsonUtil.fromJson(po.getSchedule(), ScheduledSetting.class);
        convertDayOfWeek(scheduledSetting);
        scheduledTaskSetting.setScheduledSetting(scheduledSetting);
        return scheduledTaskSetting;
    }

    @Override
    public Page<ScheduledTaskSetting> findAll(QueryRequest queryRequest) {
        // Builds a JPA specification from the request's criteria and runs it against the view
        // entity with the adjusted paging.
        ISpecification<ScheduledTaskSettingViewPo> scheduleTaskSettingViewSpec = new ScheduledTaskSettingViewPoSpecification();
        val spec = scheduleTaskSettingViewSpec.createSpec(queryRequest);
        val page = processPageable(queryRequest);

        val taskSettingPage = scheduledTaskSettingViewPoRepository.findAll(spec, page);
        List<ScheduledTaskSetting> scheduledTaskSettings = taskSettingPage
            .getContent()
            .stream()
            .map(ScheduledTaskSettingRepositoryImpl::convertFrom)
            .collect(Collectors.toList());
        // The page is rebuilt with the adjusted pageable and the query's total count, so its
        // paging metadata matches what was actually queried.
        return new PageImpl<>(scheduledTaskSettings, page, taskSettingPage.getTotalElements());
    }

    /**
     * Same mapping as the entity version, except that targets come from the view's comma-separated
     * id string.
     */
    private static ScheduledTaskSetting convertFrom(ScheduledTaskSettingViewPo po) {
        val scheduledTaskSetting = new ScheduledTaskSetting();
        scheduledTaskSetting.setName(po.getTaskName());
        scheduledTaskSetting.setSettingId(String.valueOf(po.getId()));
        scheduledTaskSetting.setTypeId(po.getTaskTypeId());
        scheduledTaskSetting.setAuthor(po.getAuthor());
        scheduledTaskSetting.setIsEnabled(po.getIsEnabled());
        scheduledTaskSetting.setParams(po.getParams());
        scheduledTaskSetting.setTargets(convertTargetResourceObjectIds(po.getTargetResourceObjectIds()));

        ScheduledSetting scheduledSetting = JsonUtil.fromJson(po.getSchedule(), ScheduledSetting.class);
        convertDayOfWeek(scheduledSetting);
        scheduledTaskSetting.setScheduledSetting(scheduledSetting);
        return scheduledTaskSetting;
    }

    /**
     * Null or "" gives an empty list; otherwise the string is split on commas, e.g. "3,7" gives
     * ["3", "7"].
     */
    private static List<String> convertTargetResourceObjectIds(String targetResourceObjectIds) {
        if (Strings.isNullOrEmpty(targetResourceObjectIds)) {
            return Collections.emptyList();
        }

        return Stream.of(targetResourceObjectIds.split(",")).collect(Collectors.toList());
    }

    @Override
    public void delete(Integer scheduledTaskSettingId) {
        scheduledTaskSettingPoRepository.delete(scheduledTaskSettingId);
    }

    /**
     * Ensures a sort order. With no pageable the result is page 0 of size Integer.MAX_VALUE, which
     * is every row in one page, sorted by ascending id. A pageable without a sort keeps its page
     * number and size, e.g. page 2 of size 20, and gets ascending id order. A pageable that has a
     * sort is used as is.
     */
    private Pageable processPageable(QueryRequest queryRequest) {
        Pageable sourcePageable = queryRequest.getPageable();
        if (sourcePageable == null) {
            return new PageRequest(0, Integer.MAX_VALUE, new Sort("id"));
        } else {
            if (sourcePageable.getSort() == null) {
                return new PageRequest(sourcePageable.getPageNumber(), sourcePageable.getPageSize(), new Sort("id"));
            } else {
                return queryRequest.getPageable();
            }
        }
    }

    /**
     * Changes the setting in place, and does nothing when the setting, its weekly part or its day
     * list is null.
     */
    private static void convertDayOfWeek(ScheduledSetting scheduledSetting) {
        if (scheduledSetting != null &&
            scheduledSetting.getEnableWeekly() != null &&
            scheduledSetting.getEnableWeekly().getDayOfWeek() != null
            ) {
            EnableWeekly enableWeekly = scheduledSetting.getEnableWeekly();
            enableWeekly.setDayOfWeek(convertWeekDays(enableWeekly.getDayOfWeek()));
        }
    }

    /**
     * Entries that Converter.toInteger reads as numbers become enum names, and any other entry is
     * upper-cased, e.g. "mon" becomes "MON". Stored numbers and stored names both end up as names.
     */
    private static List<String> convertWeekDays(List<String> weekDays) {
        return weekDays
            .stream()
            .map(week -> {
                if (Converter.toInteger(week) != null) {
                    return numToWeekDay(week);
                }
                else {
                    return week.toUpperCase();
                }
            })
            .collect(Collectors.toList());
    }

    /**
     * Looks up the WeekdayEnum constant for the parsed number and returns its constant name.
     */
    private static String numToWeekDay(String num) {
        return WeekdayEnum.valueOf(Integer.valueOf(num)).name();
    }

    /**
     * Inverse of numToWeekDay, used only on the write path.
     */
    private String weekDayToNum(String weekDay) {
        WeekdayEnum weekdayEnum = WeekdayEnum.parseShortString(weekDay);
        Objects.requireNonNull(weekdayEnum, WEEKDAY_NULL_MSG);
        return String.valueOf(weekdayEnum.getValue());
    }
}
