/*
 * A composite policy control that groups child controls in insertion order. It supports only
 * adding, removing and listing children, and it reports itself as composite. Every accessor and
 * setter of a single request throws InternalErrorException. Callers should therefore check
 * isComposite and iterate getPolicyControls instead of reading an operation, host key, policy key
 * or limit from it.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;

import java.util.LinkedList;
import java.util.List;

public class BulkPolicyControl implements IPolicyControl {

	/**
	 * The LinkedList keeps insertion order and allows duplicates, and remove deletes only the
	 * first equal element.
	 */
	private List<IPolicyControl> mComponents;
	
	public BulkPolicyControl() {
		mComponents = new LinkedList<IPolicyControl>();
	}
	
	@Override
	public void addPolicyControl(IPolicyControl aPolicyControl) {
		mComponents.add(aPolicyControl);
	}
	
	@Override
	public void removePolicyControl(IPolicyControl aPolicyControl) {
		mComponents.remove(aPolicyControl);
	}
		
	@Override
	public List<IPolicyControl> getPolicyControls() {
		// This returns the live list, so changes a caller makes to it change the composite itself.
		return mComponents;
	}
	
	@Override
	public boolean isComposite() {
		// Callers use true here as the signal to descend into the children instead of calling the
		// single-request accessors below.
		return true;
	}
	
	@Override
	public ModelOperationEnum getModelOpEnum() {
		// This and every accessor and setter below throw, because a bulk control has no single
		// operation, host, policy, limit or group flag.
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
	
	@Override
	public void setModelOpEnum(ModelOperationEnum aOpEnum) {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
	
	@Override
	public PolicyOpEnum getPolicyOpEnum() {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
	
	@Override
	public void setPolicyOpEnum(PolicyOpEnum aPolicyOpEnum) {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
	
	@Override
	public String getHostKey() {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}

	@Override
	public void setHostKey(String aHostObj) {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}

	@Override
	public String getPTPolicyKey() {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}

	@Override
	public void setPTPolicyKey(String aPTPolicyObject) {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
	
	@Override
	public int getPowerLimit() {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
	
	@Override
	public void setPowerLimit(int aPowerLimit) {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
	
	@Override
	public boolean isGroupPolicy() {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
	
	@Override
	public void setGroupPolicy(boolean aIsGroupPolicy) {
		throw new InternalErrorException("Cannot support this method in the mode.");
	}
}
