package com.velvera.ssm.ipmi.nm;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIDCMOEMCommand;

/**
 * The converter for converting DCM OEM Command data to {@link NodeManagerPolicy} model. 
 */
public class NMInfoConverter {
	/**
	 * Convert {@link IPMIDCMOEMCommand.NodeManagerPolicy} to {@link NodeManagerPolicy}
	 * @param aPolicy The policy which get from DCM OEM Command.
	 * @param aPolicyID The ID of policy.
	 * @return Converted policy data model.
	 */
	public static NodeManagerPolicy convertPolicy(IPMIDCMOEMCommand.NodeManagerPolicy aPolicy, int aPolicyID) {
		NodeManagerPolicy nmPolicy = new NodeManagerPolicy();
		// A null policy yields the defaults: ID -1, all limits 0, disabled, and no exception
		// action.
		if(aPolicy != null) {
			// Multi-byte fields arrive least significant byte first. Bit 4 of
			// domainIDAndPolicyState is the enabled flag, so 0x10 or 0x1F means enabled and 0x0F
			// means disabled.
			nmPolicy.setPolicyID(aPolicyID)
			.setCorrectionTimeLimit(ByteUtility.fourBytesToIntByLSBFirst(aPolicy.correctionTimeLimit))
			.setPolicyExceptionActions(aPolicy.policyException)
			.setPolicyTriggerLimit(ByteUtility.twoBytesToIntLSB(aPolicy.policyTriggerLimit))
			.setPowerLimit(ByteUtility.twoBytesToIntLSB(aPolicy.powerLimit))
			.setStatReportingPeriod(ByteUtility.twoBytesToIntLSB(aPolicy.statisticsReportingPeriod))
			.setEnabled((aPolicy.domainIDAndPolicyState & 0x10) == 0x10);
		}
		
		return nmPolicy;
	}
}
