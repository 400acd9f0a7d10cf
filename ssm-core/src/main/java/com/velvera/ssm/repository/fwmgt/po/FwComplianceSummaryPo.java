/*
 * Entity mapped onto the fwmgt_view_complianceplan_summary view. Each row carries a compliance
 * record's id, status, last check time and fw_info, together with a plan id, host id and name,
 * model names, a host group and a task setting id. Only complianceId is the @Id, so rows that
 * share a compliance id resolve to a single entity within one persistence context. For example,
 * two view rows for compliance 7 under plans 1 and 2 would come back as the same object.
 */
package com.velvera.ssm.repository.fwmgt.po;

import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "fwmgt_view_complianceplan_summary")
public class FwComplianceSummaryPo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Wrapper types let null view columns load as null instead of failing to fit a primitive.
     */
    @Column(name = "plan_id")
    private Integer planId;

    @Id
    @Column(name = "compliance_id")
    private Integer complianceId;

    @Column(name = "host_object_id")
    private Integer hostOid;

    @Column(name = "host_name")
    private String hostName;

    @Column(name = "status")
    private FwComplianceStatus fwStatus;

    @Column(name = "fw_last_check_time")
    private Date lastCheck;

    @Column(name = "mb_model")
    private String mbModelName;

    @Column(name = "sys_model")
    private String sysModelName;

    @Column(name = "host_group_name")
    private String hostGroupName;

    /**
     * Typed as String, unlike hostOid, which maps to an Integer.
     */
    @Column(name = "host_group_object_id")
    private String hostGroupOid;

    @Column(name = "fw_info")
    private String fwInfo;

    /**
     * The Java name differs from the column: the field maps to task_setting_id.
     */
    @Column(name = "task_setting_id")
    private String scheduledSettingID;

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

    public String getFwInfo() {
        return fwInfo;
    }

    public void setFwInfo(String fwInfo) {
        this.fwInfo = fwInfo;
    }

    public String getScheduledSettingID() {
        return scheduledSettingID;
    }

    public void setScheduledSettingID(String scheduledSettingID) {
        this.scheduledSettingID = scheduledSettingID;
    }
}
