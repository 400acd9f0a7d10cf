/*
 * Carries one host's firmware compliance under a plan as JSON, and is filled by
 * GetHostFwCompliancesByPlanPresenter. Every field has an explicit capitalized JSON name. Because
 * the class uses the filter id fieldsFilter, the ObjectMapper must register a filter under that
 * id. The update-state and schedule fields are left out of the JSON when null. The other fields
 * have no such rule of their own.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

@JsonFilter("fieldsFilter")
public class HostFwComplianceRestBean {

    /**
     * Kept as text; the presenter fills it with String.valueOf of the summary's plan ID.
     */
    @JsonProperty("PlanID")
    private String planId;
    @JsonProperty("ComplianceID")
    private String complianceID;
    /**
     * An Integer, while HostGroupOID below is a string; both are copied from the summary as they
     * are.
     */
    @JsonProperty("HostOID")
    private Integer hostObjectId;
    @JsonProperty("HostName")
    private String hostName;
    /**
     * Holds the toString text of the summary's status value.
     */
    @JsonProperty("FwStatus")
    private String fwStatus;
    /**
     * A Date, so its JSON form depends on the ObjectMapper's date settings.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;
    @JsonProperty("MBModelName")
    private String mbModelName;
    @JsonProperty("SYSModelName")
    private String sysModelName;
    /**
     * One entry per firmware part present on the host, named BIOS, BMC or MCU_CAPSULE.
     */
    @JsonProperty("Resources")
    private List<ResourceRestBean> resources;
    @JsonProperty("HostGroupName")
    private String hostGroupName;
    @JsonProperty("HostGroupOID")
    private String hostGroupObjectId;
    /**
     * The presenter sets only the value Updating, so the field is absent from the JSON in every
     * other state.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("UpdateState")
    private String updateState;
    /**
     * The scheduled time is kept as text and, like TaskID and ScheduledSettingID below, is omitted
     * when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ScheduledTime")
    private String scheduledTime;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("TaskID")
    private String taskID;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ScheduledSettingID")
    private String scheduledSettingID;
    /**
     * Queued firmware as type, version and built date; the presenter always sets a list, which may
     * be empty.
     */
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
     * Stores the given list itself, so later changes to it by the caller show up in the bean.
     */
    public void setFwQueue(List<FirmwareRestBean> firmwareQueue) {

        this.fwQueue = firmwareQueue;
    }

    public String getUpdateState() {
        return updateState;
    }

    /**
     * Accepts any string; only the presenter limits it to Updating.
     */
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
