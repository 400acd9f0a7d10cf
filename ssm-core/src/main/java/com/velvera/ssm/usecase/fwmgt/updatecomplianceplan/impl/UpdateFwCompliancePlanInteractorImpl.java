/*
 * Validates and applies a partial update to a firmware compliance plan, then announces the change.
 * The input is checked before any lock or transaction: the plan id must resolve to a stored plan,
 * and the optional name and description must fit their bounds. Each referenced host and host group
 * must exist in the instance's server model, the new name must not belong to another plan, and any
 * schedule must be well formed. Only then is the shared lock taken and a transaction opened, in
 * which a copy of the stored plan receives the supplied fields and is saved. After commit, an
 * event carries both the untouched stored plan and the saved result.
 */
package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.util.TransactionUtil;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.usecase.fwmgt.FwCompliancePlanConsts;
import com.velvera.ssm.usecase.fwmgt.ManagedHostGroupResolver;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.CompliancePlanNotFoundException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.DuplicateFieldValueException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.FwCompliancePlanNameWithCommaException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.IdNotFoundException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.InvalidDataRangeException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.InvalidFwCompliancePlanInputException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.LengthBoundaryException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInput;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanOutput;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanSuccessfullyEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Defines the implementation of UpdateFwCompliancePlanInteractor.
 */
public class UpdateFwCompliancePlanInteractorImpl implements UpdateFwCompliancePlanInteractor {
    private static Logger logger = LoggerFactory.getLogger(UpdateFwCompliancePlanInteractorImpl.class);
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    private final FwCompliancePlanRepository planRepository;
    private final EventBus eventBus;
    private final ManagedHostGroupResolver managedHostGroupResolver;
    /**
     * This lock is held for the whole transaction, so plan updates that go through it change host
     * and host-group relations one at a time. It is injected, so any other holder of the same
     * instance is serialized with this class too.
     */
    private final Lock updateCompliancePlanRelationLock;
    private final PlatformTransactionManager txManager;

    /**
     * Create a new UpdateFwCompliancePlanInteractorImpl.
     *
     * @param planRepository            compliance plan repository.
     * @param serverModelContextAdapterProvider     server model context adapter provider.
     * @param eventBus             event bus.
     * @param managedHostGroupResolver    managed host group resolver.
     * @param updateCompliancePlanRelationLock update compliance plan relation lock.
     * @param txManager                   transaction manager.
     */
    public UpdateFwCompliancePlanInteractorImpl(FwCompliancePlanRepository planRepository,
                                                IServerModelContextAdapterProvider serverModelContextAdapterProvider,
                                                EventBus eventBus,
                                                ManagedHostGroupResolver managedHostGroupResolver,
                                                Lock updateCompliancePlanRelationLock,
                                                PlatformTransactionManager txManager) {
        this.planRepository = planRepository;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
        this.eventBus = eventBus;
        this.managedHostGroupResolver = managedHostGroupResolver;
        this.updateCompliancePlanRelationLock = updateCompliancePlanRelationLock;
        this.txManager = txManager;
    }

    /**
     * Validation errors surface before the lock is taken, so rejected input never waits on other
     * updates. The event is posted only after the commit call returns. Its third argument records
     * whether the caller supplied the schedule-enabled flag at all, not the flag's value. The
     * finally block releases the lock whether or not the update succeeded.
     */
    @Override
    public void execute(UpdateFwCompliancePlanInput input, UpdateFwCompliancePlanOutput output)
            throws UpdateFwCompliancePlanException {
        // quick verification on input
        FwCompliancePlan basePlan = verifyInput(input);

        TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
        TransactionStatus status = null;
        FwCompliancePlan resultPlan = null;
        try {
            logger.debug("lock UpdateFwCompliancePlanInteractorImpl");
            updateCompliancePlanRelationLock.lock();

            status = txManager.getTransaction(def);

            // creates a new copy of base plan in order to compare before and after result
            FwCompliancePlan newPlan = cloneBasePlan(basePlan);

            resultPlan = update(input, newPlan);

            TransactionUtil.commit(txManager, status);
            eventBus.post(new UpdateFwCompliancePlanSuccessfullyEvent(basePlan, resultPlan,
                    input.isUpdateScheduleEnabled().isPresent()));
        } finally {
            TransactionUtil.rollback(txManager, status);
            updateCompliancePlanRelationLock.unlock();
            logger.debug("unlock UpdateFwCompliancePlanInteractorImpl");
        }
    }


    /**
     * Builds a fresh plan from the stored one field by field, so update changes only the copy and
     * basePlan keeps the pre-update values that the event compares against. Any field added to
     * FwCompliancePlan must also be copied here, or the copy that update saves will not carry it.
     */
    private FwCompliancePlan cloneBasePlan(FwCompliancePlan basePlan) {
        FwCompliancePlan plan = new FwCompliancePlan();

        plan.setId(basePlan.getId());
        plan.setName(basePlan.getName());
        plan.setDescription(basePlan.getDescription());
        plan.setInstanceId(basePlan.getInstanceId());

        plan.assignManagedHosts(basePlan.getManagedHosts());

        plan.assignManagedHostGroups(basePlan.getManagedHostGroups());
        plan.assignRelatedHostGroups(basePlan.getRelatedHostGroups());

        plan.setFwLastCheckTime(basePlan.getFwLastCheckTime());
        plan.setUpdateScheduleEnabled(basePlan.isUpdateScheduleEnabled());
        plan.setUpdateScheduledSetting(basePlan.getUpdateScheduledSetting());

        return plan;
    }

    /**
     * Runs the checks in a fixed order and stops at the first exception: fields and plan lookup,
     * then hosts, host groups, name uniqueness and finally the schedule. The adapter is fetched
     * once for the input's instance and reused for every host and host-group lookup. The loaded
     * plan is returned so that execute and checkSchedule work from the stored state.
     */
    private FwCompliancePlan verifyInput(UpdateFwCompliancePlanInput input) throws UpdateFwCompliancePlanException {
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(input.getInstanceId());
        // verify input
        FwCompliancePlan basePlan = checkFields(input);
        checkIsHostExist(input.getHostIds(), adapter);
        checkIsHostGroupExist(input.getHostGroupIds(), adapter);
        checkDuplicatePlanName(input);
        checkSchedule(input, basePlan);

        return basePlan;
    }

    private FwCompliancePlan checkFields(UpdateFwCompliancePlanInput input) throws UpdateFwCompliancePlanException {
        // verify plan id
        try {
            // This is only a numeric check. A non-numeric id such as "abc" is reported as a
            // missing plan rather than as bad input. The repository is then queried with the
            // original string, not the parsed number.
            Integer.parseInt(input.getPlanId());
        } catch (NumberFormatException e) {
            throw new CompliancePlanNotFoundException();
        }
        FwCompliancePlan basePlan = planRepository.findById(input.getPlanId());
        if (basePlan == null) {
            throw new CompliancePlanNotFoundException();
        }
        // verify plan name if present
        Optional<String> nameOpt = input.getPlanName();
        if (nameOpt.isPresent()) {
            String planName = nameOpt.get().trim();
            // The bounds apply to the trimmed value. "   " trims to empty and fails, and a
            // 300-character name fails with the arguments PlanName, 1, 255. Surrounding spaces do
            // not count toward the 255 limit.
            if (planName.isEmpty() || planName.length() > 255) {
                throw new LengthBoundaryException(Arrays.asList("PlanName", "1", "255"));
            }
            if (input.getPlanName().get().contains(",")) {
                throw new FwCompliancePlanNameWithCommaException(Arrays.asList("PlanName"));
            }
        }
        // verify description if present
        Optional<String> descOpt = input.getDescription();
        if (descOpt.isPresent()) {
            String description = descOpt.get().trim();
            // Follows the same trimmed 1 to 255 rule as the name. An absent description is left
            // unchanged, while a supplied blank one is rejected.
            if (description.isEmpty() || description.length() > 255) {
                throw new LengthBoundaryException(Arrays.asList("Description", "1", "255"));
            }
        }

        return basePlan;
    }

    /**
     * Skipped when no new name is supplied. The trimmed name is queried with like search disabled
     * for that key. Any returned plan whose id differs from the one being updated counts as a
     * clash, so a plan that keeps its own name passes. Only the content of the returned page is
     * inspected.
     */
    private void checkDuplicatePlanName(UpdateFwCompliancePlanInput input) throws UpdateFwCompliancePlanException {
        Optional<String> nameOpt = input.getPlanName();
        if (!nameOpt.isPresent()) {
            return;
        }

        String queryKey = "planName";
        QueryRequest queryRequest = new QueryRequest();
        Map<String, Object> map = new HashMap<>();
        map.put(queryKey, nameOpt.get().trim());
        queryRequest.addQueries(map);
        queryRequest.addDisableLikeSearchKey(queryKey);

        Page<FwCompliancePlan> plans = planRepository.findAll(queryRequest);
        if (plans.getContent().stream().anyMatch(p -> !p.getId().equals(input.getPlanId()))) {
            throw new DuplicateFieldValueException(Arrays.asList("PlanName"));
        }
    }

    /**
     * There are three cases. If the flag is supplied as true, a schedule is required and
     * validated. If the flag is absent and a schedule is supplied, it is validated only when the
     * stored plan already has scheduling enabled. In every other case, including a flag of false,
     * a supplied schedule is not validated. This matches update, which stores a schedule only when
     * the resulting flag is true, so an unvalidated schedule is never saved.
     */
    private void checkSchedule(UpdateFwCompliancePlanInput input, FwCompliancePlan basePlan)
            throws InvalidFwCompliancePlanInputException, InvalidDataRangeException {
        // if flag is true then ScheduledSetting must be present on the input side
        if (input.isUpdateScheduleEnabled().isPresent() && (Boolean.TRUE.equals(input.isUpdateScheduleEnabled().get()))) {
            if (!input.getUpdateSchedule().isPresent()) {
                throw new InvalidFwCompliancePlanInputException(Arrays.asList("UpdateSchedule"));
            }
            verificationWeekly(input.getUpdateSchedule().get());
        } // flag is absent but ScheduledSetting is present: check it if the original setting enables it
        else if ((!input.isUpdateScheduleEnabled().isPresent()) && input.getUpdateSchedule().isPresent() && basePlan.isUpdateScheduleEnabled()) {
            verificationWeekly(input.getUpdateSchedule().get());
        }

    }

    /**
     * The checks run in a fixed order and the first failure wins. A missing weekly part is
     * rejected before any of its fields is read.
     */
    private static void verificationWeekly(ScheduledSetting scheduledSetting)
            throws InvalidFwCompliancePlanInputException, InvalidDataRangeException {
        // Currently all use weekly type.
        EnableWeekly enableWeekly = scheduledSetting.getEnableWeekly();
        if (enableWeekly == null) {
            throw new InvalidFwCompliancePlanInputException(Arrays.asList("EnableWeekly"));
        }
        verificationBeginDate(scheduledSetting.getBeginDate());
        verificationDayOfWeek(enableWeekly.getDayOfWeek());
        verifycationHourOfDay(enableWeekly.getHourOfDay());
        verifycationMinute(enableWeekly.getMinute());
        verificationRecurrenceInterval(enableWeekly.getRecurrenceInterval());
    }

    private static void verificationBeginDate(String beginDate)
            throws InvalidFwCompliancePlanInputException {
        // Null is rejected explicitly before the date check. Otherwise the value must pass
        // DateUtil.isValidDate with the yyyy-MM-dd pattern.
        if (beginDate == null || !DateUtil.isValidDate(beginDate, "yyyy-MM-dd")) {
            throw new InvalidFwCompliancePlanInputException(Arrays.asList("BeginDate"));
        }
    }

    /**
     * Applies only the supplied fields to the copy, storing the trimmed name and description that
     * checkFields measured. The schedule-enabled flag is set before the schedule test. So a
     * request that turns scheduling on and supplies a schedule stores both, while one that turns
     * it off leaves the earlier schedule in place on the copy.
     */
    private FwCompliancePlan update(UpdateFwCompliancePlanInput input, FwCompliancePlan basePlan) {
        // update field
        input.getPlanName().ifPresent(name -> basePlan.setName(name.trim()));
        input.getDescription().ifPresent(desc -> basePlan.setDescription(desc.trim()));
        input.isUpdateScheduleEnabled().ifPresent(basePlan::setUpdateScheduleEnabled);
        if (Boolean.TRUE.equals(basePlan.isUpdateScheduleEnabled()) && input.getUpdateSchedule().isPresent()) {
            basePlan.setUpdateScheduledSetting(input.getUpdateSchedule().get());
        }

        // A null list leaves the hosts unchanged. An empty list is not null, so it is passed on to
        // assignManagedHosts.
        if (input.getHostIds() != null) {
            basePlan.assignManagedHosts(input.getHostIds());
        }
        // Related host groups are recomputed from the supplied ids whenever the managed groups
        // change, which keeps the two assignments in step. Both are left alone when the host group
        // ids are null.
        if (input.getHostGroupIds() != null) {
            basePlan.assignManagedHostGroups(input.getHostGroupIds());
            basePlan.assignRelatedHostGroups(resolveRelatedHostGroups(input.getHostGroupIds(), input.getInstanceId()));
        }

        // update plan
        return planRepository.save(basePlan);
    }

    /**
     * The LinkedHashSet drops repeated ids while keeping first-seen order before the resolver
     * runs, so [3, 1, 3] becomes [3, 1].
     */
    private List<Integer> resolveRelatedHostGroups(List<Integer> hostGroups, Integer instanceId) {
        Set<Integer> hostGroupIds = new LinkedHashSet<>();
        hostGroupIds.addAll(hostGroups);

        return managedHostGroupResolver.resolve(hostGroupIds, instanceId);
    }

    /**
     * A null list means no host change and skips the check. Ids are checked in list order and the
     * stream stops at the first unresolved one, which is reported with the arguments Host and the
     * id. For [5, 9, 12] where 9 and 12 are missing, the exception names 9.
     */
    private void checkIsHostExist(List<Integer> hostOids, ServerModelContextAdapter adapter) throws IdNotFoundException {
        if (hostOids == null) {
            return;
        }

        Optional<Integer> missingHostOid = hostOids.stream().filter(id -> getHostObject(id, adapter) == null).findFirst();
        if (missingHostOid.isPresent()) {
            throw new IdNotFoundException(Arrays.asList("Host", String.valueOf(missingHostOid.get())));
        }
    }

    /**
     * Applies the same first-missing rule to host groups, with Host group as the first exception
     * argument.
     */
    private void checkIsHostGroupExist(List<Integer> hostGroupOids, ServerModelContextAdapter adapter)
            throws IdNotFoundException {
        if (hostGroupOids == null) {
            return;
        }

        Optional<Integer> missingHostGroupOid = hostGroupOids.stream().filter(id -> getHostGroupObject(id, adapter) == null).findFirst();
        if (missingHostGroupOid.isPresent()) {
            throw new IdNotFoundException(Arrays.asList("Host group", String.valueOf(missingHostGroupOid.get())));
        }
    }

    /**
     * Resolves in two steps: the oid to an object key, then the key to a host. If either step
     * fails, the oid is logged and null is returned, which checkIsHostExist treats as a missing
     * host.
     */
    private IHostObject getHostObject(Integer oid, ServerModelContextAdapter adapter) {
        String key = adapter.getObjectKey(oid);
        if (key == null) {
            logger.warn("Failed to get object key [{}]", oid);
            return null;
        }

        IHostObject hostObj = adapter.getHost(key);
        if (hostObj == null) {
            logger.warn("Failed to get host object [{}]", oid);
        }
        return hostObj;
    }

    /**
     * Performs the same two-step lookup for host groups. Each Integer from the list is unboxed
     * into the int parameter.
     */
    private IHostgroupObject getHostGroupObject(int oid, ServerModelContextAdapter adapter) {
        String key = adapter.getObjectKey(oid);
        if (key == null) {
            logger.warn("Failed to get object key [{}]", oid);
            return null;
        }

        IHostgroupObject hostGroupObj = adapter.getHostgroup(key);
        if (hostGroupObj == null) {
            logger.warn("Failed to get host group object [{}]", oid);
        }
        return hostGroupObj;
    }

    /**
     * Applies three rules, each raising the same DayOfWeek error. The list must be non-null and
     * non-empty, every entry must be in FwCompliancePlanConsts.DAY_OF_WEEK_FORMAT, and no entry
     * may repeat. A list naming the same valid day twice has size 2 but one distinct value, so it
     * fails the last rule.
     */
    private static void verificationDayOfWeek(List<String>  dayOfWeek) throws InvalidFwCompliancePlanInputException {
        if (dayOfWeek == null || dayOfWeek.isEmpty()){
            throw new InvalidFwCompliancePlanInputException(Arrays.asList("DayOfWeek"));
        }
        if (!dayOfWeek.stream()
                .allMatch(FwCompliancePlanConsts.DAY_OF_WEEK_FORMAT::contains)) {
            throw new InvalidFwCompliancePlanInputException(Arrays.asList("DayOfWeek"));
        }
        if (dayOfWeek.size() != dayOfWeek.stream().distinct().count()) {
            throw new InvalidFwCompliancePlanInputException(Arrays.asList("DayOfWeek"));
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, blank, space-padded or non-numeric
     * text, which becomes an InvalidFwCompliancePlanInputException. A number outside MIN_HOUR to
     * MAX_HOUR instead raises an InvalidDataRangeException carrying both bounds. The catch does
     * not intercept it because it handles only NumberFormatException.
     */
    private static void verifycationHourOfDay(String hour) throws InvalidFwCompliancePlanInputException, InvalidDataRangeException {
        try {
            int hourInt = Integer.parseInt(hour);
            if (hourInt < FwCompliancePlanConsts.MIN_HOUR || hourInt > FwCompliancePlanConsts.MAX_HOUR) {
                throw new InvalidDataRangeException(Arrays.asList("HourOfDay", String.valueOf(FwCompliancePlanConsts.MIN_HOUR), String.valueOf(FwCompliancePlanConsts.MAX_HOUR)));
            }
        } catch (NumberFormatException e) {
            throw new InvalidFwCompliancePlanInputException(Arrays.asList("HourOfDay"));
        }
    }

    /**
     * Follows the same pattern as the hour check, using the minute bounds and the Minute field
     * name.
     */
    private static void verifycationMinute(String minute) throws InvalidFwCompliancePlanInputException, InvalidDataRangeException {
        try {
            int minuteInt = Integer.parseInt(minute);
            if (minuteInt < FwCompliancePlanConsts.MIN_MINUTE || minuteInt > FwCompliancePlanConsts.MAX_MINUTE) {
                throw new InvalidDataRangeException(Arrays.asList("Minute", String.valueOf(FwCompliancePlanConsts.MIN_MINUTE), String.valueOf(FwCompliancePlanConsts.MAX_MINUTE)));
            }
        } catch (NumberFormatException e) {
            throw new InvalidFwCompliancePlanInputException(Arrays.asList("Minute"));
        }
    }

    /**
     * Follows the same pattern for the recurrence interval. Unparseable text is invalid input, and
     * a parsed number outside the interval bounds is a range error that names both limits.
     */
    private static void verificationRecurrenceInterval(String recurrenceInterval)
            throws InvalidFwCompliancePlanInputException, InvalidDataRangeException {
        try {
            int interval = Integer.parseInt(recurrenceInterval);
            if (interval < FwCompliancePlanConsts.MIN_RECURRENCE_INTERVAL || interval > FwCompliancePlanConsts.MAX_RECURRENCE_INTERVAL) {
                throw new InvalidDataRangeException(
                        Arrays.asList("RecurrenceInterval", String.valueOf(FwCompliancePlanConsts.MIN_RECURRENCE_INTERVAL), String.valueOf(FwCompliancePlanConsts.MAX_RECURRENCE_INTERVAL)));
            }
        } catch (NumberFormatException e) {
            throw new InvalidFwCompliancePlanInputException(Arrays.asList("RecurrenceInterval"));
        }
    }

}
