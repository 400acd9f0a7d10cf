/*
 * Checks that any planId values in the query request parse as integers, then passes the whole
 * request to the repository's findAll and gives the resulting Page to the output. A bad planId
 * raises a query-string error before the repository is queried. Every other failure, including one
 * from the repository, is rethrown as GetFwCompliancePlansException carrying only its message.
 */
package com.velvera.ssm.usecase.fwmgt.getcomplianceplans.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansException;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansInput;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansInteractor;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansOutput;

import java.util.List;

import org.springframework.data.domain.Page;

public class GetFwCompliancePlansInteractorImpl implements GetFwCompliancePlansInteractor {

	private final FwCompliancePlanRepository repository;
	
	private static final String PLAN_ID = "planId";
	
	public GetFwCompliancePlansInteractorImpl(
				FwCompliancePlanRepository repository) {
		this.repository = repository;
	}
	
	@Override
	public void execute(GetFwCompliancePlansInput input, GetFwCompliancePlansOutput output)
			throws GetFwCompliancePlansException {
		try {			
			verifyInput(input);
			Page<FwCompliancePlan> plans = this.repository.findAll(input.getQueryReqest());
			output.setFwCompliancePlans(plans);
		}  catch (FwCompliancePlanQueryStringErrorException ex) {
			// This catch must stay ahead of the generic one so the query-string error reaches the
			// caller unwrapped.
			throw ex;
		}  catch (Exception ex) {
			// Only the message survives and the cause is dropped, so a null input or null query
			// request also ends up here.
			throw new GetFwCompliancePlansException(ex.getMessage());
		} 
	}
	
	public void verifyInput(GetFwCompliancePlansInput input) 
			throws FwCompliancePlanQueryStringErrorException {
		// A missing planId key skips the check, and an empty list passes too.
		List<Object> planIdValues = input.getQueryReqest().getQueries().get(PLAN_ID);
		
		// Verify planId
		if (planIdValues != null) {
			// The first value that fails to parse stops the loop and rejects the whole request; a
			// null entry becomes the text "null" and fails too.
			for (Object o : planIdValues) {
				// Each value is read as text, so "12" and "-5" pass, while "12a" or a number
				// beyond int range fails.
				Integer planId = Ints.tryParse(String.valueOf(o));
				if (planId == null) {
					throw new FwCompliancePlanQueryStringErrorException();
				}
			}
		}
	}
}
