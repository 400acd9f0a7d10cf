package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;

/**
 * IInstanceConfig
 * 
 * 
 */
public interface IInstanceConfig extends IRootConfig {

    /**
     * set instance name for this object.
     *
     * @param sInstanceName
     */
    public void setInstanceName(String sInstanceName);

    /**
     * get instance name for this object.
     *
     * @return sInstanceName
     */
    public String getInstanceName();

    /**
     * set instance description
     *
     * @param sDescription
     */
    public void setDescription(String sDescription);

    /**
     * get instance description
     *
     * @return description
     */
    public String getDescription();

    /**
     * set heartbeat interval.
     *
     * @param sHeartbeatInterval
     */
    public void setHeartbeatInterval(String sHeartbeatInterval);

    /**
     * get heartbeat interval.
     *
     * @return sHeartbeatInterval
     */
    public String getHeartbeatInterval();

    /**
     * set service check timeout.
     *
     * @param sServiceCheckTimeout
     */
    public void setServiceCheckTimeout(String sServiceCheckTimeout);

    /**
     * get service check timeout.
     *
     * @return sServiceCheckTimeout
     */
    public String getServiceCheckTimeout();

    /**
     * set host check timeout.
     *
     * @param sHostCheckTimeout
     */
    public void setHostCheckTimeout(String sHostCheckTimeout);

    /**
     * get host check timeout.
     *
     * @return sHostCheckTimeout
     */
    public String getHostCheckTimeout();

    /**
     * set notification timeout.
     *
     * @param sNotificationTimeout
     */
    public void setNotificationTimeout(String sNotificationTimeout);

    /**
     * get notification timeout.
     *
     * @return sNotificationTimeout
     */
    public String getNotificationTimeout();

    /**
     * set max thread count.
     *
     * @param sMaxThreadCount
     */
    public void setMaxThreadCount(String sMaxThreadCount);

    /**
     * get max thread count.
     *
     * @return sMaxThreadCount
     */
    public String getMaxThreadCount();

    /**
     * set job monitoring interval.
     *
     * @param sJobMonitoringInterval
     */
    public void setJobMonitoringInterval(String sJobMonitoringInterval);

    /**
     * get job monitoring interval.
     *
     * @return sJobMonitoringInterval
     */
    public String getJobMonitoringInterval();

    /**
     * get newline token.
     *
     * @return sNewlineToken
     */
    public String getNewlineToken();

    /**
     * set newline token.
     *
     * @param sNewlineToken
     */
    public void setNewlineToken(String sNewlineToken);

    /**
     * get newdquote token.
     *
     * @return sNewdquoteToken
     */
    public String getNewdquoteToken();


    /**
     * set newdquote token.
     *
     * @param sNewdquoteToken
     */
    public void setNewdquoteToken(String sNewdquoteToken);

    /**
     * set admin's email
     *
     * @param sAdminEmail
     */
    public void setAdminEmail(String sAdminEmail);

    /**
     * get admin's email
     *
     * @return sAdminEmail
     */
    public String getAdminEmail();

    /**
     * get use_retained_program_state
     *
     * @return sUseRetainedProgramState
     */
    public String getUseRetainedProgramState();

    /**
     * set use_retained_program_state
     *
     * @param sUseRetainedProgramState
     */
    public void setUseRetainedProgramState(String sUseRetainedProgramState);

    /**
     * get ssm_sync_watcher_interval
     *
     * @return sSyncWatcherInterval
     */
    public String getSyncWatcherInterval();

    /**
     * set ssm_sync_watcher_interval
     *
     * @param sSyncWatcherInterval
     */
    public void setSyncWatcherInterval(String sSyncWatcherInterval);

    /**
     * get port
     *
     * @return sPort
     */
    public String getPort();

    /**
     * set port
     *
     * @param sPort
     */
    public void setPort(String sPort);

    /**
     * get use_implied_contact
     *
     * @return sUseImpliedContact
     */
    public String getUseImpliedContact();

    /**
     * set use_implied_contact
     *
     * @param sUseImpliedContactSet
     */
    public void setUseImpliedContact(String sUseImpliedContactSet);

    /**
     * get use_implied_contactgroup
     *
     * @return sUseImpliedContactgroup
     */
    public String getUseImpliedContactgroup();

    /**
     * set use_implied_contactgroup
     *
     * @param sUseImpliedContactgroupSet
     */
    public void setUseImpliedContactgroup(String sUseImpliedContactgroupSet);

    /**
     * get chekc_schedule_ptpolicy_interval
     *
     * @return sCheckScheduledPtpolicyInterval
     */
    public String getCheckScheduledPtpolicyInterval();

    /**
     * set chekc_schedule_ptpolicy_interval
     *
     * @param sCheckScheduledPtpolicyIntervalSet
     */
    public void setCheckScheduledPtpolicyInterval(String sCheckScheduledPtpolicyIntervalSet);

    /**
     * get sync_ptpolicy_interval
     *
     * @return sSyncPtpolicyInterval
     */
    public String getSyncPtpolicyInterval();

    /**
     * set sync_ptpolicy_interval
     *
     * @param sSyncPtpolicyIntervalSet
     */
    public void setSyncPtpolicyInterval(String sSyncPtpolicyIntervalSet);

    /**
     * get db_maintenance_time
     *
     * @return sDbMaintenanceTime
     */
    public String getDbMaintenanceTime();

    /**
     * set db_maintenance_time
     *
     * @param sDbMaintenanceTimeSet
     */
    public void setDbMaintenanceTime(String sDbMaintenanceTimeSet);

    /**
     * get db_maintenance_command
     *
     * @return sDbMaintenanceCommand
     */
    public String getDbMaintenanceCommand();

    /**
     * set db_maintenance_command
     *
     * @param sDbMaintenanceCommandSet
     */
    public void setDbMaintenanceCommand(String sDbMaintenanceCommandSet);

    /**
     * get db_maintenance_command name
     *
     * @return sDbMaintenanceCommandName
     */
    public String getDbMaintenanceCommandName();

    /**
     * get db_maintenance_command args
     *
     * @return sDbMaintenanceCommandArgs
     */
    public String getDbMaintenanceCommandArgs();

    /**
     * set db_maintenance_command_timeout
     *
     * @param sDbMaintenanceCommandTimeoutSet
     */
    public void setDbMaintenanceCommandTimeout(String sDbMaintenanceCommandTimeoutSet);

    /**
     * get db_maintenance_command_timeout
     *
     * @return sDbMaintenanceCommandTimeout
     */
    public String getDbMaintenanceCommandTimeout();

    /**
     * get recalc_ptpolicy_interval
     *
     * @return sRecalcPtpolicyInterval
     */
    public String getRecalcPtpolicyInterval();

    /**
     * set recalc_ptpolicy_interval
     *
     * @param sRecalcPtpolicyIntervalSet
     */
    public void setRecalcPtpolicyInterval(String sRecalcPtpolicyIntervalSet);

    /**
     * get aggregate_power_interval
     *
     * @return sAggregatePowerInterval
     */
    public String getAggregatePowerInterval();

    /**
     * set aggregate_power_interval
     *
     * @param sAggregatePowerIntervalSet
     */
    public void setAggregatePowerInterval(String sAggregatePowerIntervalSet);

    /**
     * get snmptrap_port
     *
     * @return sSnmptrapPort
     */
    public String getSnmptrapPort();

    /**
     * set snmptrap_port
     *
     * @param sSnmptrapPortSet
     */
    public void setSnmptrapPort(String sSnmptrapPortSet);


    /**
     * set Event Handler Timeout.
     *
     * @param sEventHandlerTimeout value
     */
    public void setEventHandlerTimeout(String sEventHandlerTimeout);


    /**
     * get Event Handler Timeout.
     *
     * @return sEventHandlerTimeout
     */
    public String getEventHandlerTimeout();
}
