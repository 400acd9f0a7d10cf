package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.server.ptpolicy.IPolicyOrderStrategy;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;

import java.util.Set;

/**
 * The order is the iteration order of the map that PolicyUtil returns. This class does no sorting
 * of its own.
 */
public class FIFOPolicyOrder implements IPolicyOrderStrategy {

	@Override
	public Set<String> getOrders(IHostObject aHost) {
		// Keys of the permanent policies of the host.
		return PolicyUtil.getPermanentPolicyList(aHost).keySet();
	}
	
	@Override
	public Set<String> getOrders(IHostgroupObject aHostgroup) {
		// Keys of the permanent policies of the host group.
		return PolicyUtil.getPermanentPolicyList(aHostgroup).keySet();
	}	
}
