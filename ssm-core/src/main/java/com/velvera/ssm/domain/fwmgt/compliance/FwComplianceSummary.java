/*
 * Read model joining a host's compliance status, model and group names, scheduling details,
 * pending update queue and current firmware snapshot. The snapshot list belongs to this object
 * alone. Its getter returns a fresh copy, while the setter and the adder only append, so repeated
 * setFwInfoSnapshot calls accumulate entries. The BMC, BIOS and MCU accessors each pick one entry
 * from that snapshot by firmware type name.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.repository.fwmgt.po.FwInfoPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class FwComplianceSummary {
    /**
     * Boxed ids and host fields stay null until set, unlike the int-based ids in the compliance
     * record.
     */
    private Integer planId;
    private Integer complianceId;
    private Integer hostOid;
    private String hostName;
    private FwComplianceStatus fwStatus;
    private Date lastCheck;
    private String mbModelName;
    private String sysModelName;
    private String hostGroupName;
    private String hostGroupOid;
    private String scheduledSettingID;
    private State updateState;
    private String scheduleTime;
    private String taskID;
    /**
     * Stored exactly as passed to setUpdateQueue, with no copy, and null until set, unlike the
     * snapshot list, which starts empty.
     */
    private List<PackDescView> updateQueue;
    //Current BIOS/BMC/MCU firmware info
    private List<FwInfoPo> fwInfoSnapshot = new ArrayList<>();


    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public Integer getComplianceId() {
        return complianceId;
    }

    public void setComplianceId(Integer complianceId) {
        this.complianceId = complianceId;
    }

    public Integer getHostOid() {
        return hostOid;
    }

    public void setHostOid(Integer hostOid) {
        this.hostOid = hostOid;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public FwComplianceStatus getFwStatus() {
        return fwStatus;
    }

    public void setFwStatus(FwComplianceStatus fwStatus) {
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

    public String getHostGroupName() {
        return hostGroupName;
    }

    public void setHostGroupName(String hostGroupName) {
        this.hostGroupName = hostGroupName;
    }

    public String getHostGroupOid() {
        return hostGroupOid;
    }

    public void setHostGroupOid(String hostGroupOid) {
        this.hostGroupOid = hostGroupOid;
    }

    public String getScheduledSettingID() {
        return scheduledSettingID;
    }

    public void setScheduledSettingID(String scheduledSettingID) {
        this.scheduledSettingID = scheduledSettingID;
    }

    public State getUpdateState() {
        return updateState;
    }

    public void setUpdateState(State updateState) {
        this.updateState = updateState;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public List<PackDescView> getUpdateQueue() {
        return updateQueue;
    }

    public void setUpdateQueue(List<PackDescView> updateQueue) {
        this.updateQueue = updateQueue;
    }

    public List<FwInfoPo> getFwInfoSnapshot() {
        // Copies into a new list so callers can add or remove entries without touching the stored
        // snapshot; the FwInfoPo elements themselves are still shared.
        List<FwInfoPo> fwInfoList = new ArrayList<>();
        fwInfoList.addAll(fwInfoSnapshot);
        return fwInfoList;
    }

    /**
     * Appends rather than replaces: calling with [A] and then [B] leaves [A, B]; a null argument
     * makes addAll throw NullPointerException.
     */
    public void setFwInfoSnapshot(List<FwInfoPo> fwInfoSnapshot) {
        this.fwInfoSnapshot.addAll(fwInfoSnapshot);
    }

    public void addFwInfoSnapshot(FwInfoPo fwInfoPo) {
        fwInfoSnapshot.add(fwInfoPo);
    }

    public FwInfoPo getBmcFwInfo() {
        return getFwInfoPo(FwType.BMC.name());
    }

    public FwInfoPo getBiosFwInfo() {
        return getFwInfoPo(FwType.BIOS.name());
    }

    /**
     * Looked up under the constant name MCU_CAPSULE, not under a shorter display form.
     */
    public FwInfoPo getMcuFwInfo() {
        return getFwInfoPo(FwType.MCU_CAPSULE.name());
    }

    /**
     * Returns the first entry whose type equals fwType ignoring case, so "bmc" and "BMC" both
     * match; when two entries share a type the earlier-added one wins, and when none matches the
     * result is null. An entry whose getFwType() returns null throws NullPointerException here.
     */
    private FwInfoPo getFwInfoPo(String fwType) {
        Optional<FwInfoPo> opt = fwInfoSnapshot.stream().filter(fwInfo -> fwInfo.getFwType().equalsIgnoreCase(fwType)).findFirst();
        return opt.isPresent() ? opt.get() : null;
    }
}
