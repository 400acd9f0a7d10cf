package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * 
 * IServiceDependencyConfig
 *  
 */
public interface IServiceDependencyConfig extends IRootConfig
{

    /**
     * set hostname name for dependent service.
     * 
     * @param sDependentHostName
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setDependentHostName(String sDependentHostName);

    /**
     * get hostname name for dependent service.
     * 
     * @return shostname name.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getDependentHostName();

    /**
     * set hostgroup name for dependent service.
     * 
     * @param sDependentHostgroupName
     */
    @Necessity(Necessity.Level.Optional)
    public void setDependentHostgroupName(String sDependentHostgroupName);

    /**
     * get hostgroup name for dependent service.
     * 
     * @return shostgroup name.
     */
    @Necessity(Necessity.Level.Optional)
    public String getDependentHostgroupName();

    /**
     * set service description for dependent service.
     * 
     * @param sDependentServiceDescription
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setDependentServiceDescription(String sDependentServiceDescription);

    /**
     * get service description for dependent service.
     * 
     * @return dependent_service_description
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getDependentServiceDescription();

    /**
     * set hostname name for parent service.
     * 
     * @param sHostName
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setHostName(String sHostName);

    /**
     * get hostname name for parent service.
     * 
     * @return shostname name.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getHostName();

    /**
     * set hostgroup name for parent service.
     * 
     * @param sHostgroupName
     */
    @Necessity(Necessity.Level.Optional)
    public void setHostgroupName(String sHostgroupName);

    /**
     * get hostgroup name for parent service.
     * 
     * @return shostgroup name.
     */
    @Necessity(Necessity.Level.Optional)
    public String getHostgroupName();

    /**
     * set service description for parent service.
     * 
     * @param sServiceDescription
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setServiceDescription(String sServiceDescription);

    /**
     * get service description for parent service.
     * 
     * @return service_description
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getServiceDescription();

    /**
     * set inherits_parent for config object.
     * 
     * @param sInheritsParent
     */
    @Necessity(Necessity.Level.Optional)
    public void setInheritsParent(Boolean sInheritsParent);

    /**
     * get inherits_parent for config object.
     * 
     * @return sinherits_parent
     */
    @Necessity(Necessity.Level.Optional)
    public Boolean getInheritsParent();

    /**
     * set execution_failure_criteria for config object.
     * 
     * @param sExecutionFailureCriteria
     */
    @Necessity(Necessity.Level.Optional)
    public void setExecutionFailureCriteria(String sExecutionFailureCriteria);

    /**
     * get execution_failure_criteria for config object.
     * 
     * @return sexecution_failure_criteria
     */
    @Necessity(Necessity.Level.Optional)
    public String getExecutionFailureCriteria();

    /**
     * set notification_failure_criteria for config object.
     * 
     * @param sNotificationFailureCriteria
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotificationFailureCriteria(String sNotificationFailureCriteria);

    /**
     * get notification_failure_criteria for config object.
     * 
     * @return snotification_failure_criteria
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotificationFailureCriteria();

    /**
     * set dependency_period for config object.
     * 
     * @param sDependencyPeriod
     */
    @Necessity(Necessity.Level.Optional)
    public void setDependencyPeriod(String sDependencyPeriod);

    /**
     * get dependency_period for config object.
     * 
     * @return sdependency_period
     */
    @Necessity(Necessity.Level.Optional)
    public String getDependencyPeriod();

    /**
     * clone
     * 
     * @return clone object
     */
    public IServiceDependencyConfig clone();

}
