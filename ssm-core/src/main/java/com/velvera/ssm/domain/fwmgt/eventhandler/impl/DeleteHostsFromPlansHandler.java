/*
 * Handles deleted hosts by removing them from every firewall compliance plan that covers them,
 * then deleting those hosts' compliance records. accept turns the hosts into ids and loads the
 * compliance records whose hostObjectId is among them. It follows the compliance-to-plan relations
 * to load the affected plans, strips the deleted ids from each plan's managed hosts, and saves
 * each plan through the update use case. Compliance records are deleted last, because the plan
 * lookup goes through them. All steps run under the injected lock, which is released in finally.
 */
package com.velvera.ssm.domain.fwmgt.eventhandler.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceOfPlanRelation;
import com.velvera.ssm.domain.fwmgt.eventhandler.DeleteHostsEventHandler;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInput;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanOutput;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteHostsFromPlansHandler implements DeleteHostsEventHandler {
    private Logger logger = LoggerFactory.getLogger(DeleteHostsFromPlansHandler.class);

    private final static String UPDATE_FW_COMPLIANCE_PLAN_FAIL_MSG = "Update FW compliance plan fail. planId: {}";
    /**
     * Injected, so handlers constructed with the same Lock instance serialize their changes to
     * plan relations.
     */
    private final Lock updateCompliancePlanRelationLock;

    private final FwCompliancePlanRepository fwCompliancePlanRepository;

    private final FwComplianceRepository fwComplianceRepository;

    private final UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor;

    public DeleteHostsFromPlansHandler(Lock updateCompliancePlanRelationLock,
                                       FwCompliancePlanRepository fwCompliancePlanRepository,
                                       FwComplianceRepository fwComplianceRepository,
                                       UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor) {
        this.updateCompliancePlanRelationLock = updateCompliancePlanRelationLock;
        this.fwCompliancePlanRepository = fwCompliancePlanRepository;
        this.fwComplianceRepository = fwComplianceRepository;
        this.updateFwCompliancePlanInteractor = updateFwCompliancePlanInteractor;
    }

    @Override
    public void accept(List<IHostObject> hosts) {
        try {
            updateCompliancePlanRelationLock.lock();
            logger.debug("lock DeleteHostsFromPlansHandler");

            List<Integer> deletedHostOids = getHostOids(hosts);
            List<FwCompliance> fwCompliances = getFwCompliances(deletedHostOids);
            List<FwCompliancePlan> plans = getRelatedPlanIds(fwCompliances);

            // Must precede updatePlans, because the update input is built from the managed host
            // list this step trims.
            filterManagedHost(plans, deletedHostOids);

            updatePlans(plans);

            // Runs after every plan update attempt. A logged update failure does not stop the
            // deletion, but an unchecked exception thrown earlier skips it, leaving the compliance
            // records in place.
            fwComplianceRepository.delete(fwCompliances);

        } finally {
            updateCompliancePlanRelationLock.unlock();
            logger.debug("unlock DeleteHostsFromPlansHandler");
        }
    }

    /**
     * Returns plan objects, not ids. The compliance ids feed a complianceId relation query, and
     * the linked plan ids are gathered into a set so that a plan tied to several compliances is
     * loaded once.
     */
    private List<FwCompliancePlan> getRelatedPlanIds(List<FwCompliance> fwCompliances) {
        List<Integer> fwComplianceIds = fwCompliances.stream()
                .map(FwCompliance::getId)
                .collect(Collectors.toList());

        // No compliance records means no related plans, so the method returns early without a
        // relation query.
        if(fwComplianceIds.isEmpty()){
            return Collections.emptyList();
        }

        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQuery(new Pair<>("complianceId", fwComplianceIds));
        Set<Integer> relatedPlanIds = this.fwComplianceRepository.findPlanRelations(queryRequest)
                .getContent()
                .stream()
                .map(FwComplianceOfPlanRelation::getPlanId)
                .collect(Collectors.toSet());

       return getFwCompliancePlan(relatedPlanIds);
    }

    private List<FwCompliancePlan> getFwCompliancePlan(Set<Integer> planIds) {
        // findByIds takes string ids, so each Integer plan id is converted, for example 42 becomes
        // "42".
        List<String> planIdsStr = planIds.stream()
                .map(String::valueOf)
                .collect(Collectors.toList());
        return this.fwCompliancePlanRepository.findByIds(planIdsStr);
    }

    private void filterManagedHost(List<FwCompliancePlan> plans, List<Integer> hostOids) {
        plans.forEach(plan -> removeManagedHost(plan, hostOids));
    }

    /**
     * Example: deleted ids [10, 11] and a plan managing [9, 10] leave [9]. removeAll edits the
     * list that getManagedHosts returns, which genCompliancePlanInput reads again for the update.
     */
    private void removeManagedHost(FwCompliancePlan plan, List<Integer> hostOids) {
        List<Integer> wantToRemoveHostOids = plan.getManagedHosts()
                .stream()
                .filter(hostOids::contains)
                .collect(Collectors.toList());
        plan.getManagedHosts().removeAll(wantToRemoveHostOids);
    }

    private List<Integer> getHostOids(List<IHostObject> hosts) {
        return hosts.stream()
                .map(IRootObject::getId)
                .collect(Collectors.toList());
    }

    private void updatePlans(List<FwCompliancePlan> plans) {
        plans.forEach(plan -> {
            UpdateFwCompliancePlanInput input = genCompliancePlanInput(plan);

            // A failure for one plan is logged with its id and does not stop updates of the other
            // plans.
            try {
                updateFwCompliancePlanInteractor.execute(input, UpdateFwCompliancePlanOutput.NO_OUTPUT);
            } catch (UpdateFwCompliancePlanException e) {
                logger.error(UPDATE_FW_COMPLIANCE_PLAN_FAIL_MSG, plan.getId(), e);
            }
        });

    }

    /**
     * Matches compliance records by hostObjectId against all the deleted host ids in one query and
     * returns the page content. That result decides which plans and which records the rest of
     * accept touches.
     */
    private List<FwCompliance> getFwCompliances(List<Integer> hostOids) {
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQuery(new Pair<>("hostObjectId", hostOids));

        return this.fwComplianceRepository.findAll(queryRequest).getContent();
    }

    /**
     * Copies every plan field into the input, so the update keeps all values except the already
     * trimmed host list.
     */
    private UpdateFwCompliancePlanInput genCompliancePlanInput(FwCompliancePlan plan) {
        UpdateFwCompliancePlanInput input = new UpdateFwCompliancePlanInput();
        input.setPlanId(plan.getId());
        input.setInstanceId(plan.getInstanceId());
        input.setPlanName(plan.getName());
        input.setDescription(plan.getDescription());
        input.setHostIds(plan.getManagedHosts());
        input.setHostGroupIds(plan.getManagedHostGroups());

        return input;
    }
}
