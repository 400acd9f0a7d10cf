package com.velvera.ssm.common.schedule;

public class CheckFwComplianceParameter extends RescheduleParameter {

	private String checkType;

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
	
}
