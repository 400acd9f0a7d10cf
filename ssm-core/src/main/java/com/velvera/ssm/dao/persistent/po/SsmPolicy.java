/*
 * Holds one policy's settings as a flat mutable record. Two constructors fill different subsets of
 * fields, and each getter and setter pair reads or replaces one field. Besides ids, a name, a
 * type, a threshold, periods, a correction time, a command name, flags and a server return code
 * and message, it carries eight membership strings: a host list and a host-group list for each of
 * four levels (low, medium, high, critical). Nothing is validated or derived, and no accessor
 * touches any field but its own.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmPolicy implements Serializable {

    /**
     * Integer fields such as this one start as null. The int fields policyType, threshold,
     * permanent and enabled start at 0, so a new object cannot tell an unset int from an explicit
     * zero.
     */
    private Integer policyId;
    private Integer policyObjectId;
    private Integer instanceId;
    private String ptpolicyName;
    private String description;
    /**
     * Stored as a bare int; the class gives no meaning to any particular value.
     */
    private int policyType;
    private Integer nmpolicyId;
    private int threshold;
    private String schedulePeriod;
    private String reportPeriod;
    private String correctionTime;
    /**
     * Declared as Integer, so unlike the int flags permanent and enabled it can hold null.
     */
    private Integer internalPolicy;
    /**
     * Only the nine-argument constructor and setReserveBudget assign this field; in every other
     * case it stays 0.0.
     */
    private double reserveBudget;
    private String commandName;
    private int permanent;
    /**
     * The class never fills these two fields itself. They arrive only through the full constructor
     * or their setters.
     */
    private Integer serverReturnCode;
    private String serverReturnMsg;
    private int enabled;
    private Date lastUpdate;

    /**
     * Each membership list is a single String, not a collection. The class does not split, trim or
     * check it, so the format of its contents is entirely up to the code that writes and reads it.
     */
    private String mediumHostMembers;
    private String mediumHostgroupMembers;
    private String lowHostMembers;
    private String lowHostgroupMembers;
    private String highHostMembers;
    private String highHostgroupMembers;
    private String criticalHostMembers;
    private String criticalHostgroupMembers;

    /**
     * These membership accessors come before the constructors but work like every other pair: a
     * plain read and a plain replace, with null accepted.
     */
    public String getMediumHostMembers() {
        return mediumHostMembers;
    }

    public void setMediumHostMembers(String mediumHostMembers) {
        this.mediumHostMembers = mediumHostMembers;
    }

    public String getMediumHostgroupMembers() {
        return mediumHostgroupMembers;
    }

    public void setMediumHostgroupMembers(String mediumHostgroupMembers) {
        this.mediumHostgroupMembers = mediumHostgroupMembers;
    }

    public String getLowHostMembers() {
        return lowHostMembers;
    }

    public void setLowHostMembers(String lowHostMembers) {
        this.lowHostMembers = lowHostMembers;
    }

    public String getLowHostgroupMembers() {
        return lowHostgroupMembers;
    }

    public void setLowHostgroupMembers(String lowHostgroupMembers) {
        this.lowHostgroupMembers = lowHostgroupMembers;
    }

    public String getHighHostMembers() {
        return highHostMembers;
    }

    public void setHighHostMembers(String highHostMembers) {
        this.highHostMembers = highHostMembers;
    }

    public String getHighHostgroupMembers() {
        return highHostgroupMembers;
    }

    public void setHighHostgroupMembers(String highHostgroupMembers) {
        this.highHostgroupMembers = highHostgroupMembers;
    }

    public String getCriticalHostMembers() {
        return criticalHostMembers;
    }

    public void setCriticalHostMembers(String criticalHostMembers) {
        this.criticalHostMembers = criticalHostMembers;
    }

    public String getCriticalHostgroupMembers() {
        return criticalHostgroupMembers;
    }

    public void setCriticalHostgroupMembers(String criticalHostgroupMembers) {
        this.criticalHostgroupMembers = criticalHostgroupMembers;
    }

    public SsmPolicy() {
    }

    /**
     * Builds a policy from its core settings only. The ids, description, nmpolicyId,
     * schedulePeriod, internalPolicy, commandName, both server return fields and all eight
     * membership strings stay null.
     */
    public SsmPolicy(String ptpolicyName, int policyType, int threshold, String reportPeriod,
            String correctionTime, int permanent, int enabled, Date lastUpdate, double reserveBudget) {
        this.ptpolicyName = ptpolicyName;
        this.policyType = policyType;
        this.threshold = threshold;
        this.reportPeriod = reportPeriod;
        this.correctionTime = correctionTime;
        this.permanent = permanent;
        this.enabled = enabled;
        this.lastUpdate = lastUpdate;
        this.reserveBudget = reserveBudget;
    }

    /**
     * policyId is null unless it was passed to the full constructor or set through setPolicyId.
     */
    public Integer getPolicyId() {
        return this.policyId;
    }

    /**
     * Sets every field except reserveBudget. That field is not a parameter, so it stays 0.0 until
     * setReserveBudget is called. The eight membership strings come last, in the order medium,
     * low, high, critical, with the host list before the host-group list at each level.
     */
    public SsmPolicy(Integer policyId, Integer policyObjectId, Integer instanceId, String ptpolicyName, String description,
            int policyType, Integer nmpolicyId, int threshold, String schedulePeriod, String reportPeriod,
            String correctionTime, Integer internalPolicy, String commandName, int permanent,
            Integer serverReturnCode, String serverReturnMsg, int enabled, Date lastUpdate, String mediumHostMembers,
            String mediumHostgroupMembers, String lowHostMembers, String lowHostgroupMembers, String highHostMembers,
            String highHostgroupMembers, String criticalHostMembers, String criticalHostgroupMembers) {
        this.policyId = policyId;
        this.policyObjectId = policyObjectId;
        this.instanceId = instanceId;
        this.ptpolicyName = ptpolicyName;
        this.description = description;
        this.policyType = policyType;
        this.nmpolicyId = nmpolicyId;
        this.threshold = threshold;
        this.schedulePeriod = schedulePeriod;
        this.reportPeriod = reportPeriod;
        this.correctionTime = correctionTime;
        this.internalPolicy = internalPolicy;
        this.commandName = commandName;
        this.permanent = permanent;
        this.serverReturnCode = serverReturnCode;
        this.serverReturnMsg = serverReturnMsg;
        this.enabled = enabled;
        this.lastUpdate = lastUpdate;
        this.mediumHostMembers = mediumHostMembers;
        this.mediumHostgroupMembers = mediumHostgroupMembers;
        this.lowHostMembers = lowHostMembers;
        this.lowHostgroupMembers = lowHostgroupMembers;
        this.highHostMembers = highHostMembers;
        this.highHostgroupMembers = highHostgroupMembers;
        this.criticalHostMembers = criticalHostMembers;
        this.criticalHostgroupMembers = criticalHostgroupMembers;
    }

    public void setPolicyId(Integer policyId) {
        this.policyId = policyId;
    }

    public Integer getPolicyObjectId() {
        return policyObjectId;
    }

    public void setPolicyObjectId(Integer policyObjectId) {
        this.policyObjectId = policyObjectId;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public String getPtpolicyName() {
        return this.ptpolicyName;
    }

    public void setPtpolicyName(String ptpolicyName) {
        this.ptpolicyName = ptpolicyName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPolicyType() {
        return this.policyType;
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    public Integer getNmpolicyId() {
        return this.nmpolicyId;
    }

    public void setNmpolicyId(Integer nmpolicyId) {
        this.nmpolicyId = nmpolicyId;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public String getSchedulePeriod() {
        return this.schedulePeriod;
    }

    public void setSchedulePeriod(String schedulePeriod) {
        this.schedulePeriod = schedulePeriod;
    }

    public String getReportPeriod() {
        return this.reportPeriod;
    }

    public void setReportPeriod(String reportPeriod) {
        this.reportPeriod = reportPeriod;
    }

    public String getCorrectionTime() {
        return this.correctionTime;
    }

    public void setCorrectionTime(String correctionTime) {
        this.correctionTime = correctionTime;
    }

    public Integer getInternalPolicy() {
        return this.internalPolicy;
    }

    public void setInternalPolicy(Integer internalPolicy) {
        this.internalPolicy = internalPolicy;
    }

    public double getReserveBudget() {
        return this.reserveBudget;
    }

    public void setReserveBudget(double reserveBudget) {
        this.reserveBudget = reserveBudget;
    }

    public String getCommandName() {
        return this.commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    /**
     * permanent and enabled are ints, so reading them returns 0 rather than null when they were
     * never set.
     */
    public int getPermanent() {
        return this.permanent;
    }

    public void setPermanent(int permanent) {
        this.permanent = permanent;
    }

    public Integer getServerReturnCode() {
        return this.serverReturnCode;
    }

    public void setServerReturnCode(Integer serverReturnCode) {
        this.serverReturnCode = serverReturnCode;
    }

    public String getServerReturnMsg() {
        return this.serverReturnMsg;
    }

    public void setServerReturnMsg(String serverReturnMsg) {
        this.serverReturnMsg = serverReturnMsg;
    }

    public int getEnabled() {
        return this.enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public Date getLastUpdate() {
        return this.lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

}
