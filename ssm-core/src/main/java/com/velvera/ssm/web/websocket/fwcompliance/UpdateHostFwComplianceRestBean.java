/*
 * A Jackson-mapped data holder for one host's firmware compliance and update state. Each field is
 * written and read under the capitalized JSON key in its annotation, with plain getters and
 * setters and no logic. Fields stay null until a setter or Jackson fills them.
 */
package com.velvera.ssm.web.websocket.fwcompliance;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.server.web.rest.fwmgt.FirmwareRestBean;
import com.velvera.ssm.server.web.rest.fwmgt.ResourceRestBean;

import java.util.Date;
import java.util.List;

public class UpdateHostFwComplianceRestBean {
	/**
	 * JSON keys come from these annotation values, not from the field names. Renaming a field
	 * leaves the wire format as it is, but editing an annotation value changes the key that
	 * clients see.
	 */
	@JsonProperty("PlanID")
	private String planId;
	
	@JsonProperty("ComplianceID")
	private String complianceID;

	/**
	 * The host ID is an Integer, while the host group ID at HostGroupOID is a String, so the two
	 * IDs travel through JSON as different types.
	 */
	@JsonProperty("HostOID")
    private Integer hostObjectId;

    @JsonProperty("HostName")
    private String hostName;

    @JsonProperty("FwStatus")
    private String fwStatus;

    /**
     * This is the only timestamp held as a Date. ScheduledTime below is kept as a plain String and
     * is not parsed or checked here.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;
    
    @JsonProperty("MBModelName")
    private String mbModelName;
    
    @JsonProperty("SYSModelName")
    private String sysModelName;
    
    /**
     * Both lists, resources and fwQueue, are stored by reference exactly as the setters receive
     * them. They stay null, not empty, when never set.
     */
    @JsonProperty("Resources")
    private List<ResourceRestBean> resources;
    
    @JsonProperty("HostGroupName")
    private String hostGroupName;
    
    @JsonProperty("HostGroupOID")
    private String hostGroupObjectId;
    
    @JsonProperty("UpdateState")
    private String updateState;
    
    @JsonProperty("ScheduledTime")
    private String scheduledTime;
    
    @JsonProperty("TaskID")
    private String taskID;
    
    @JsonProperty("ScheduledSettingID")
    private String scheduledSettingID;
    
    @JsonProperty("FwQueue")
    private List<FirmwareRestBean> fwQueue;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getComplianceID() {
		return complianceID;
	}

	public void setComplianceID(String complianceID) {
		this.complianceID = complianceID;
	}

	public Integer getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getFwStatus() {
		return fwStatus;
	}

	public void setFwStatus(String fwStatus) {
		this.fwStatus = fwStatus;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getMbModelName() {
		return mbModelName;
	}

	public void setMbModelName(String mbModelName) {
		this.mbModelName = mbModelName;
	}

	public String getSysModelName() {
		return sysModelName;
	}

	public void setSysModelName(String sysModelName) {
		this.sysModelName = sysModelName;
	}

	public List<ResourceRestBean> getResources() {
		return resources;
	}

	public void setResources(List<ResourceRestBean> resources) {
		this.resources = resources;
	}

	public String getHostGroupName() {
		return hostGroupName;
	}

	public void setHostGroupName(String hostGroupName) {
		this.hostGroupName = hostGroupName;
	}

	public String getHostGroupObjectId() {
		return hostGroupObjectId;
	}

	public void setHostGroupObjectId(String hostGroupObjectId) {
		this.hostGroupObjectId = hostGroupObjectId;
	}

	public List<FirmwareRestBean> getFwQueue() {
		return fwQueue;
	}

	/**
	 * The parameter is named firmwareQueue, but it fills fwQueue, which is serialized under the
	 * key FwQueue.
	 */
	public void setFwQueue(List<FirmwareRestBean> firmwareQueue) {
		this.fwQueue = firmwareQueue;
	}

	public String getUpdateState() {
		return updateState;
	}

	public void setUpdateState(String updateState) {
		this.updateState = updateState;
	}

	public String getScheduledTime() {
		return scheduledTime;
	}

	public void setScheduledTime(String scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

	public String getTaskID() {
		return taskID;
	}
	
	/**
	 * The getters and setters for taskID and scheduledSettingID are interleaved, but each pair
	 * still maps one field directly.
	 */
	public String getScheduledSettingID() {
		return scheduledSettingID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setScheduledSettingID(String scheduledSettingID) {
		this.scheduledSettingID = scheduledSettingID;
	}
    
}
