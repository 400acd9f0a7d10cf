/*
 * Deletes one firmware compliance plan given its id as a string. execute parses the id, confirms
 * that the plan exists, removes the plan's status records and then the plan row, and finally posts
 * an event carrying the plan. The method is declared transactional with rollback for any
 * Throwable. When it runs through a Spring transactional proxy, a failure in either delete or in
 * the post undoes both deletes.
 */
package com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.CompliancePlanIdFormatException;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.CompliancePlanNotFoundException;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanException;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanInput;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanOutput;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanSuccessfullyEvent;

import org.springframework.transaction.annotation.Transactional;

public class DeleteFwCompliancePlanInteractorImpl implements DeleteFwCompliancePlanInteractor {

    private final transient FwCompliancePlanRepository planRepository;
    private final transient EventBus eventBus;

    public DeleteFwCompliancePlanInteractorImpl(FwCompliancePlanRepository planRepository, EventBus eventBus) {
        this.planRepository = planRepository;
        this.eventBus = eventBus;
    }

    @Transactional(rollbackFor = Throwable.class)
    @Override
    public void execute(DeleteFwCompliancePlanInput input, DeleteFwCompliancePlanOutput output)
            throws DeleteFwCompliancePlanException {

        // Rejects a null or non-integer id before any repository call is made.
        Integer compliancePlanId = verifyInput(input);

        FwCompliancePlan fwCompliancePlan = planRepository.findById(input.getPlanId());
        if (fwCompliancePlan == null) {
            throw new CompliancePlanNotFoundException("Resource not found (Unknown PlanID).");
        }

        // Status rows for the plan are removed before the plan itself, and both calls use the
        // parsed integer id.
        planRepository.deleteStatusByPlanId(compliancePlanId);
        planRepository.delete(compliancePlanId);

        // The event carries the entity read before deletion, so subscribers still get its fields
        // after the rows are gone.
        eventBus.post(new DeleteFwCompliancePlanSuccessfullyEvent(fwCompliancePlan));
    }

    /**
     * Returns the plan id as an Integer. Null and unparsable values both raise the format
     * exception, with the same message as the not-found case. Ints.tryParse returns null rather
     * than throwing, for example for "abc", for "" or for "99999999999", which overflows int.
     */
    private Integer verifyInput(DeleteFwCompliancePlanInput input) throws DeleteFwCompliancePlanException {
        String planId = input.getPlanId();

        if (planId == null) {
            throw new CompliancePlanIdFormatException("Resource not found (Unknown PlanID).");
        }

        Integer id = Ints.tryParse(planId);

        if (id == null) {
            throw new CompliancePlanIdFormatException("Resource not found (Unknown PlanID).");
        }

        return id;
    }
}
