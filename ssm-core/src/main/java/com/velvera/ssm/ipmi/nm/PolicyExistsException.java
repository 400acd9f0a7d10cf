/*
 * Signals that a policy ID is already in use, keeping that ID and building the message from it.
 */
package com.velvera.ssm.ipmi.nm;

public class PolicyExistsException extends NMException {

	private static final long serialVersionUID = -4828075474254526939L;
	
	private int mPolicyID;

	public PolicyExistsException(int policyID) {
		super("Policy " + policyID +" has existed.");		
		mPolicyID = policyID;
	}

	public int getPolicyID() {
		return mPolicyID;
	}

}
