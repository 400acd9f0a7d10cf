/*
 * Bridges FwCompliancePlan domain objects and their database rows. Reads build a Specification
 * from a QueryRequest, page through FwCompliancePlanViewPo rows and convert each into a plan with
 * host, member-group and related-group id lists; writes build a fresh FwCompliancePlanPo with
 * child rows attached and save it through the plan PO repository, while status records go through
 * their own repository. The weekly schedule is kept as JSON, with weekdays as numbers in storage
 * and as upper-case names on the domain side.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlanStatus;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanViewPoRepository;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanHostsPo;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanHostsPo4View;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanMemberGroupsPo;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanMemberGroupsPo4View;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanPo;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanRelatedGroupsPo;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanRelatedGroupsPo4View;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanStatusPo;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanViewPo;
import com.velvera.ssm.specification.ISpecification;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

public class FwCompliancePlanRepositoryImpl implements FwCompliancePlanRepository {
    /**
     * Message for the NullPointerException thrown when a weekday string cannot be parsed on save.
     */
    private static final String WEEKDAY_NULL_MSG = "WeekdayEnum must not be null.";

    @Autowired
    private FwCompliancePlanPoRepository fwCompliancePlanPoRepository;

    /**
     * Read side: every plan lookup, including findById, goes through this view repository.
     */
    @Autowired
    private FwCompliancePlanViewPoRepository fwCompliancePlanViewPoRepository;

    @Autowired
    private FwComplaincePlanStatusPoRepository fwCompliancePlanStatusPoRepository;


    /**
     * @param planId the id of {@link FwCompliancePlan}
     */
    @Override
    public FwCompliancePlan findById(String planId) {
        // Looks up one plan through findAll with a planId filter; a pageable is set so
        // processPageable keeps it instead of its planName-sorted default, and the page size
        // Integer.MAX_VALUE leaves nothing cut off.
        QueryRequest request = new QueryRequest();
        request.addQuery(new Pair<>("planId", planId));

        Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
        request.setPageable(pageable);

        Page<FwCompliancePlan> result = findAll(request);
        // No match gives null; with several matches only the first in page order is returned.
        if (result.getContent().isEmpty()) {
            return null;
        } else {
            return result.getContent().get(0);
        }
    }

    /**
     * Turns a view row into a domain plan; the numeric planId becomes its string id, e.g. 42
     * becomes "42", and each child collection is reduced to its object ids.
     */
    private FwCompliancePlan convertFwCompliancePlanViewPoToFwComplianecPlan(FwCompliancePlanViewPo fwCompliancePlanViewPo) {
        FwCompliancePlan plan = new FwCompliancePlan();
        plan.setId(String.valueOf(fwCompliancePlanViewPo.getPlanId()));
        plan.setName(fwCompliancePlanViewPo.getPlanName());
        plan.setDescription(fwCompliancePlanViewPo.getPlanDescription());
        plan.setInstanceId(fwCompliancePlanViewPo.getInstanceId());
        plan.setFwLastCheckTime(fwCompliancePlanViewPo.getFwLastCheckTime());
        plan.setUpdateScheduleEnabled(fwCompliancePlanViewPo.isUpdateScheduleEnabled());
        // The stored schedule JSON is parsed and its numeric weekdays are rewritten to names in
        // place; convertDayOfWeek leaves a null setting or missing weekly part alone.
        ScheduledSetting scheduledSetting = JsonUtil.fromJson(fwCompliancePlanViewPo.getUpdateSchedule(), ScheduledSetting.class);
        convertDayOfWeek(scheduledSetting);
        plan.setUpdateScheduledSetting(scheduledSetting);

        List<Integer> hostsResult = fwCompliancePlanViewPo.getHosts().stream()
            .map(FwCompliancePlanHostsPo4View::getHostObjectId)
            .collect(Collectors.toList());
        plan.assignManagedHosts(hostsResult);

        List<Integer> memberHostGroupsResult = fwCompliancePlanViewPo.getMemberGroups().stream()
            .map(FwCompliancePlanMemberGroupsPo4View::getHostGroupObjectId)
            .collect(Collectors.toList());
        plan.assignManagedHostGroups(memberHostGroupsResult);

        List<Integer> releatedHostGroupsResult = fwCompliancePlanViewPo.getRelatedGroups().stream()
            .map(FwCompliancePlanRelatedGroupsPo4View::getHostGroupObjectId)
            .collect(Collectors.toList());
        plan.assignRelatedHostGroups(releatedHostGroupsResult);
        return plan;
    }

    @Override
    public List<FwCompliancePlan> findByIds(List<String> planIds) {
        // Runs one findById query per id, keeping input order; an id with no plan leaves null at
        // its position.
        return planIds.stream().map(this::findById).collect(Collectors.toList());
    }

    @Override
    public Page<FwCompliancePlan> findAll(QueryRequest request) {
        ISpecification<FwCompliancePlanViewPo> planSpec = new FwCompliancePlanViewPoSpecification();
        Specification<FwCompliancePlanViewPo> spec = planSpec.createSpec(request);
        // Paging comes from the request, or defaults to everything sorted by planName.
        Pageable page = processPageable(request);

        Page<FwCompliancePlanViewPo> planPage = fwCompliancePlanViewPoRepository.findAll(spec, page);
        List<FwCompliancePlan> plans = planPage.getContent().stream()
            .map(this::convertFwCompliancePlanViewPoToFwComplianecPlan)
            .collect(Collectors.toList());

        // The total comes from the view page, so it counts all matching plans, not only the
        // converted ones on this page.
        return new PageImpl(plans, page, planPage.getTotalElements());
    }

    @Override
    public List<FwCompliancePlan> findByRelatedHostGroupOIds(List<Integer> hostGroupOids) {
        // Returns every matching plan unpaged, each converted like findAll results.
        return fwCompliancePlanViewPoRepository.findAllByHostGroupObjectId(hostGroupOids).stream()
                .map(this::convertFwCompliancePlanViewPoToFwComplianecPlan)
                .collect(Collectors.toList());
    }

    private Pageable processPageable(QueryRequest hostReq) {
        // Without a pageable the caller gets page 0 of size Integer.MAX_VALUE sorted by planName;
        // a given pageable is used as is, with its own sort.
        if (hostReq.getPageable() == null) {

            return new PageRequest(0, Integer.MAX_VALUE, new Sort("planName"));
        } else {
            return hostReq.getPageable();
        }
    }

    @Override
    public FwCompliancePlan save(FwCompliancePlan fwCompliancePlan) {
        // A new PO is built on each call; a non-null id is parsed into planId, so a non-numeric id
        // throws NumberFormatException, and a null id leaves planId unset for the repository to
        // assign.
        FwCompliancePlanPo planPo = new FwCompliancePlanPo();
        if (null != fwCompliancePlan.getId()) {
            planPo.setPlanId(Integer.valueOf(fwCompliancePlan.getId()));
        }
        planPo.setPlanName(fwCompliancePlan.getName());
        planPo.setInstanceId(fwCompliancePlan.getInstanceId());
        planPo.setPlanDescription(fwCompliancePlan.getDescription());
        planPo.setUpdateScheduleEnabled(fwCompliancePlan.isUpdateScheduleEnabled());
        ScheduledSetting setting = fwCompliancePlan.getUpdateScheduledSetting();
        // The schedule is copied through a JSON round trip so that rewriting weekdays to numbers
        // does not change the caller's ScheduledSetting.
        ScheduledSetting copyScheduledSetting = JsonUtil.fromJson(JsonUtil.toJson(setting), ScheduledSetting.class);
        if (setting != null
                && setting.getEnableWeekly() != null
                && setting.getEnableWeekly().getDayOfWeek() != null) {
            EnableWeekly weekly = copyScheduledSetting.getEnableWeekly();
            // Each weekday name is replaced by the string of its WeekdayEnum value; a name
            // parseShortString rejects throws NullPointerException with WEEKDAY_NULL_MSG before
            // anything is saved.
            weekly.setDayOfWeek(weekly.getDayOfWeek().stream().map(this::weekDayToNum)
                .collect(Collectors.toList()));
        }
        planPo.setUpdateSchedule(JsonUtil.toJson(copyScheduledSetting));

        // Child rows for hosts, member groups and related groups are attached to the PO before the
        // single save call.
        fwCompliancePlan.getManagedHosts().stream().forEach(hostOId -> createPlanHostPo(planPo, hostOId));
        fwCompliancePlan.getManagedHostGroups().stream().forEach(managedHostGroupId -> createPlanMemberGroupPo(planPo, managedHostGroupId));
        fwCompliancePlan.getRelatedHostGroups().stream().forEach(relatedHostGroupId -> createPlanRelatedGroupPo(planPo, relatedHostGroupId));
        FwCompliancePlanPo result = fwCompliancePlanPoRepository.save(planPo);
        // The stored id is written back onto the caller's plan, and that same instance is
        // returned.
        fwCompliancePlan.setId(String.valueOf(result.getPlanId()));
        return fwCompliancePlan;
    }

    @Override
    public FwCompliancePlanStatus save(FwCompliancePlanStatus fwCompliancePlanStatus) {
        FwCompliancePlanStatusPo planStatusPo = new FwCompliancePlanStatusPo();
        // Only the plan id, parsed to Integer, and the last check time are stored; the input
        // object is returned unchanged.
        planStatusPo.setPlanId(Integer.valueOf(fwCompliancePlanStatus.getPlanId()));
        planStatusPo.setFwLastCheckTime(fwCompliancePlanStatus.getLastCheckTime());
        fwCompliancePlanStatusPoRepository.save(planStatusPo);
        return fwCompliancePlanStatus;
    }

    @Override
    public List<FwCompliancePlanStatus> save(List<FwCompliancePlanStatus> fwCompliancePlanStatuses) {
        // Saves each status separately in list order; the result holds the same input objects.
        return fwCompliancePlanStatuses.stream().map(this::save).collect(Collectors.toList());
    }

    /**
     * Attaches a new related-group row carrying this group id to the plan PO.
     */
    private FwCompliancePlanRelatedGroupsPo createPlanRelatedGroupPo(FwCompliancePlanPo planPo, Integer managedHostGroupId) {
        FwCompliancePlanRelatedGroupsPo planRelatedGroupsPo = new FwCompliancePlanRelatedGroupsPo();
        planRelatedGroupsPo.setHostGroupObjectId(managedHostGroupId);
        planPo.addRelatedGroup(planRelatedGroupsPo);
        return planRelatedGroupsPo;
    }

    /**
     * Attaches a new member-group row carrying this group id to the plan PO.
     */
    private FwCompliancePlanMemberGroupsPo createPlanMemberGroupPo(FwCompliancePlanPo planPo, Integer managedHostGroupId) {
        FwCompliancePlanMemberGroupsPo planMemberGroupsPo = new FwCompliancePlanMemberGroupsPo();
        planMemberGroupsPo.setHostGroupObjectId(managedHostGroupId);
        planPo.addMemberGroup(planMemberGroupsPo);
        return planMemberGroupsPo;
    }

    /**
     * Attaches a new host row carrying this host object id to the plan PO.
     */
    private FwCompliancePlanHostsPo createPlanHostPo(FwCompliancePlanPo planPo, Integer hostOId) {
        FwCompliancePlanHostsPo planHostsPo = new FwCompliancePlanHostsPo();
        planHostsPo.setHostObjectId(hostOId);
        planPo.addHost(planHostsPo);
        return planHostsPo;
    }

    @Override
    public void delete(Integer planId) {
        // Removes the plan row by id through the PO repository; its status row is removed only by
        // deleteStatusByPlanId.
        fwCompliancePlanPoRepository.delete(planId);
    }

    /**
     * @param planId the id of {@link FwCompliancePlanStatus}
     */
    @Override
    public void deleteStatusByPlanId(Integer planId) {
        // Status rows are keyed by plan id, so the plan id serves as the key to delete.
        fwCompliancePlanStatusPoRepository.delete(planId);
    }

    /**
     * Rewrites weekdays in place when the setting, its weekly part and its day list are all
     * present; otherwise does nothing.
     */
    private static void convertDayOfWeek(ScheduledSetting scheduledSetting) {
        if (scheduledSetting != null
                && scheduledSetting.getEnableWeekly() != null
                && scheduledSetting.getEnableWeekly().getDayOfWeek() != null) {
            EnableWeekly enableWeekly = scheduledSetting.getEnableWeekly();
            enableWeekly.setDayOfWeek(convertWeekDays(enableWeekly.getDayOfWeek()));
        }
    }

    private static List<String> convertWeekDays(List<String> weekDays) {
        return weekDays.stream().map(week -> {
            // Entries that Converter.toInteger reads as a number are mapped to their WeekdayEnum
            // name; any other entry is only upper-cased, e.g. "mon" becomes "MON", so entries
            // already held as names still read back as names.
            if (Converter.toInteger(week) != null) {
                return numToWeekDay(week);
            }
            return week.toUpperCase();
        }).collect(Collectors.toList());
    }

    private static String numToWeekDay(String num) {
        // Parses the number and returns the name of the WeekdayEnum that WeekdayEnum.valueOf finds
        // for it.
        return WeekdayEnum.valueOf(Integer.valueOf(num)).name();
    }

    private String weekDayToNum(String weekDay) {
        // Used on save: parses a short weekday name and returns its enum value as a string.
        WeekdayEnum weekdayEnum = WeekdayEnum.parseShortString(weekDay);
        Objects.requireNonNull(weekdayEnum, WEEKDAY_NULL_MSG);
        return String.valueOf(weekdayEnum.getValue());
    }
}
