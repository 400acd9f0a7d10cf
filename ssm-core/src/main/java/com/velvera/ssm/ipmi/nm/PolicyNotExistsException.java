/*
 * Signals a missing policy ID, optionally with the next valid ID. It keeps its own message, which
 * getMessage returns instead of the superclass message, which stays null because no constructor
 * passes one up.
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.StringUtil;

public class PolicyNotExistsException extends NMException {

	private static final long serialVersionUID = -4828075474254526939L;

	private int mPolicyID = -1;
	/**
	 * -1 means no next valid ID is known.
	 */
	private int mNextValidID = -1;
	private String mMessage = "Invalid policy.";
	
	public PolicyNotExistsException(int pcliyID) {
		setInvalidPolicyIDMessage(pcliyID);
		mPolicyID = pcliyID;
	}

	public PolicyNotExistsException(int policyID, int nextValidID) {
		setInvalidAndNextPolicyIDMessage(policyID, nextValidID);
		mPolicyID = policyID;
		mNextValidID = nextValidID;
	}
	
	public PolicyNotExistsException(int policyID, IPMIMessage msg) {
		mPolicyID = policyID;
		// A response with fewer than five data bytes carries no next ID. Otherwise a non-zero byte
		// 4 marks byte 3 as the next ID, read unsigned, so 0xFE gives 254.
		if(msg.data.length >= 5) {
			if(msg.data[4] != 0) {
				mNextValidID = msg.data[3] & 0xff;
				setInvalidAndNextPolicyIDMessage(policyID, (int)msg.data[3] & 0xff);
			} else {
				setInvalidPolicyIDMessage(policyID);
			}
		} else {
			setInvalidPolicyIDMessage(policyID);
		}
	}

	private void setInvalidAndNextPolicyIDMessage(int invalidID, int nextId) {
		mMessage = StringUtil.apendStrings(new Object[]{"Policy ",String.valueOf(invalidID)," doesn't exist, next policy is ", String.valueOf(nextId),"."});
	}
	private void setInvalidPolicyIDMessage(int invalidID) {
		mMessage = StringUtil.apendStrings(new Object[]{"Policy ",String.valueOf(invalidID)," doesn't exist."});
	}
	public int getNextValidPolicyId() {
		return mNextValidID;
	}
	/**
	 * @return the policy id asked to modify
	 */
	public int getPolicyID() {
		return mPolicyID;
	}
	
	@Override
	public String getMessage() {
		return mMessage;
	}

}
