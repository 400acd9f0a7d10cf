package com.velvera.ssm.ipmi.nm;

/**
 * Defines node manager policy data.
 *
 */
public class NodeManagerPolicy {
	/**
	 * -1 means no ID has been set, as with a policy converted from null.
	 */
	private int policyID = -1;
	private byte policyExceptionActions = 0;
	private int powerLimit = 0;
	private int correctionTimeLimit = 0;
	private int policyTriggerLimit = 0;
	private int statReportingPeriod = 0;
	private boolean isEnabled = false;

	/**
	 * Tell the policy trigger limit.
	 */
	public int getPolicyTriggerLimit() {
		return policyTriggerLimit;
	}
	
	/**
	 * Tell what time interval that statistics will be reported.
	 */
	public int getStatReportingPeriod() {
		return statReportingPeriod;
	}

	/**
	 * Define the NM what should do when violation occurs.
	 */
	public static enum ExceptionActionEnum {
		/**
		 * Each value is a bit mask within the policy exception actions byte.
		 */
		SENDALERT(1, "sendAlert"),
		SHUTDOWN(2, "shutdownSystem");
		
		private String mName;
		private int mValue;
		
		ExceptionActionEnum(int anInt, String aStr) {
			this.mName = aStr;
			this.mValue = anInt;
		}
		
		public String getName() {
			return mName;
		}
		
		public int getValue() {
			return this.mValue;
		}
	}
	
	/**
	 * Policy ID tells the index of policy. (cannot be same)
	 */
	public int getID() {
		return policyID;
	}
	
	/**
	 * Tells the actions while the policy is violated.
	 */
	public ExceptionActionEnum getExceptionAction() {
		ExceptionActionEnum exp = null;
		
		// A value of 0 means no action and yields null.
		if(policyExceptionActions == 0) {
			return exp;
		}
		// Bit 0 is tested first, so 0x03 maps to SENDALERT. SHUTDOWN requires bit 1 set with bit 0
		// clear. Other bits alone, such as 0x04, yield null.
		int value = policyExceptionActions & 1; 
		if(value == ExceptionActionEnum.SENDALERT.getValue()) {
			exp = ExceptionActionEnum.SENDALERT;
		} else if((policyExceptionActions & 2) == ExceptionActionEnum.SHUTDOWN.getValue()){ 
			exp = ExceptionActionEnum.SHUTDOWN;
		}
		return exp;
	}
	
	/**
	 * Defines the policy is enable or disable.
	 */
	public boolean isEnable() {
		return isEnabled;
	}
	
	/**
	 * Tell the power limit value of the policy.
	 */
	public int getPowerLimit() {
		return powerLimit;
	}
	
	/**
	 * How much time will start to execute after the policy is violated.
	 */
	public int getCorrectionTimeLimit() {
		return correctionTimeLimit;
	}
	
	/**
	 * Rename function for getPolicyTriggerLimit();
	 */
	public int getTriggerLimit() {
		return policyTriggerLimit;
	}
	
	/**
	 * Rename function for getStatReportingPeriod();
	 */
	public int getStatisticsReportingPeriod() {
		return statReportingPeriod;
	}
	
	public NodeManagerPolicy setPolicyID(int aPolicyID){
		this.policyID = aPolicyID;
		return this;
	}
	
	public NodeManagerPolicy setPolicyExceptionActions(byte aPolicyExceptionActions){
		this.policyExceptionActions = aPolicyExceptionActions;
		return this;
	}
	
	public NodeManagerPolicy setPowerLimit(int aPowerLimit){
		this.powerLimit = aPowerLimit;
		return this;
	}
	
	public NodeManagerPolicy setCorrectionTimeLimit(int aCorrectionTimeLimit){
		this.correctionTimeLimit = aCorrectionTimeLimit;
		return this;
	}
	
	public NodeManagerPolicy setPolicyTriggerLimit(int aPolicyTriggerLimit){
		this.policyTriggerLimit = aPolicyTriggerLimit;
		return this;
	}
	
	public NodeManagerPolicy setStatReportingPeriod(int aStatReportingPeriod){
		this.statReportingPeriod = aStatReportingPeriod;
		return this;
	}
	
	public NodeManagerPolicy setEnabled(boolean aIsEnabled) {
		this.isEnabled = aIsEnabled;
		return this;
	}
}
