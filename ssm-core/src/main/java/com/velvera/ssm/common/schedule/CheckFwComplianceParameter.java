package com.velvera.ssm.common.schedule;

public class CheckFwComplianceParameter extends RescheduleParameter {

	private String checkType;

	/**
	 * The id of the task that runs the check, as text.
	 */
	private String taskId;

	/**
	 * The name of the firmware compliance plan that is checked.
	 */
	private String planName;

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}
	
}
