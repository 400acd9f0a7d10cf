/*
 * Declares a monitored service with its host, servicegroups, check and event handler commands,
 * check and notification periods, contacts and contact groups. The two commands are each held as
 * an object and as an argument string. Many nullable scheduling, flapping, notification and
 * display settings follow. List-valued references are added by object and found with has or get by
 * name, and contacts and contact groups can also be removed by name or by object. Target host
 * templates and canApplyToHost tie a service to the hosts it may be applied to.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.List;

public interface IServiceObject extends IBaseObject{
	
	/**
	 * Shared defaults for check timeout (120) and rescheduling threshold (180). No units are given
	 * here, and as interface fields they are public static final.
	 */
	static final int DEFAULT_CHECK_TIMEOUT                            = 120;
    
    static final int DEFAULT_RESCHEDULING_THRESHOLD                   = 180;
	
	/**
	 * Narrows the inherited config type to IServiceConfig.
	 */
	@Override
	IServiceConfig getConfig();
	
	//---------object reference---------//
	void setHost(IHostObject host);	
	
	/**
	 * The host is held as an object here, and as a name through setHostName and getHostName below.
	 */
	IHostObject getHost();
	
	void addServicegroup( IServicegroupObject servicegroup );
	
	boolean hasServicegroup( String name );
	
	IServicegroupObject getServicegroup( String name );

	List<IServicegroupObject> getServicegroups();

	void setCheckCommand( ICommandObject checkCommand );

	ICommandObject getCheckCommand();

	/**
	 * The check command is exposed twice, as an ICommandObject and as a WithArgs string, each with
	 * its own setter, and the event handler follows the same pattern.
	 */
	String getCheckCommandWithArgs();

	void setCheckCommandWithArgs( String checkCommandWithArgs );

	void setCheckPeriod( ITimeperiodObject checkPeriod );
	
	ITimeperiodObject getCheckPeriod();

	void setEventHandler( ICommandObject eventHandler );

	ICommandObject getEventHandler();

	String getEventHandlerWithArgs();

	void setEventHandlerWithArgs( String eventHandlerWithArgs );

	void setNotificationPeriod( ITimeperiodObject notificationPeriod );
	
	ITimeperiodObject getNotificationPeriod();
	
	void addContact( IContactObject contact );
	
	boolean hasContact( String name );
	
	IContactObject getContact( String name );

	List<IContactObject> getContacts();
	
	/**
	 * getResolvedContacts is declared apart from getContacts, so callers choose between the two
	 * lists.
	 */
	List<IContactObject> getResolvedContacts();

	void addContactGroup( IContactgroupObject contactGroup );
	
	boolean hasContactGroup( String name );
	
	IContactgroupObject getContactGroup( String name );

	List<IContactgroupObject> getContactGroups();

	//---------simple field---------//
	String getServiceDescription();
	
	void setServiceDescription( String serviceDescription );
	
	String getDisplayName();
	
	void setDisplayName( String displayName );
	
	/**
	 * Boolean and Integer settings use wrapper types, so each may be null, and unboxing a null to
	 * a primitive throws NullPointerException.
	 */
	Boolean getIsVolatile();
	
	void setIsVolatile( Boolean isVolatile );
	
	/**
	 * The initial state uses the plugin ExitCodeEnum rather than a raw integer.
	 */
	ExitCodeEnum getInitialState();
	
	void setInitialState(ExitCodeEnum initialState);
	
	Integer getMaxCheckAttempts();
	
	void setMaxCheckAttempts( Integer maxCheckAttempts );
	
	Integer getCheckInterval();
	
	void setCheckInterval( Integer checkInterval );
	
	Integer getRetryInterval();
	
	void setRetryInterval( Integer retryInterval );
	
	Boolean getActiveChecksEnabled();
	
	void setActiveChecksEnabled( Boolean activeChecksEnabled );
	
	Boolean getPassiveChecksEnabled();
	
	void setPassiveChecksEnabled( Boolean passiveChecksEnabled );
	
	Boolean getObsessOverService();
	
	void setObsessOverService( Boolean obsessOverService );
	
	Boolean getCheckFreshness();
	
	void setCheckFreshness( Boolean checkFreshness );
	
	Integer getFreshnessThreshold();
	
	void setFreshnessThreshold( Integer freshnessThreshold );
	
	Boolean getEventHandlerEnabled();
	
	void setEventHandlerEnabled( Boolean eventHandlerEnabled );
	
	Integer getLowFlapThreshold();
	
	void setLowFlapThreshold( Integer lowFlapThreshold );
	
	Integer getHighFlapThreshold();
	
	void setHighFlapThreshold( Integer highFlapThreshold );
	
	Boolean getFlapDetectionEnabled();
	
	void setFlapDetectionEnabled( Boolean flapDetectionEnabled );
	
	/**
	 * Flap detection and stalking options are plain strings, unlike notification options.
	 */
	String getFlapDetectionOptions();
	
	void setFlapDetectionOptions( String flapDetectionOptions );
	
	Boolean getProcessPerfData();
	
	void setProcessPerfData( Boolean processPerfData );
	
	Boolean getRetainStatusInformation();
	
	void setRetainStatusInformation( Boolean retainStatusInformation );
	
	Boolean getRetainNonstatusInformation();
	
	void setRetainNonstatusInformation( Boolean retainNonstatusInformation );
	
	Integer getNotificationInterval();
	
	void setNotificationInterval( Integer notificationInterval );
	
	Integer getFirstNotificationDelay();
	
	void setFirstNotificationDelay( Integer firstNotificationDelay );
	
	/**
	 * Notification options are an IServiceNotificationOption, whose bit flags and one-letter codes
	 * are defined on that interface.
	 */
	IServiceNotificationOption getNotificationOptions();
	
	void setNotificationOptions( IServiceNotificationOption notificationOptions );
	
	Boolean getNotificationsEnabled();
	
	void setNotificationsEnabled( Boolean notificationsEnabled );
	
	String getStalkingOptions();
	
	void setStalkingOptions( String stalkingOptions );
	
	String getNotes();
	
	void setNotes( String notes );
	
	String getNotesUrl();
	
	void setNotesUrl( String notesUrl );
	
	String getActionUrl();
	
	void setActionUrl( String actionUrl );
	
	String getIconImage();
	
	void setIconImage( String iconImage );
	
	String getIconImageAlt();
	
	void setIconImageAlt( String iconImageAlt );
	
	void setCheckTimeout( Integer checkTimeout );
	
	Integer getCheckTimeout();
	
	void setReschedulingThreshold( Integer reschedulingThreshold );
	
	Integer getReschedulingThreshold();
	
	//---------list---------//
	void addTargetHostTemplate( IHostObject targetHostTemplate );
	
	/**
	 * Target host templates are added as objects and looked up by a name string, and
	 * clearTargetHostTemplates empties the list in one call.
	 */
	IHostObject getTargetHostTemplate( String name );

	List<IHostObject> getTargetHostTemplates();

	void clearTargetHostTemplates();

	//---------special method---------//
	
	boolean canApplyToHost( IHostObject host );
	
	/**
	 * The host and hostgroup names are separate from the host object reference above.
	 */
	void setHostName( String hostName );
	
	String getHostName();
	
	void setHostgroupName( String hostgroupName );
	
	String getHostgroupName();
	
	/**
	 * Contact removal is overloaded by object and by name, and removeAllContacts and
	 * removeAllContactGroups clear their whole list.
	 */
	IContactObject removeContact( IContactObject contact );

	IContactObject removeContact( String contactName );

	void removeAllContacts();

	IContactgroupObject removeContactGroup( IContactgroupObject contactGroup );

	IContactgroupObject removeContactGroup( String contactGroupName );
	
	void removeAllContactGroups();

	//---------persist field---------//
	Boolean getContainPerfData();
	
	/**
	 * containPerfData is a separate setting from processPerfData, with its own getter and setter.
	 */
	void setContainPerfData( Boolean containPerfData );
}
