/*
 * Re-saves each firewall compliance plan that references any changed host group, sending it back
 * through the update use case with its current data. accept maps the host groups to ids, loads the
 * plans related to them, and calls the update interactor once per plan. All of this happens while
 * holding the injected lock. Unlike the delete handlers, it changes no plan field before the
 * update.
 */
package com.velvera.ssm.domain.fwmgt.eventhandler.impl;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.eventhandler.ChangeHostGroupEventHandler;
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

public class RefineHostGroupsOfPlansHandler implements ChangeHostGroupEventHandler {
    private Logger logger = LoggerFactory.getLogger(RefineHostGroupsOfPlansHandler.class);

    private final static String UPDATE_FW_COMPLIANCE_PLAN_FAIL_MSG = "Update FW compliance plan fail. planId: {}";
    /**
     * Handlers given the same Lock instance exclude each other while they edit plan relations.
     */
    private final Lock updateCompliancePlanRelationLock;

    private final FwCompliancePlanRepository fwCompliancePlanRepository;

    private final UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor;

    public RefineHostGroupsOfPlansHandler(Lock updateCompliancePlanRelationLock,
                                          FwCompliancePlanRepository fwCompliancePlanRepository,
                                          UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor) {
        this.updateCompliancePlanRelationLock = updateCompliancePlanRelationLock;
        this.fwCompliancePlanRepository = fwCompliancePlanRepository;
        this.updateFwCompliancePlanInteractor = updateFwCompliancePlanInteractor;
    }

    @Override
    public void accept(List<IHostgroupObject> hostGroups) {
        // The finally block releases the lock whether the pass completes or an unchecked exception
        // escapes to the caller.
        try {
            updateCompliancePlanRelationLock.lock();
            logger.debug("lock RefineHostGroupsOfPlansHandler");
            List<Integer> hostGroupOids = getHostGroupOids(hostGroups);
            List<FwCompliancePlan> plans = findPlansByRelatedHostGroups(hostGroupOids);

            updatePlans(plans);
        } finally {
            updateCompliancePlanRelationLock.unlock();
            logger.debug("unlock RefineHostGroupsOfPlansHandler");
        }
    }

    private List<Integer> getHostGroupOids(List<IHostgroupObject> hostGroups) {
        return hostGroups.stream()
                .map(IRootObject::getId)
                .collect(Collectors.toList());
    }
    /**
     * Returns an immutable empty list with no repository call when no host groups were given, so
     * no plan is updated.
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

            // An UpdateFwCompliancePlanException is logged with the plan id, and the next plan is
            // still processed.
            try {
                updateFwCompliancePlanInteractor.execute(input, UpdateFwCompliancePlanOutput.NO_OUTPUT);
            } catch (UpdateFwCompliancePlanException e) {
                logger.error(UPDATE_FW_COMPLIANCE_PLAN_FAIL_MSG, plan.getId(), e);
            }
        });
    }

    /**
     * Builds the input from the plan's stored values unchanged, including its current host and
     * host group ids, so the update resubmits the plan as it was loaded.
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
