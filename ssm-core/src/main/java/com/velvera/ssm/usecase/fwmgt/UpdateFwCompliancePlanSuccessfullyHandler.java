package com.velvera.ssm.usecase.fwmgt;

import com.google.common.collect.Sets;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.util.TransactionUtil;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceOfPlanRelation;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanSuccessfullyEvent;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanSuccessfullyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * The Class UpdateFwCompliancePlanSuccessfullyHandler.
 * Listens for update firmware compliance plan successfully event.
 */
public class UpdateFwCompliancePlanSuccessfullyHandler {

    /** The logger of this class. */
    private static Logger logger = LoggerFactory.getLogger(UpdateFwCompliancePlanSuccessfullyHandler.class);

    /** The PlanManagedHostResolver that resolves hosts which managed by a firmware compliance plan. */
    private final PlanManagedHostResolver planManagedHostResolver;

    /** The firmware compliance repository. */
    private final FwComplianceRepository fwComplianceRepository;

    /** Used to manage spring transaction processes. */
    private final PlatformTransactionManager txManager;

    /** The lock for updating compliance plan relation. */
    private final Lock updateCompliancePlanRelationLock;

    /**
     * Instantiates a new update firmware compliance plan successfully handler.
     *
     * @param planManagedHostResolver the plan managed host resolver
     * @param fwComplianceRepository the firmware compliance repository
     * @param txManager the transaction manager
     * @param updateCompliancePlanRelationLock the lock of updating compliance plan relation
     */
    public UpdateFwCompliancePlanSuccessfullyHandler(
            PlanManagedHostResolver planManagedHostResolver,
            FwComplianceRepository fwComplianceRepository,
            PlatformTransactionManager txManager,
            Lock updateCompliancePlanRelationLock) {
        this.planManagedHostResolver = planManagedHostResolver;
        this.fwComplianceRepository = fwComplianceRepository;
        this.txManager = txManager;
        this.updateCompliancePlanRelationLock = updateCompliancePlanRelationLock;
    }

    /**
     * Handle updating an existed firmware compliance plan successfully event.
     *
     * @param event the update firmware compliance plan successfully event.
     */
    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwCompliancePlanSuccessfullyEvent event) {

        logger.debug("Handle {}...", event.getClass().getSimpleName());

        FwCompliancePlan beforePlan = event.getBeforeFwCompliancePlan();
        FwCompliancePlan afterPlan = event.getAfterFwCompliancePlan();
        handleEvent(beforePlan, afterPlan);
    }

    /**
     * Handle firmware compliance plan successfully event.
     *
     * @param event the create firmware compliance plan successfully event.
     */
    @AllowConcurrentEvents
    @Subscribe
    public void handle(CreateFwCompliancePlanSuccessfullyEvent event) {

        logger.debug("Handle {}...", event.getClass().getSimpleName());

        FwCompliancePlan beforePlan = event.getBeforeFwCompliancePlan();
        FwCompliancePlan afterPlan = event.getAfterFwCompliancePlan();
        handleEvent(beforePlan, afterPlan);
    }

    /**
     * Host resolution runs before the lock is taken, so only the database reconciliation is
     * serialized. The steps under the lock are: make sure every resolved host has a compliance,
     * then bring the plan's relations in line with exactly those compliances.
     */
    private void handleEvent(FwCompliancePlan beforePlan, FwCompliancePlan fwCompliancePlan) {
        Map<FwCompliancePlan, List<Integer>> hostOidsByPlan = planManagedHostResolver
                .resolve(Arrays.asList(fwCompliancePlan));
        List<Integer> resolvedHostOids = hostOidsByPlan.get(fwCompliancePlan);

        TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
        TransactionStatus status = null;
        try {
            // Handlers carry @AllowConcurrentEvents, so the event bus may run several at once. The
            // shared lock keeps their read-compare-write steps from interleaving; otherwise two
            // plans could both see a host as lacking a compliance and both create one.
            updateCompliancePlanRelationLock.lock();
            logger.debug("lock UpdateFwCompliancePlanSuccessfullyHandler, plan name: {}", fwCompliancePlan.getName());
            // The transaction starts after the lock is held, and it is committed or rolled back
            // before the finally block releases the lock. The next holder therefore reads
            // committed rows.
            status = txManager.getTransaction(def);

            // This must run before the relation comparison, because compliances created here have
            // to appear in the latest list the relations are compared against.
            List<FwCompliance> existedCompliances = addNewCompliancesIfOldNotExisted(resolvedHostOids);
            List<FwComplianceOfPlanRelation> relations = findRelationsByPlan(fwCompliancePlan);
            List<FwComplianceOfPlanRelation> shouldAddRelations = compareAddRelations(fwCompliancePlan.getId(),
                    relations, existedCompliances);
            List<FwComplianceOfPlanRelation> shouldRemoveRelations = compareRemoveRelations(relations,
                    existedCompliances);
            updateRelation(shouldAddRelations, shouldRemoveRelations);

            TransactionUtil.commit(txManager, status);
        } catch (Exception e) {
            // Any failure undoes both the newly saved compliances and the relation changes. The
            // exception is only logged, so the event bus caller never sees it.
            TransactionUtil.rollback(txManager, status);
            logger.warn("Failed to update firmware compliance plan, plan id: {}", fwCompliancePlan.getId(), e);
            return;
        } finally {
            logger.debug("unlock UpdateFwCompliancePlanSuccessfullyHandler, plan name: {}", fwCompliancePlan.getName());
            updateCompliancePlanRelationLock.unlock();
        }
    }

    /**
     * Update relation between plan and compliances.
     *
     * @param shouldAddRelations the should add relations
     * @param shouldRemoveRelations the should remove relations
     */
    private void updateRelation(List<FwComplianceOfPlanRelation> shouldAddRelations,
            List<FwComplianceOfPlanRelation> shouldRemoveRelations) {

        // Empty lists skip the repository call entirely.
        if (!shouldAddRelations.isEmpty()) {
            fwComplianceRepository.saveRelation(shouldAddRelations);
        }
        if (!shouldRemoveRelations.isEmpty()) {
            fwComplianceRepository.deletePlanRelations(shouldRemoveRelations);
        }
    }

    /**
     * Find the relations between a plan and it's compliances.
     *
     * @param fwCompliancePlan the fw compliance plan
     * @return the list of relations
     */
    private List<FwComplianceOfPlanRelation> findRelationsByPlan(FwCompliancePlan fwCompliancePlan) {
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQuery(new Pair<>("planId", Arrays.asList(fwCompliancePlan.getId())));
        return fwComplianceRepository.findPlanRelations(queryRequest).getContent();
    }

    /**
     * Add new FwCompliances if FwCompliances do not exist. And remove compliances with was not use.
     *
     * @param resolvedHostOids the host oid of the plan resolved
     * @return the new FwCompliances
     */
    private List<FwCompliance> addNewCompliancesIfOldNotExisted(List<Integer> resolvedHostOids) {
        // Do nothing if resolvedHostOids is empty, means won't operate any fw compliance.
        if (resolvedHostOids.isEmpty()) {
            // With no resolved hosts the latest list is empty. Later steps then remove every
            // relation the plan has and add none.
            return Collections.emptyList();
        }

        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQuery(new Pair<>("hostObjectId", resolvedHostOids));
        Page<FwCompliance> pageOfCompliance = fwComplianceRepository.findAll(queryRequest);
        // Copied so the list can be appended to and filtered below.
        List<FwCompliance> existedCompliances = new ArrayList<FwCompliance>(pageOfCompliance.getContent());
        logger.debug("existedCompliances size: {}", existedCompliances.size());
        Set<Integer> existedHostOids = existedCompliances.stream().map(FwCompliance::getHostOid)
                .collect(Collectors.toSet());
        List<Integer> newHostOids = new ArrayList<Integer>(resolvedHostOids);
        // Example: resolved hosts [1, 2, 3] and existing compliances for hosts {2, 3} give
        // newHostOids [1].
        newHostOids.removeAll(existedHostOids);
        if (!newHostOids.isEmpty()) {
            List<FwCompliance> emptyCompliances = createEmptyCompliances(newHostOids);
            // The returned saved entities are kept, not the unsaved instances.
            List<FwCompliance> savedCompliances = fwComplianceRepository.save(emptyCompliances);
            existedCompliances.addAll(savedCompliances);
        }

        List<Integer> removeHostOids = new ArrayList<>(existedHostOids);
        removeHostOids.removeAll(resolvedHostOids);
        // Drop the compliances of hosts that are not managed by the plan.
        existedCompliances.removeIf(comp -> removeHostOids.contains(comp.getHostOid()));
        return existedCompliances;
    }

    /**
     * Compare which relations need to add to database.
     *
     * @param planIdStr the plan id
     * @param existedRelations the existed relations
     * @param latestCompliances the latest compliances relate to the plan
     * @return the list of relations which need to add to database
     */
    private List<FwComplianceOfPlanRelation> compareAddRelations(String planIdStr,
            List<FwComplianceOfPlanRelation> existedRelations, List<FwCompliance> latestCompliances) {

        // Compare which relations need to add to database.
        Set<Integer> newRelationComplianceIds = latestCompliances.stream().map(FwCompliance::getId)
                .collect(Collectors.toSet());
        Set<Integer> relationComplianceIds = existedRelations.stream()
                .map(FwComplianceOfPlanRelation::getFwComplianceId).collect(Collectors.toSet());
        // Example: latest compliance ids {10, 11, 12} and related ids {11, 13} give {10, 12} to
        // add. The removal side would give {13}.
        Set<Integer> shouldAddRelationIds = Sets.difference(newRelationComplianceIds, relationComplianceIds);

        return shouldAddRelationIds.stream().map(complianceId -> {
            FwComplianceOfPlanRelation relation = new FwComplianceOfPlanRelation();
            // planIdStr must parse as an int. A NumberFormatException reaches the catch in
            // handleEvent and rolls the transaction back.
            relation.setPlanId(Integer.parseInt(planIdStr));
            relation.setFwComplianceId(complianceId);
            return relation;
        }).collect(Collectors.toList());
    }

    /**
     * compare which relations need to remove from database.
     *
     * @param existedRelations the existed relations
     * @param latestCompliances the latest compliances relate to the plan
     * @return the list of relation which need to remove from database
     */
    private List<FwComplianceOfPlanRelation> compareRemoveRelations(List<FwComplianceOfPlanRelation> existedRelations,
            List<FwCompliance> latestCompliances) {

        // Compare which relations need to remove from database.
        Set<Integer> newRelationComplianceIds = latestCompliances.stream().map(FwCompliance::getId)
                .collect(Collectors.toSet());
        Set<Integer> relationComplianceIds = existedRelations.stream()
                .map(FwComplianceOfPlanRelation::getFwComplianceId).collect(Collectors.toSet());
        Set<Integer> shouldRemoveRelationIds = Sets.difference(relationComplianceIds, newRelationComplianceIds);
        // The existing relation objects are returned, not new ones, so deletion acts on the
        // records that were read.
        List<FwComplianceOfPlanRelation> removeRelations = new ArrayList<>(existedRelations);
        removeRelations.removeIf(relation -> !shouldRemoveRelationIds.contains(relation.getFwComplianceId()));
        return removeRelations;
    }

    /**
     * Creates the empty compliances.
     *
     * @param hostObjectIds the host object Ids
     * @return the list of empty compliances
     */
    private static List<FwCompliance> createEmptyCompliances(List<Integer> hostObjectIds) {
        return hostObjectIds.stream().map(hostOid -> {
            FwCompliance fwCompliance = new FwCompliance(hostOid);
            // A last-update time of epoch zero is earlier than any real check. OK is the initial
            // overall status until a check replaces it.
            fwCompliance.setLastUpdate(new Date(0));
            fwCompliance.setOverallStatus(FwComplianceStatus.OK);
            return fwCompliance;
        }).collect(Collectors.toList());
    }
}
