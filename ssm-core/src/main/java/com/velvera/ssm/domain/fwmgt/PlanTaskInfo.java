package com.velvera.ssm.domain.fwmgt;

/**
 * Which task checks the firmware compliance of which plan: the plan id (as text), its name and the
 * task id.
 */
public class PlanTaskInfo {

	private String planId;
	private String planName;
	private String taskId;

	public PlanTaskInfo() {
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
