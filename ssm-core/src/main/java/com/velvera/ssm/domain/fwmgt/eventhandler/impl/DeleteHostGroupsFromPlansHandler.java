/*
 * Removes deleted host groups from the firewall compliance plans that reference them, then saves
 * each affected plan through the update use case. accept turns the deleted groups into ids and
 * loads the plans related to those ids. It strips those ids from each plan's managed host group
 * list and builds an update input per plan from the plan's current fields. The whole pass runs
 * while holding the injected lock, so handlers given the same Lock instance cannot interleave
 * their plan edits.
 */
package com.velvera.ssm.domain.fwmgt.eventhandler.impl;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.eventhandler.DeleteHostGroupsEventHandler;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInput;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanOutput;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteHostGroupsFromPlansHandler implements DeleteHostGroupsEventHandler {
    private Logger logger = LoggerFactory.getLogger(DeleteHostGroupsFromPlansHandler.class);

    private final static String UPDATE_FW_COMPLIANCE_PLAN_FAIL_MSG = "Update FW compliance plan fail. planId: {}";

    /**
     * Supplied by the caller, so one instance shared across handlers is what makes their plan
     * updates exclude each other.
     */
    private final Lock updateCompliancePlanRelationLock;

    private final FwCompliancePlanRepository fwCompliancePlanRepository;

    private final UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor;

    public DeleteHostGroupsFromPlansHandler(Lock updateCompliancePlanRelationLock,
                                            FwCompliancePlanRepository fwCompliancePlanRepository,
                                            UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor) {
        this.updateCompliancePlanRelationLock = updateCompliancePlanRelationLock;
        this.fwCompliancePlanRepository = fwCompliancePlanRepository;
        this.updateFwCompliancePlanInteractor = updateFwCompliancePlanInteractor;
    }

    @Override
    public void accept(List<IHostgroupObject> hostGroups) {
        // The finally block releases the lock even when a lookup or update throws an unchecked
        // exception; that exception then propagates to the caller.
        try {
            updateCompliancePlanRelationLock.lock();
            logger.debug("lock DeleteHostGroupsFromPlansHandler");
            List<Integer> deletedHostGroupOids = getHostGroupOids(hostGroups);
            List<FwCompliancePlan> plans = findPlansByRelatedHostGroups(deletedHostGroupOids);

            // Must run before updatePlans, because genCompliancePlanInput reads the managed host
            // group list that this step trims.
            filterManagedHostGroup(plans, deletedHostGroupOids);

            updatePlans(plans);
        } finally {
            updateCompliancePlanRelationLock.unlock();
            logger.debug("unlock DeleteHostGroupsFromPlansHandler");
        }
    }

    private void filterManagedHostGroup(List<FwCompliancePlan> plans, List<Integer> hostGroupOids) {
        plans.forEach(plan -> removeManagedHostGroup(plan, hostGroupOids));
    }

    /**
     * Example: deleted ids [3, 7] and a plan managing [1, 3, 5] give a removal list of [3],
     * leaving [1, 5]. Ids the plan does not manage are ignored. The update only carries the change
     * if getManagedHostGroups returns the plan's own list each time.
     */
    private void removeManagedHostGroup(FwCompliancePlan plan, List<Integer> hostGroupOids) {
        List<Integer> wantToRemoveHostGroupOids = plan.getManagedHostGroups().stream()
                .filter(hostGroupOids::contains)
                .collect(Collectors.toList());
        plan.getManagedHostGroups().removeAll(wantToRemoveHostGroupOids);
    }

    private List<Integer> getHostGroupOids(List<IHostgroupObject> hostGroups) {
        return hostGroups.stream()
                .map(IRootObject::getId)
                .collect(Collectors.toList());
    }
    /**
     * An empty id list returns an immutable empty list without querying the repository, so an
     * event with no host groups updates no plan.
     */
    private List<FwCompliancePlan> findPlansByRelatedHostGroups(List<Integer> hostGroupOids) {
        if(hostGroupOids.isEmpty()){
            return Collections.emptyList();
        }
        return this.fwCompliancePlanRepository.findByRelatedHostGroupOIds(hostGroupOids);
    }

    private void updatePlans(List<FwCompliancePlan> plans) {
        plans.forEach(plan -> {
            UpdateFwCompliancePlanInput input = genCompliancePlanInput(plan);

            // A failed plan update is logged with its plan id and the loop goes on with the
            // remaining plans. Exceptions of any other type abort the loop.
            try {
                updateFwCompliancePlanInteractor.execute(input, UpdateFwCompliancePlanOutput.NO_OUTPUT);
            } catch (UpdateFwCompliancePlanException e) {
                logger.error(UPDATE_FW_COMPLIANCE_PLAN_FAIL_MSG, plan.getId(), e);
            }
        });
    }

    /**
     * Copies the plan's id, instance, name, description, hosts and host groups, so the update
     * rewrites the plan with the trimmed group list and every other value as loaded.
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
