/*
 * Holds the settings of one server instance as string-valued bean properties, each named in
 * ALL_PROPERTIES and backed by a field with a getter and setter. Objects come from the no-arg
 * constructor or from a definition (string array or single string) handed to the superclass
 * together with the allowed-property set. getRequireProperties and getAllProperties expose the two
 * static name arrays. getKey picks the lookup key from the register flag, and clone copies the
 * bean, then the superclass data map and source-property record. Two helpers split the maintenance
 * command at '!' into a name and an argument string.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Implementation of {@link IInstanceConfig} interface
 * 
 */
public class InstanceConfigImp extends RootConfigImp implements IInstanceConfig
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Properties that must be present; every entry here also appears in ALL_PROPERTIES.
     * getRequireProperties returns this shared static array itself, so callers must treat its
     * contents as read-only.
     */
    public static final String[] REQUIRE_PROPERTIES = {"instance_name","description","heartbeat_interval",
        "sync_watcher_interval","port","db_maintenance_time","db_maintenance_command"};
    
    /**
     * Every property name an instance accepts, in snake_case. Each maps to a getter/setter pair
     * below (db_maintenance_command to getDbMaintenanceCommand, for example), so a new property
     * needs an entry here and both accessors. getAllProperties and toString use this same array.
     */
    public static final String[] ALL_PROPERTIES = {"instance_name","description","heartbeat_interval",
        "service_check_timeout","host_check_timeout","notification_timeout","max_thread_count",
        "job_monitoring_interval","newline_token","newdquote_token","admin_email",
        "use_retained_program_state","sync_watcher_interval","port","use_implied_contact",
        "use_implied_contactgroup","check_scheduled_ptpolicy_interval","db_maintenance_time",
        "db_maintenance_command","db_maintenance_command_timeout","sync_ptpolicy_interval",
        "recalc_ptpolicy_interval","aggregate_power_interval","snmptrap_port","event_handler_timeout"};
  
    /**
     * Set form of ALL_PROPERTIES handed to the parsing constructors; it must stay declared after
     * ALL_PROPERTIES, which it is built from.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
    
    /**
     * Each field keeps the raw text of one property: ports, intervals, timeouts and flags are
     * never converted to numbers or booleans here, and any of them is null when the definition
     * leaves it out.
     */
    private String mInstanceName;
    private String mDesc;
    private String mHeartbeatInterval;
    private String mServiceCheckTimeout;
    private String mHostCheckTimeout;
    private String mNotificationTimeout;
    private String mMaxThreadCount;
    private String mJobMonitoringInterval;
    private String mNewlineToken;
    private String mNewdquoteToken;
    private String mAdminEmail;
    private String mUseRetainedProgramState;
    private String mSyncWatcherInterval;
    private String mPort;
    private String mUseImpliedContact;
    private String mUseImpliedContactgroup;
    private String mCheckScheduledPtpolicyInterval;
    private String mSyncPtpolicyInterval;
    private String mRecalcPtpolicyInterval;
    private String mDbMaintenanceTime;
    private String mDbMaintenanceCommand;
    private String mDbMaintenanceCommandTimeout;
    private String mAggregatePowerInterval;
    private String mSnmptrapPort;
    private String mEventHandlerTimeout;
    
    /**
     * Default constructor
     * 
     */
    public InstanceConfigImp() {
	
    }

    /**
     * Constructor
     * 
     * @param aObjectDefinition String array of an object
     * 
     */
    public InstanceConfigImp(String [] aObjectDefinition) {
	// Hands the definition array to the superclass along with ALL_PROPERTIES_SET, the names this
	// object type accepts.
	super(aObjectDefinition, ALL_PROPERTIES_SET);
    }
    
    /**
     * Same as the array constructor, for a definition given as one string.
     */
    public InstanceConfigImp(String aStrDefinition) {
	super(aStrDefinition, ALL_PROPERTIES_SET);
    }
    
    /**
     * @see com.velvera.ssm.config.internal.RootConfigImp#getKey()
     */
    public String getKey() {
	// Chooses the key by the register flag. A null register is rejected first, so the later 0 ==
	// comparisons never unbox null. Register 0 marks a template keyed by its name attribute, and
	// any other value keys by instance_name. For example, register 1 with instance_name main gives
	// main, while register 0 with name base gives base.
	if (null == getRegister()) {
	    throw new InternalErrorException("The 'register' attribute in Instance '" +
		    getInstanceName() + "' is not correct.");
	} else if (0 == getRegister() && null == getName()) {
	    throw new InternalErrorException("Instance '" + getInstanceName() + 
		    "' is a template but its 'name' attribute is not defined.");
	} else if (0 == getRegister()) {
	    // Templates ignore instance_name entirely, even when it is set.
	    return getName();
	} else {
	    // Can still be null if instance_name was never set; nothing checks for that here.
	    return getInstanceName();
	}

    }
    
    public String toString() {
	StringBuilder sb = new StringBuilder();
	// Superclass text comes first, then RootConfigUtil's rendering of this object over
	// ALL_PROPERTIES is appended.
	sb.append(super.toString());
	sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
	return sb.toString();
    }
    
    public IInstanceConfig clone() {
	IInstanceConfig objectConfig = null;
	try {
	    // BeanUtils.cloneBean instantiates the clone through the public no-arg constructor and
	    // copies the bean properties across, so that constructor must stay.
	    objectConfig = (IInstanceConfig)BeanUtils.cloneBean(this);
	    // The data map and the record of properties seen in the source are copied separately after
	    // the bean copy. putAll adds this object's entries on top of whatever the clone's map
	    // already holds.
	    objectConfig.getDataMap().putAll(getDataMap());
	    objectConfig.setPropertiesInSource(getPropertiesInSource());

	} catch(Exception e) {
	    // Any failure from the reflection or the copies is printed and rethrown as
	    // InternalErrorException, so the method either returns a finished clone or throws, never
	    // null.
	    e.printStackTrace();
	    throw new InternalErrorException(e, "Error when cloning an instance of IInstanceConfig");
	}
	return objectConfig;
    }
    
    @Override
    protected ValidationResult createValidationResult() {
	// Results are labelled instance, the same string getObjectName returns.
	return new ValidationResult("instance");
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getDescription()
     */
    public String getDescription() {
        return mDesc;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setDescription(java.lang.String)
     */
    public void setDescription(String aDesc) {
        mDesc = aDesc;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getHeartbeatInterval()
     */
    public String getHeartbeatInterval() {
        // Returned as the raw string from the definition; this class applies no parsing, unit or
        // default.
        return mHeartbeatInterval;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getHostCheckTimeout()
     */
    public String getHostCheckTimeout() {
        return mHostCheckTimeout;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getNotificationTimeout()
     */
    public String getNotificationTimeout() {
        return mNotificationTimeout;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getServiceCheckTimeout()
     */
    public String getServiceCheckTimeout() {
        return mServiceCheckTimeout;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getEventHandlerTimeout()
     */
    public String getEventHandlerTimeout() {
        return mEventHandlerTimeout;
    }
    
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setHostCheckTimeout(java.lang.String)
     */
    public void setHostCheckTimeout(String aTimeout) {
        mHostCheckTimeout = aTimeout;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setNotificationTimeout(java.lang.String)
     */
    public void setNotificationTimeout(String aTimeout) {
        mNotificationTimeout = aTimeout;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setServiceCheckTimeout(java.lang.String)
     */
    public void setServiceCheckTimeout(String aTimeout) {
        mServiceCheckTimeout = aTimeout;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setEventHandlerTimeout(java.lang.String)
     */
    public void setEventHandlerTimeout(String aTimeout) {
       mEventHandlerTimeout = aTimeout;
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setHeartbeatInterval(java.lang.String)
     */
    public void setHeartbeatInterval(String aHeartbeatInterval) {
        mHeartbeatInterval = aHeartbeatInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getInstanceName()
     */
    public String getInstanceName() {
        return mInstanceName;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setInstanceName(java.lang.String)
     */
    public void setInstanceName(String aInstanceName) {
        mInstanceName = aInstanceName;
    }
    
    /**
     * Create a new instance of IInstanceConfig
     */
    public IRootConfig newInstance(String [] aDefinition) {
	// Factory used through IRootConfig: it builds a fresh object of this concrete type by parsing
	// the definition array, not by copying this one.
	return new InstanceConfigImp(aDefinition);
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getMaxThreadCount()
     */
    public String getMaxThreadCount() {
        return mMaxThreadCount;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setMaxThreadCount(java.lang.String)
     */
    public void setMaxThreadCount(String aCount) {
        mMaxThreadCount = aCount;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getJobMonitoringInterval()
     */
    public String getJobMonitoringInterval() {
        return mJobMonitoringInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setJobMonitoringInterval(java.lang.String)
     */
    public void setJobMonitoringInterval(String aInterval) {
        mJobMonitoringInterval = aInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getNewlineToken()
     */
    public String getNewlineToken() {
        return mNewlineToken;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setNewlineToken(java.lang.String)
     */
    public void setNewlineToken(String aToken) {
        mNewlineToken = aToken;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getNewdquoteToken()
     */
    public String getNewdquoteToken() {
        return mNewdquoteToken;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setNewdquoteToken(java.lang.String)
     */
    public void setNewdquoteToken(String aNewdquoteToken) {
        mNewdquoteToken = aNewdquoteToken;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getAdminEmail()
     */
    public String getAdminEmail() {
        return mAdminEmail;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setAdminEmail(java.lang.String)
     */
    public void setAdminEmail(String aEmail) {
        mAdminEmail = aEmail;
    }
    
    /**
     * @see com.velvera.ssm.config.IRootConfig#getAllProperties()
     */
    public String [] getAllProperties() {
        // Returns the shared static array, not a copy; changing its contents would change the
        // property list for every instance.
        return ALL_PROPERTIES;
    }
    
    /**
     * @see com.velvera.ssm.config.internal.RootConfigImp#getRequireProperties()
     */
    public String [] getRequireProperties() {
        // The same sharing rule as getAllProperties applies: the static REQUIRE_PROPERTIES array
        // is returned directly.
        return REQUIRE_PROPERTIES;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getUseRetainedProgramState()
     */
    public String getUseRetainedProgramState() {
        return mUseRetainedProgramState;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setUseRetainedProgramState(java.lang.String)
     */
    public void setUseRetainedProgramState(String aFlag) {
        mUseRetainedProgramState = aFlag;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getPort()
     */
    public String getPort() {
        return mPort;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getSyncWatcherInterval()
     */
    public String getSyncWatcherInterval() {
        return mSyncWatcherInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setPort(java.lang.String)
     */
    public void setPort(String aPort) {
        mPort = aPort;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setSyncWatcherInterval(java.lang.String)
     */
    public void setSyncWatcherInterval(String aSyncWatcherInterval) {
        mSyncWatcherInterval = aSyncWatcherInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getUseImpliedContact()
     */
    public String getUseImpliedContact() {
        return mUseImpliedContact;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setUseImpliedContact(java.lang.String)
     */
    public void setUseImpliedContact(String aFlag) {
        mUseImpliedContact = aFlag;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getUseImpliedContactgroup()
     */
    public String getUseImpliedContactgroup() {
        return mUseImpliedContactgroup;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setUseImpliedContactgroup(java.lang.String)
     */
    public void setUseImpliedContactgroup(String aFlag) {
        mUseImpliedContactgroup = aFlag;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getObjectName()
     */
    public String getObjectName() {
	// A fixed type name that matches the label given to createValidationResult.
	return "instance";
    }

    /**
     * @see com.velvera.ssm.config.IRootConfig#getType()
     */
    public Class<? extends IRootConfig> getType() {
	// Reports the interface, not this implementation class, as the config type.
	return IInstanceConfig.class;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getCheckScheduledPtpolicyInterval()
     */
    public String getCheckScheduledPtpolicyInterval() {
        return mCheckScheduledPtpolicyInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setCheckScheduledPtpolicyInterval(java.lang.String)
     */
    public void setCheckScheduledPtpolicyInterval(
	    String aCheckScheduledPtpolicyInterval) {
	mCheckScheduledPtpolicyInterval = aCheckScheduledPtpolicyInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getDbMaintenanceTime()
     */
    public String getDbMaintenanceTime() {
        return mDbMaintenanceTime;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setDbMaintenanceTime(java.lang.String)
     */
    public void setDbMaintenanceTime(String aDbMaintenanceTime) {
	mDbMaintenanceTime = aDbMaintenanceTime;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getDbMaintenanceCommand()
     */
    public String getDbMaintenanceCommand() {
        return mDbMaintenanceCommand;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setDbMaintenanceCommand(java.lang.String)
     */
    public void setDbMaintenanceCommand(String aDbMaintenanceCommand) {
	mDbMaintenanceCommand = aDbMaintenanceCommand;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getDbMaintenanceCommandName()
     */
    @Override
    public String getDbMaintenanceCommandName() {
	// No command set gives null.
	if(null == mDbMaintenanceCommand) {
	    return null;
	}
	// Splits on every '!' and keeps only the first piece: cleanup!30!full yields cleanup, and a
	// value without '!', such as cleanup, comes back whole.
	String [] commands = mDbMaintenanceCommand.split("!");
	return commands[0];
    }
    
    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getDbMaintenanceCommandArgs()
     */
    @Override
    public String getDbMaintenanceCommandArgs() {
	// Null command gives null, in step with getDbMaintenanceCommandName.
	if(null == mDbMaintenanceCommand) {
	    return null;
	}
	// Only the first '!' counts. Everything after it, later '!' included, is the argument string,
	// so cleanup!30!full yields 30!full.
	int idx = mDbMaintenanceCommand.indexOf("!");
	if(idx < 0) {
	    // A command with no '!' has no arguments and gets an empty string rather than null, so
	    // callers can tell a bare command from an unset one.
	    return "";
	}
	return mDbMaintenanceCommand.substring(idx + 1);
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getDbMaintenanceCommandTimeout()
     */
    public String getDbMaintenanceCommandTimeout() {
        return mDbMaintenanceCommandTimeout;
    }

	/**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setDbMaintenanceCommandTimeout(java.lang.String)
     */
    public void setDbMaintenanceCommandTimeout(
	    String aTimeout) {
	mDbMaintenanceCommandTimeout = aTimeout;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getSyncPtpolicyInterval()
     */
    public String getSyncPtpolicyInterval() {
        return mSyncPtpolicyInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setSyncPtpolicyInterval(java.lang.String)
     */
    public void setSyncPtpolicyInterval(String aSyncPtpolicyInterval) {
	mSyncPtpolicyInterval = aSyncPtpolicyInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getRecalcPtpolicyInterval()
     */
    public String getRecalcPtpolicyInterval() {
	return mRecalcPtpolicyInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setRecalcPtpolicyInterval(java.lang.String)
     */
    public void setRecalcPtpolicyInterval(
	    String aRecalcPtpolicyInterval) {
	mRecalcPtpolicyInterval = aRecalcPtpolicyInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getAggregatePowerInterval()
     */
    public String getAggregatePowerInterval() {
	return mAggregatePowerInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setAggregatePowerInterval(java.lang.String)
     */
    public void setAggregatePowerInterval(String aAggregatePowerInterval) {
	mAggregatePowerInterval = aAggregatePowerInterval;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#getSnmptrapPort()
     */
    public String getSnmptrapPort() {
	return mSnmptrapPort;
    }

    /**
     * @see com.velvera.ssm.config.server.IInstanceConfig#setSnmptrapPort(java.lang.String)
     */
    public void setSnmptrapPort(String aSnmptrapPort) {
	mSnmptrapPort = aSnmptrapPort;
    }
}
