/*
 * Builds a firmware compliance check implementor from the plan id, timeout and check type in the
 * argument map. These are combined with three repositories that are supplied once at construction
 * and shared by every implementor the factory creates. The info timeout is validated first, then
 * the arguments are read, and the workspace is checked last.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceViewRepository;
import com.velvera.ssm.repository.fwmgt.PackDescViewRepository;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.checkfwcompliance.CheckFwComplianceImplementor;

import java.util.Map;
import java.util.concurrent.Callable;

public class CheckFwComplianceImplementorFactory implements IGenericImplementorFactory<Void> {
	private final FwCompliancePlanRepository fwCompliancePlanRepository;
	private final FwComplianceViewRepository fwComplianceViewRepository;
	private final PackDescViewRepository packDescViewRepository;
	
	public CheckFwComplianceImplementorFactory(final FwCompliancePlanRepository fwCompliancePlanRepository,
			final FwComplianceViewRepository fwComplianceViewRepository,
			final PackDescViewRepository packDescViewRepository) {
		
		this.fwCompliancePlanRepository = fwCompliancePlanRepository;
		this.fwComplianceViewRepository = fwComplianceViewRepository;
		this.packDescViewRepository = packDescViewRepository;
		
	}
	
	@Override
	public Callable<Void> create(HostImplementorInfo implementorInfo) throws CreateImplementorFailedException {
		CallableFactoryUtil.checkTimeout(implementorInfo.getTimeoutSec());
        Map<Object,Object> args = implementorInfo.getArgs();

        // Casting to Integer and unboxing into int means a missing key throws NullPointerException
        // and a non-Integer value throws ClassCastException.
        int planId = (Integer) args.get (ArgumentKey.FWMGT_CHECK_COMPLIANCE_PLAN_ID);
        // This argument timeout, not the info's timeoutSec, is what the implementor receives.
        int timeout = (Integer) args.get (ArgumentKey.FWMGT_CHECK_COMPLIANCE_TIMEOUT);
        String checkType = (String) args.get(ArgumentKey.FWMGT_CHECK_COMPLIANCE_CHECK_TYPE);
        CheckFwComplianceImplementor implementor = new CheckFwComplianceImplementor(fwCompliancePlanRepository, fwComplianceViewRepository, packDescViewRepository, planId, timeout, checkType);
        implementor.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(implementorInfo.getWorkSpace()));
        return implementor;
		
	}
		

}
