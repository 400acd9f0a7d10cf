/*
 * A power-limit item built from a policy key and a node policy, optionally with the originating
 * policy object, all stored through the base class setters.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.server.ptpolicy.NodePolicy;

public class CustomPowerLimit extends AbstractPTPolicyItemImp {
	
	public CustomPowerLimit(String aKey,NodePolicy aNodePolicy) {
		super.setPolicyKey(aKey);
		super.setNodePolicy(aNodePolicy);
	}
	
	public CustomPowerLimit(String aKey, NodePolicy aNodePolicy, IPTPolicyObject aPTPolicy) {
		super.setPolicyKey(aKey);
		super.setNodePolicy(aNodePolicy);
		super.setPTPolicyObject(aPTPolicy);
	}
	

}
