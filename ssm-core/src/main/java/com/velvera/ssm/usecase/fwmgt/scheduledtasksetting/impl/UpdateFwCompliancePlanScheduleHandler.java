/*
 * Keeps per-host scheduled "update firewall by compliance" task settings in step with firewall
 * compliance plans as they are created, updated or deleted on a Guava event bus. Create and update
 * events both run handleEvent. It resolves the hosts the plan manages before and after the change,
 * then, under a shared lock and in one transaction, updates existing host settings, deletes the
 * settings of hosts that left the plan and creates settings for hosts that have none. Delete
 * events run handleDeleteEvent, which removes the settings of the deleted plan's hosts in its own
 * transaction without taking the lock. In both paths a host's setting is removed only when its
 * compliance record is linked to exactly one plan, and failures inside the transactional part are
 * rolled back and logged rather than rethrown.
 */
package com.velvera.ssm.usecase.fwmgt.scheduledtasksetting.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.dao.util.TransactionUtil;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceOfPlanRelation;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.repository.host.impl.HostSpecification;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.usecase.fwmgt.PlanManagedHostResolver;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanSuccessfullyEvent;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanSuccessfullyEvent;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanSuccessfullyEvent;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class UpdateFwCompliancePlanScheduleHandler {
    /**
     * Format of the TargetNotFoundException message; %s receives the set of host oids that are
     * missing from the host detail view.
     */
    private static final String CANNOT_FIND_THE_TARGET_HOSTS = "Cannot find the target hosts, host oids: %s";
    /**
     * The type id as a string, used both as the task type of settings created here and as the
     * filter when settings are looked up, so the settings this class creates are the ones its
     * queries find.
     */
    private static final String UPDATE_FW_BY_COMPLIANCE_VALUE = String.valueOf(TypeIDEnum.UPDATE_FW_BY_COMPLIANCE_RESULT_ID.getValue());
    private static Logger logger = LoggerFactory.getLogger(UpdateFwCompliancePlanScheduleHandler.class);

    private final PlanManagedHostResolver planManagedHostResolver;
    private final PlatformTransactionManager txManager;
    private final Lock updateFwCompliancePlanScheduleLock;
    private final ScheduledTaskSettingRepository scheduledTaskSettingRepository;
    private final CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractor;
    private final UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractor;
    private final DeleteScheduledTaskSettingInteractor deleteScheduledTaskSettingInteractor;
    private final FwComplianceRepository fwComplianceRepository;
    private final HostsRepository hostRepository;

    private static final String HANDLE = "Handle {}...";
    private static final String COMPLIANCE_ID = "complianceId";
    private static final String HOST_OBJ_ID = "hostObjectId";

    /**
     * Selects which branches of handleEvent run: a create always refreshes existing settings,
     * while an update does so only when the event reports a schedule.
     */
    private enum EventType {
        EVENT_CREATE,
        EVENT_UPDATE
    }
    
    public UpdateFwCompliancePlanScheduleHandler(final PlanManagedHostResolver planManagedHostResolver,
                                                 final PlatformTransactionManager txManager,
                                                 final Lock updateFwCompliancePlanScheduleLock,
                                                 final ScheduledTaskSettingRepository scheduledTaskSettingRepository, 
    		                                     final CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractor, 
    		                                     final UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractor,
                                                 final DeleteScheduledTaskSettingInteractor deleteScheduledTaskSettingInteractor,
                                                 final FwComplianceRepository fwComplianceRepository,
                                                 final HostsRepository hostRepository) {
        this.planManagedHostResolver = planManagedHostResolver;
        this.txManager = txManager;
        this.updateFwCompliancePlanScheduleLock = updateFwCompliancePlanScheduleLock;
        this.scheduledTaskSettingRepository = scheduledTaskSettingRepository;
        this.createScheduledTaskSettingInteractor = createScheduledTaskSettingInteractor;
        this.updateScheduledTaskSettingInteractor = updateScheduledTaskSettingInteractor;
        this.deleteScheduledTaskSettingInteractor = deleteScheduledTaskSettingInteractor;
        this.fwComplianceRepository = fwComplianceRepository;
        this.hostRepository = hostRepository;
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(final CreateFwCompliancePlanSuccessfullyEvent createFwCompliancePlanSuccessfullyEvent) {
        logger.debug(HANDLE, createFwCompliancePlanSuccessfullyEvent.getClass().getSimpleName());
        final FwCompliancePlan beforePlan = createFwCompliancePlanSuccessfullyEvent.getBeforeFwCompliancePlan();
        final FwCompliancePlan afterPlan = createFwCompliancePlanSuccessfullyEvent.getAfterFwCompliancePlan();
        // Create events carry no schedule-present flag; null is passed because the EVENT_CREATE
        // branches never read it.
        handleEvent(beforePlan, afterPlan, EventType.EVENT_CREATE, null);
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(final UpdateFwCompliancePlanSuccessfullyEvent updateFwCompliancePlanSuccessfullyEvent) {
        logger.debug(HANDLE, updateFwCompliancePlanSuccessfullyEvent.getClass().getSimpleName());
        final FwCompliancePlan beforePlan = updateFwCompliancePlanSuccessfullyEvent.getBeforeFwCompliancePlan();
        final FwCompliancePlan afterPlan = updateFwCompliancePlanSuccessfullyEvent.getAfterFwCompliancePlan();
        handleEvent(beforePlan, afterPlan, EventType.EVENT_UPDATE, updateFwCompliancePlanSuccessfullyEvent.isSchedulePresent());
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(final DeleteFwCompliancePlanSuccessfullyEvent deleteFwCompliancePlanSuccessfullyEvent) {
        logger.debug(HANDLE, deleteFwCompliancePlanSuccessfullyEvent.getClass().getSimpleName());
        final FwCompliancePlan plan = deleteFwCompliancePlanSuccessfullyEvent.getFwCompliancePlan();
        handleDeleteEvent(plan);
    }

    public void handleEvent(final FwCompliancePlan beforePlan,
                            final FwCompliancePlan afterPlan,
                            final EventType eventType,
                            final Boolean isSchedulePresent) {
        final ScheduledSetting scheduledSetting = afterPlan.getUpdateScheduledSetting();
        final boolean isEnabled = afterPlan.isUpdateScheduleEnabled();
        // Both plans are resolved before the lock is taken and outside the transaction; each list
        // is read back from the map by the same plan object that was passed in.
        final Map<FwCompliancePlan, List<Integer>> befoerHostOidsByPlan = planManagedHostResolver.resolve(Arrays.asList(beforePlan));
        final  List<Integer> beforeResolvedHostOids = befoerHostOidsByPlan.get(beforePlan);

        final Map<FwCompliancePlan, List<Integer>> hostOidsByPlan = planManagedHostResolver.resolve(Arrays.asList(afterPlan));
        final  List<Integer> resolvedHostOids = hostOidsByPlan.get(afterPlan);
        
        final TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
        TransactionStatus status = null;
        try {
            updateFwCompliancePlanScheduleLock.lock();
            logger.debug("lock UpdateFwCompliancePlanScheduleHandler, plan name: {}", afterPlan.getName());
            status = txManager.getTransaction(def);

            // Existing settings of this task type for the plan's current hosts, grouped by their
            // first target parsed as an integer. Settings are created with a single host target,
            // so that target is the host. A host with several settings forms a group of several,
            // and only the first of them is updated below.
            final List<ScheduledTaskSetting> scheduledTaskSettings = findScheduledSettingsByHostOids(resolvedHostOids);
            final Map<Integer, List<ScheduledTaskSetting>> scheduledHostsMaps = scheduledTaskSettings.stream()
                    .collect(Collectors.groupingBy(s -> Integer.valueOf(s.getTargets().get(0))));
            
            // Plan hosts that have no setting yet; only these get new settings, so hosts that
            // already have one are not given another.
            final List<Integer> notScheduledHosts = resolvedHostOids.stream()
                    .filter(h -> !scheduledHostsMaps.containsKey(h))
                    .collect(Collectors.toList());

            // Hosts managed before the change but not after it. Example: before {1,2,3} and after
            // {2,3,4} give [1]; hosts 2 and 3 keep their settings, host 4 ends up in
            // notScheduledHosts and host 1 becomes a removal candidate.
            final List<Integer> diffHostOids = Sets.difference(Sets.newHashSet(beforeResolvedHostOids), Sets.newHashSet(resolvedHostOids))
                    .stream().collect(Collectors.toList());

            // A departed host's setting is removed only if its compliance record is linked to a
            // single plan, so a host still covered by another plan keeps its setting.
            final List<Integer> needToRemoveHostOids = getNeedToRemoveHostOids(diffHostOids);        
            final List<ScheduledTaskSetting>  needToRemoveScheduledTaskSettings = findScheduledSettingsByHostOids(needToRemoveHostOids);

            // Existing settings are refreshed on a create, or on an update only when the event
            // flag is true; a null flag counts as false. The check throws TargetNotFoundException
            // if any scheduled host is gone from the host view, which rolls back the whole
            // transaction.
            if (eventType == EventType.EVENT_CREATE || (eventType == EventType.EVENT_UPDATE && isSchedulePresent != null && isSchedulePresent)) {
                checkTargetsExist(new ArrayList<>(scheduledHostsMaps.keySet()));
                for (final List<ScheduledTaskSetting> settings : scheduledHostsMaps.values()) {
                    final UpdateScheduledTaskSettingInput input = new UpdateScheduledTaskSettingInput();
                    input.setSettingId(settings.get(0).getSettingId());
                    // The schedule is sent only when enabling; for a disabled plan the input
                    // carries just the enabled flag.
                    input.setEnabled(isEnabled);
                    if (isEnabled) {
                        input.setScheduledSetting(scheduledSetting);
                    }
                    updateScheduledTaskSettingInteractor.execute(input, UpdateScheduledTaskSettingOutput.NO_OUTPUT);
                }
            }

            // Deletion runs regardless of the event type or whether the plan is enabled.
            for(final ScheduledTaskSetting settings: needToRemoveScheduledTaskSettings) {
                final DeleteScheduledTaskSettingInput input = new DeleteScheduledTaskSettingInput();
                input.setSettingId(settings.getSettingId());
                deleteScheduledTaskSettingInteractor.execute(input, DeleteScheduledTaskSettingOutput.NO_OUTPUT);
            }

            // New settings are created only for an enabled plan. For an update they are also
            // created when the plan carries a schedule, even if the event flag is not set. Because
            // && binds tighter than ||, the last test reads as (update and schedule not null).
            if (Boolean.TRUE.equals(isEnabled) && (eventType == EventType.EVENT_CREATE
                    || (eventType == EventType.EVENT_UPDATE && isSchedulePresent!= null && isSchedulePresent)
                    || eventType == EventType.EVENT_UPDATE && scheduledSetting != null)) {
                checkTargetsExist(notScheduledHosts);
                for (int host : notScheduledHosts) {
                    final CreateScheduledTaskSettingInput input = new CreateScheduledTaskSettingInput();
                    input.setEnabled(isEnabled);
                    input.setTargets(Arrays.asList(String.valueOf(host)));
                    input.setTypeId(UPDATE_FW_BY_COMPLIANCE_VALUE);
                    input.setScheduledSetting(scheduledSetting);
                    // The name joins the type name, an underscore and the current time value.
                    // Duplicate-name checking is turned off, so settings created in one run may
                    // share a name whenever the time value does not change between iterations.
                    input.setName(StringUtil.apendStrings(TypeIDEnum.UPDATE_FW_BY_COMPLIANCE_RESULT_ID.getName(), "_", DateUtil.getNow().getTime()));
                    input.setParams("{}");
                    input.setIsCheckDuplicateName(false);
                    final CreateScheduledTaskSettingOutput output = new CreateScheduledTaskSettingOutput();
                    createScheduledTaskSettingInteractor.execute(input, output);
                }
            }
            // The commit is reached only after every update, delete and create has succeeded. Any
            // exception, including TargetNotFoundException from either check, skips it, and all of
            // the changes are rolled back together.
            TransactionUtil.commit(txManager, status);
        } catch (Exception e) {
            TransactionUtil.rollback(txManager, status);
            // The exception is logged and swallowed, so the code that posted the event sees no
            // failure.
            logger.warn("Failed to update scheduled task settings of hosts in plan, plan id: {}",
                afterPlan.getId(), e);
        } finally {
            logger.debug("unlock UpdateFwCompliancePlanScheduleHandler, plan name: {}", afterPlan.getName());
            // Released in finally so the lock is freed on success and on failure alike.
            updateFwCompliancePlanScheduleLock.unlock();
        }
    }
    
    /**
     * Throws when any target host oid has no row in the host detail view. It compares counts first
     * and works out the missing oids only on a mismatch. Example: targets [5,6] with only host 5
     * found give a message listing [6]. An empty list returns at once without a query.
     */
    private void checkTargetsExist(final List<Integer> targets) throws TargetNotFoundException {
        if (targets.isEmpty()) {
            return;
        }
        final Map<String, Object> map = new HashMap<>();
        map.put(HOST_OBJ_ID, targets);
        final QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQueries(map);
        final ISpecification<SsmViewHostdetail> hostDetailSpec = new HostSpecification();
        final Specification<SsmViewHostdetail> spec = hostDetailSpec.createSpec(queryRequest);
        final List<SsmViewHostdetail> hosts = hostRepository.findAll(spec);

        if (hosts.size() != targets.size()) {
            final Set<Integer> existHostOids = hosts.stream().map(SsmViewHostdetail::getHostObjectId).collect(Collectors.toSet());
            final Set<Integer> diffHostOids = Sets.difference(Sets.newHashSet(targets), existHostOids);
            throw new TargetNotFoundException(String.format(CANNOT_FIND_THE_TARGET_HOSTS, diffHostOids.toString()));
        }
    }
    
    /**
     * Removes the settings of each host of a deleted plan whose compliance is linked to only one
     * plan. Unlike handleEvent, it resolves the hosts inside the transaction and takes no lock.
     */
    public void handleDeleteEvent(final FwCompliancePlan plan) {
        final TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
        TransactionStatus status = null;        
        try {
            status = txManager.getTransaction(def);
            
            final Map<FwCompliancePlan, List<Integer>> hostOidsByPlan = planManagedHostResolver.resolve(Arrays.asList(plan));
            final  List<Integer> resolvedHostOids = hostOidsByPlan.get(plan);
            
            final List<Integer> needToRemoveHostOids = getNeedToRemoveHostOids(resolvedHostOids);
            final List<ScheduledTaskSetting> needToRemoveScheduledTaskSettings = findScheduledSettingsByHostOids(needToRemoveHostOids);

            for (final ScheduledTaskSetting settings : needToRemoveScheduledTaskSettings) {
                final DeleteScheduledTaskSettingInput input = new DeleteScheduledTaskSettingInput();
                input.setSettingId(settings.getSettingId());
                deleteScheduledTaskSettingInteractor.execute(input, DeleteScheduledTaskSettingOutput.NO_OUTPUT);
            }
            TransactionUtil.commit(txManager, status);
        } catch (Exception e) {
            TransactionUtil.rollback(txManager, status);
            logger.warn("Failed to delete scheduled task settings of hosts in plan, plan id: {}",
                plan.getId(), e);
        }
    }
    
    /**
     * Looks up settings of the firewall-update task type that target any of the given hosts. An
     * empty list returns an empty result at once instead of sending an empty filter. Only the
     * content of the page that findAll returns is used.
     */
    private List<ScheduledTaskSetting> findScheduledSettingsByHostOids(final List<Integer> resolvedHostOids) {
        if (resolvedHostOids.isEmpty()) {
            return Collections.emptyList();
        }

        final QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQueries(ImmutableMap.of("taskTypeId", UPDATE_FW_BY_COMPLIANCE_VALUE, "targetResourceObjectIds", resolvedHostOids));
        final Page<ScheduledTaskSetting> scheduledTaskSettingPage = scheduledTaskSettingRepository.findAll(queryRequest);
        return scheduledTaskSettingPage.getContent();
    }

    /**
     * Maps host oids to their compliance records, then keeps the hosts whose compliance is linked
     * to exactly one plan. Empty input, or no compliance records, yields an empty list without
     * querying plan relations.
     */
    private List<Integer> getNeedToRemoveHostOids(final List<Integer> resolvedHostOids) {
        if (resolvedHostOids.isEmpty()) {
            return Collections.emptyList();
        }
        
        final Map<Integer, Integer> complianceIdAndHostOid = getRelationOfComplianceIdAndHostOid(resolvedHostOids);
        if (complianceIdAndHostOid.isEmpty()) {
            return Collections.emptyList();
        }
        return findHostsOnlyBelongToOnePlan(complianceIdAndHostOid);
    }
    
    /**
     * Counts plan relations per compliance id and maps each compliance with a count of 1 back to
     * its host. Example: compliance 10 (host 1) linked to one plan and compliance 11 (host 2)
     * linked to two plans give [1]. A compliance with no relations is absent from the grouping, so
     * its host is not returned.
     */
    private List<Integer> findHostsOnlyBelongToOnePlan(final Map<Integer, Integer> complianceIdAndHostOid) {
        final QueryRequest queryComplianceIdRequest = new QueryRequest();
        queryComplianceIdRequest.addQuery(new Pair<>(COMPLIANCE_ID, complianceIdAndHostOid.keySet()));
        final Map<Integer, Long> countPlanOfComplianceIds = fwComplianceRepository.findPlanRelations(queryComplianceIdRequest)
            .getContent().stream()
            .collect(Collectors.groupingBy(FwComplianceOfPlanRelation::getFwComplianceId, Collectors.counting()));
        
        return countPlanOfComplianceIds.entrySet().stream()
            .filter(ele->ele.getValue() == 1)
            .map(ele->complianceIdAndHostOid.get(ele.getKey()))
            .collect(Collectors.toList());
    }
    
    /**
     * Builds a map from compliance id to host oid out of the compliance records of the given
     * hosts. Collectors.toMap throws IllegalStateException if two records share an id, and several
     * compliances of one host each map to that same host.
     */
    private Map<Integer, Integer> getRelationOfComplianceIdAndHostOid(final List<Integer> resolvedHostOids) {
        final QueryRequest queryHostOidRequest = new QueryRequest();
        queryHostOidRequest.addQuery(new Pair<>(HOST_OBJ_ID, resolvedHostOids));
        
        return fwComplianceRepository.findAll(queryHostOidRequest)
            .getContent().stream()
            .collect(Collectors.toMap(FwCompliance::getId, FwCompliance::getHostOid));
    }

}
