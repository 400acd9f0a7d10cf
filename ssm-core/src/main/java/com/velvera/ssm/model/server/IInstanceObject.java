/*
 * Declares the settings of one server instance as nullable getter and setter pairs. These cover
 * its name and description, timeouts and intervals for heartbeats, checks, notifications, jobs,
 * sync and policy work, a thread limit, ports, text tokens, an admin address and a database
 * maintenance job. The inherited IBaseObject contract is narrowed here for getConfig and
 * shallowCopy.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.model.IBaseObject;

public interface IInstanceObject extends IBaseObject{
	/**
	 * Narrows the inherited return type to IInstanceConfig, so callers holding an IInstanceObject
	 * get the instance-specific config without a cast.
	 */
	@Override
	IInstanceConfig getConfig();
	
	String getInstanceName();
	
	void setInstanceName( String instanceName );
	
	void setDescription( String description );
	
	String getDescription();

	// main properties
	void setHeartbeatInterval( Integer heartbeatInterval );

	/**
	 * Every numeric setting is an Integer rather than an int, so a value may be absent, and
	 * unboxing a null result into an int throws NullPointerException.
	 */
	Integer getHeartbeatInterval();

	void setServiceCheckTimeout( Integer serviceCheckTimeout );

	Integer getServiceCheckTimeout();

	void setHostCheckTimeout( Integer hostCheckTimeout );

	Integer getHostCheckTimeout();

	void setNotificationTimeout( Integer notificationTimeout );

	Integer getNotificationTimeout();

	void setMaxThreadCount( Integer maxThreadCount );

	Integer getMaxThreadCount();

	void setJobMonitoringInterval( Integer jobMonitoringInterval );

	Integer getJobMonitoringInterval();
	
	/**
	 * Covariant override, so a shallow copy of an instance object is typed as IInstanceObject and
	 * needs no cast.
	 */
	@Override
	IInstanceObject shallowCopy();
	
	void setNewlineToken(String newlineToken);
	
	String getNewlineToken();
	
	void setNewdquoteToken(String newdquoteToken);
	
	String getNewdquoteToken();
	
	void setAdminEmail(String adminEmail);
	
	String getAdminEmail();
		
	Boolean getUseRetainedProgramState();
	
	void setUseRetainedProgramState( Boolean retainProgramState );
	
	void setSyncWatcherInterval( Integer syncWatcherInterval );
	
	Integer getSyncWatcherInterval();
	
	void setPort( Integer port );
	
	Integer getPort();
	
	Boolean getUseImpliedContact();
	
	void setUseImpliedContact( Boolean useImpliedContact );
	
	Boolean getUseImpliedContactgroup();
	
	void setUseImpliedContactgroup( Boolean useImpliedContactgroup );
	
	// policy_monitor
	void setCheckScheduledPtpolicyInterval( Integer checkScheduledPtpolicyInterval );
	
	Integer getCheckScheduledPtpolicyInterval();
	
	void setSyncPtpolicyInterval( Integer syncPtpolicyInterval );
	
	Integer getSyncPtpolicyInterval();
	
	void setRecalcPtpolicyInterval( Integer recalcPtpolicyInterval );
	
	Integer getRecalcPtpolicyInterval();
	
	String getDbMaintenanceTime();
	
	void setDbMaintenanceTime( String dbMaintenanceTime );
	
	/**
	 * The maintenance command is held both as a command object and, through the WithArgs pair, as
	 * a string, and each form has its own setter.
	 */
	ICommandObject getDbMaintenanceCommand();
	
	void setDbMaintenanceCommand( ICommandObject command );
	
	String getDbMaintenanceCommandWithArgs();
	
	void setDbMaintenanceCommandWithArgs( String command );
	
	void setDbMaintenanceCommandTimeout( Integer dbMaintenanceCommandTimeout);
	
	Integer getDbMaintenanceCommandTimeout();
	
	void setAggregatePowerInterval( Integer aggregatePowerInterval);
	
	Integer getAggregatePowerInterval();
	
	void setSnmptrapPort( Integer snmptrapPort);
	
	Integer getSnmptrapPort();
	
	Integer getEventHandlerTimeout();
	
	void setEventHandlerTimeout(Integer eventHandlerTimeout);
}
