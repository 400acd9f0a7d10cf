package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;

/**
 * IPTPolicyConfig
 * 
 * 
 */
public interface IPTPolicyConfig extends IRootConfig {

    /**
     * get host name for the host.
     * 
     * @return sHostName
     */
    public String getHostName();

    /**
     * set host name for the host.
     * 
     * @param sHostName
     */
    public void setHostName(String sHostName);

    /**
     * get host group name for the group.
     * 
     * @return sHostGroupName
     */
    public String getHostgroupName();

    /**
     * set host group name for the group.
     * 
     * @param sHostGroupName
     */
    public void setHostgroupName(String sHostGroupName);

    /**
     * get description
     * 
     * @return sDescription
     */
    public String getDescription();

    /**
     * set description
     * 
     * @param sDescription
     */
    public void setDescription(String sDescription);

    /**
     * get policy type of Power Thermal Policy (PTPolicy).
     * 
     * @return sPolicyType
     */
    public String getPolicyType();

    /**
     * set policy type.
     * 
     * @param sPolicyType
     */
    public void setPolicyType(String sPolicyType);

    /**
     * set parent nmpolicy Id.
     * 
     * @param nmpolicyId
     */
    public void setNmpolicyId(String nmpolicyId);

    /**
     * get parent nmpolicy Id.
     * 
     * @return policyId
     */
    public String getNmpolicyId();

    /**
     * get correction time
     * 
     * @return sCorrectionTime
     */
    public String getCorrectionTime();

    /**
     * set correction time
     * 
     * @param correctionTime
     */
    public void setCorrectionTime(String correctionTime);

    /**
     * get report period
     * 
     * @return sReportPeriod
     */
    public String getReportPeriod();

    /**
     * set report period
     * 
     * @param sReportPeriod
     */
    public void setReportPeriod(String sReportPeriod);

    /**
     * get threshold
     * 
     * @return sThreshold
     */
    public String getThreshold();

    /**
     * set threshold
     * 
     * @param sThreshold
     */
    public void setThreshold(String sThreshold);

    /**
     * get reserved budget
     * 
     * @return sReservedBudget
     */
    public String getReservedBudget();

    /**
     * set reserved budget
     * 
     * @param sReservedBudget
     */
    public void setReservedBudget(String sReservedBudget);

    /**
     * get permanent mode
     * 
     * @return sPermanent
     */
    public String getPermanent();

    /**
     * set permanent mode
     * 
     * @param sPermanent
     */
    public void setPermanent(String sPermanent);

    /**
     * get schedule period
     * 
     * @return sSchedulePeriod
     */
    public String getSchedulePeriod();

    /**
     * set schedule period
     * 
     * @param sSchedulePeriod
     */
    public void setSchedulePeriod(String sSchedulePeriod);

    /**
     * get exception action
     * 
     * @return sExceptionAction
     */
    public String getExceptionAction();

    /**
     * set exception action
     * 
     * @param sExceptionAction
     */
    public void setExceptionAction(String sExceptionAction);

    /**
     * get enabled status
     * 
     * @return sEnabled
     */
    public String getEnabled();

    /**
     * set enabled status
     * 
     * @param sEnabled
     */
    public void setEnabled(String sEnabled);

    /**
     * get policy name
     * 
     * @return policyName
     */
    public String getPtpolicyName();

    /**
     * set policy name
     * 
     * @param ptPolicyName
     */
    public void setPtpolicyName(String ptPolicyName);

    /**
     * get low priority host members
     * 
     * @return lowHostMembers
     */
    public String getLowHostMembers();

    /**
     * set low priority host members
     * 
     * @param lowHostMembers
     */
    public void setLowHostMembers(String lowHostMembers);

    /**
     * get medium priority host members
     * 
     * @return mediumHostMembers
     */
    public String getMediumHostMembers();

    /**
     * set medium priority host members
     * 
     * @param mediumHostMembers
     */
    public void setMediumHostMembers(String mediumHostMembers);

    /**
     * get high priority host members
     * 
     * @return highHostMembers
     */
    public String getHighHostMembers();

    /**
     * set high priority host members
     * 
     * @param highHostMembers
     */
    public void setHighHostMembers(String highHostMembers);

    /**
     * get critical priority host members
     * 
     * @return criticalHostMembers
     */
    public String getCriticalHostMembers();

    /**
     * set critical priority host members
     * 
     * @param criticalHostMembers
     */
    public void setCriticalHostMembers(String criticalHostMembers);

    /**
     * get low priority host group members
     * 
     * @return lowHostgroupMembers
     */
    public String getLowHostgroupMembers();

    /**
     * set low priority host group members
     * 
     * @param lowHostgroupMembers
     */
    public void setLowHostgroupMembers(String lowHostgroupMembers);

    /**
     * get medium priority host group members
     * 
     * @return mediumHostgroupMembers
     */
    public String getMediumHostgroupMembers();

    /**
     * set medium priority host group members
     * 
     * @param mediumHostgroupMembers
     */
    public void setMediumHostgroupMembers(String mediumHostgroupMembers);

    /**
     * get high priority host group members
     * 
     * @return highHostgroupMembers
     */
    public String getHighHostgroupMembers();

    /**
     * set high priority host group members
     * 
     * @param highHostgroupMembers
     */
    public void setHighHostgroupMembers(String highHostgroupMembers);

    /**
     * get critical priority host group members
     * 
     * @return criticalHostgroupMembers
     */
    public String getCriticalHostgroupMembers();

    /**
     * set critical priority host group members
     * 
     * @param criticalHostgroupMembers
     */
    public void setCriticalHostgroupMembers(String criticalHostgroupMembers);

    /**
     * clone
     * 
     * @return clone object
     */
    public IPTPolicyConfig clone();
}
