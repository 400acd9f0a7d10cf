/*
 * Wraps an instance configuration object as a model object and holds the instance's runtime
 * settings as nullable fields, mostly timeouts and intervals, plus tokens, flags and ports. The
 * constructors pass the configuration to the base class and copy its database maintenance command
 * string into a local field. setDefaultValue fills fixed defaults only for settings the
 * configuration leaves null. updateConfigStrings writes that command string back into the
 * configuration. shallowCopy builds a new object around a clone of the configuration and copies a
 * chosen set of fields across.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.config.server.internal.InstanceConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IInstanceObject;

/**
 * getTypeName returns the interface name, not this class's name, so a model context files every
 * instance under IInstanceObject and getObjects(IInstanceObject.class) finds them.
 */
public class InstanceObjectImp extends BaseObjectImpl implements IInstanceObject {

	/**
	 * Generated serial version UID.
	 */
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every setting is a boxed type, so null can mean "not set". The getters pass that null
	 * straight to callers.
	 */
	private String mDescription;
	private Integer mHostCheckTimeout;
	private Integer mNotificationTimeout;
	private Integer mServiceCheckTimeout;
	private Integer mHeartbeatInterval;
	private String mInstanceName;
	private Integer mMaxThreadCount;
	private Integer mJobMonitoringInterval;
	private String mNewlineToken;
	private String mNewdquoteToken;
	private String mAdminEmail;
	private Boolean mUseRetainedProgramState;
	private Integer mSyncWatcherInterval;
	private Integer mPort;
    private Boolean mUseImpliedContact;
    private Boolean mUseImpliedContactgroup;
    private Integer mCheckScheduledPtpolicyInterval;
    private Integer mSyncPtpolicyInterval;
    private Integer mRecalcPtpolicyInterval;
    private String mDbMaintenanceTime;
    /**
     * The resolved command object. It is filled only through its setter and is reset to null by
     * setDefaultValue; the string form below is the one the constructors read from the
     * configuration.
     */
    private ICommandObject mDbMaintenanceCommand;
    /**
     * The raw command line taken from the configuration. updateConfigStrings copies it back into
     * the configuration, so edits made through the setter reach the configuration on the next
     * call.
     */
    private String mDbMaintenanceCommandWithArgs;
    private Integer mDbMaintenanceCommandTimeout;
    private Integer mAggregatePowerInterval;
    private Integer mSnmptrapPort;
    private Integer mEventHandlerTimeout;

	/**
	 * No model context is given, so the base class receives null. shallowCopy uses this
	 * constructor and then sets the context itself.
	 */
	public InstanceObjectImp(IInstanceConfig aConfig) {
		super(aConfig, null);
		
		mDbMaintenanceCommandWithArgs = aConfig.getDbMaintenanceCommand();
	}

	/**
	 * Starts from an empty InstanceConfigImp. Unlike the other constructors it does not read a
	 * command string, so mDbMaintenanceCommandWithArgs stays null.
	 */
	public InstanceObjectImp() {
		
	    super(new InstanceConfigImp(), null);
	}
	
	/**
	 * Same as the one-argument form, but the object is bound to the given model context.
	 */
	public InstanceObjectImp(IInstanceConfig aConfig, IModelContext aContext) {
		super(aConfig, aContext);
		
		mDbMaintenanceCommandWithArgs = aConfig.getDbMaintenanceCommand();
	}

	/**
	 * Each check reads the configuration, not this object's field. A field is only overwritten
	 * when the configuration has no value for it; when the configuration does have a value, the
	 * field is left as it was. For example, a configuration with a null host check timeout gives a
	 * field of 120, while a configuration timeout of 30 leaves the field unchanged here.
	 */
	@Override
	protected void setDefaultValue() {
	    
	    // Always cleared, whatever the configuration holds, so any command object has to be
	    // attached again after defaults run.
	    mDbMaintenanceCommand = null;
	    
	    if (null == getConfig().getUseRetainedProgramState())
	    {
	        setUseRetainedProgramState(true);
	    }
	    
		if (null == getConfig().getHostCheckTimeout())
		{
			setHostCheckTimeout(120);
		}

		if (null == getConfig().getServiceCheckTimeout())
		{
		    setServiceCheckTimeout(120);
		}
		
		if (null == getConfig().getNotificationTimeout())
		{
		    setNotificationTimeout(120);
		}
		
		if (null == getConfig().getMaxThreadCount())
		{
		    setMaxThreadCount(20);
		}
		
		if (null == getConfig().getJobMonitoringInterval())
		{
		    setJobMonitoringInterval(60);
		}
		
		if (null == getConfig().getNewlineToken())
		{
		    // The two token defaults are distinct literal strings. Keep them different from each
		    // other if either is changed.
		    setNewlineToken("@@**@*@");
		}
        
        if (null == getConfig().getNewdquoteToken())
        {
            setNewdquoteToken("@@**@@*@");
        }
        
        if (null == getConfig().getUseImpliedContact())
        {
            setUseImpliedContact(true);
        }
        
        if (null == getConfig().getUseImpliedContactgroup())
        {
            setUseImpliedContactgroup(true);
        }
        
        if (null == getConfig().getCheckScheduledPtpolicyInterval())
        {
            setCheckScheduledPtpolicyInterval(60);
        }
        
        if (null == getConfig().getSyncPtpolicyInterval())
        {
            // The policy sync interval defaults to 3600, well above the 60 and 120 used for the
            // other policy intervals.
            setSyncPtpolicyInterval(3600);
        }
        
        if (null == getConfig().getRecalcPtpolicyInterval())
        {
            setRecalcPtpolicyInterval(120);
        }
        
        if (null == getConfig().getDbMaintenanceCommandTimeout())
        {
            setDbMaintenanceCommandTimeout(600);
        }
    
        if (null == getConfig().getAggregatePowerInterval())
        {
            setAggregatePowerInterval(300);
        }
        
        if (null == getConfig().getSnmptrapPort())
        {
            // 162 is the standard SNMP trap port.
            setSnmptrapPort(162);
        }
        
        if (null == getConfig().getEventHandlerTimeout())
        {
            setEventHandlerTimeout(120);
        }
		
	}
	
	/**
	 * Narrows the base class's configuration to IInstanceConfig. This only succeeds because every
	 * constructor passes an IInstanceConfig to the base class.
	 */
	@Override
	public IInstanceConfig getConfig() {
		return (IInstanceConfig) super.getConfig();
	}

	/**
	 * With a register of 0 the key is the configured name, or null when there is no configuration.
	 * With any other register value it is the runtime instance name. So the same object can change
	 * key when its register changes.
	 */
	@Override
	public String getKey() {
		if (0 == getRegister())
		{
			if (null == getConfig())
			{
				return null;
			}
			
			return getConfig().getName();
		}

		return getInstanceName();
	}

	/**
	 * The copy receives a cloned configuration, while the other values are copied by reference or
	 * by boxed value. Settings not set below, such as the description, the check and notification
	 * timeouts, the port, the heartbeat and sync watcher intervals, and the command and event
	 * handler timeouts, keep whatever the new object gets from its constructor and base class.
	 */
	@Override
	public IInstanceObject shallowCopy() {
		final IInstanceConfig	cloneConfig;
		final IInstanceObject	cloneObject;
		
		// Clones the base class's configuration field directly, so the copy does not share the
		// configuration object with the original.
		cloneConfig = (IInstanceConfig) mConfig.clone();
		
		// The constructor reads the command string from the cloned configuration. The explicit
		// copy further down then overrides it with this object's current value.
		cloneObject = new InstanceObjectImp(cloneConfig);
		
		cloneObject.setId(getId());
		cloneObject.setInstance(getInstance());
		cloneObject.setMaxThreadCount(getMaxThreadCount());
		cloneObject.setJobMonitoringInterval(getJobMonitoringInterval());
		cloneObject.setNewlineToken(getNewlineToken());
		cloneObject.setNewdquoteToken(getNewdquoteToken());
		cloneObject.setAdminEmail(getAdminEmail());
		cloneObject.setUseRetainedProgramState(getUseRetainedProgramState());
		cloneObject.setUseImpliedContact(getUseImpliedContact());
        cloneObject.setUseImpliedContactgroup(getUseImpliedContactgroup());
        cloneObject.setCheckScheduledPtpolicyInterval(getCheckScheduledPtpolicyInterval());
        cloneObject.setSyncPtpolicyInterval(getSyncPtpolicyInterval());
        cloneObject.setRecalcPtpolicyInterval(getRecalcPtpolicyInterval());
        cloneObject.setAggregatePowerInterval(getAggregatePowerInterval());
        cloneObject.setDbMaintenanceTime(getDbMaintenanceTime());
        // Reads the field directly and passes the same ICommandObject reference, so both objects
        // point to one command instance.
        cloneObject.setDbMaintenanceCommand(mDbMaintenanceCommand);
        cloneObject.setDbMaintenanceCommandWithArgs(getDbMaintenanceCommandWithArgs());
        cloneObject.setSnmptrapPort(getSnmptrapPort());
        // The context is set after construction because the one-argument constructor passes a null
        // context.
        cloneObject.setContext(getContext());
        // The register is copied before the instance name, and both feed getKey. Without these two
        // calls the copy could report a different key from the original.
        cloneObject.setRegister(getRegister());
        cloneObject.setInstanceName(getInstanceName());
		
		return cloneObject;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public Integer getHostCheckTimeout() {
		return mHostCheckTimeout;
	}

	@Override
	public Integer getNotificationTimeout() {
		return mNotificationTimeout;
	}

	@Override
	public Integer getServiceCheckTimeout() {
		return mServiceCheckTimeout;
	}

	@Override
	public Integer getHeartbeatInterval() {
		return mHeartbeatInterval;
	}

	@Override
	public void setHeartbeatInterval(Integer aHeartbeatInterval) {
		mHeartbeatInterval = aHeartbeatInterval;
	}

	@Override
	public void setDescription(String aDesc) {
		mDescription = aDesc;
	}

	@Override
	public void setHostCheckTimeout(Integer aTimeout) {
		mHostCheckTimeout = aTimeout;
	}

	@Override
	public void setNotificationTimeout(Integer aTimeout) {
		mNotificationTimeout = aTimeout;
	}

	@Override
	public void setServiceCheckTimeout(Integer aTimeout) {
		mServiceCheckTimeout = aTimeout;
	}

	@Override
	public String getInstanceName() {
		return mInstanceName;
	}

	@Override
	public void setInstanceName(String aInstanceName) {
		mInstanceName = aInstanceName;
	}

	@Override
	public String getTypeName() {		
		return IInstanceObject.class.getName();
	}

	@Override
	public Integer getMaxThreadCount() {
		return mMaxThreadCount;
	}

	@Override
	public void setMaxThreadCount(Integer aCount) {
		mMaxThreadCount = aCount;
	}

	@Override
	public Integer getJobMonitoringInterval() {
		return mJobMonitoringInterval;
	}

	@Override
	public void setJobMonitoringInterval(Integer aInterval) {
		mJobMonitoringInterval = aInterval;
	}

	@Override
	public String getNewlineToken() {
		return mNewlineToken;
	}

	@Override
	public void setNewlineToken(String aToken) {
		mNewlineToken = aToken;
	}
	
    @Override
    public String getNewdquoteToken()
    {
        return mNewdquoteToken;
    }
    
    @Override
    public void setNewdquoteToken(String aNewdquoteToken)
    {
        this.mNewdquoteToken = aNewdquoteToken;
    }

	@Override
	public String getAdminEmail() {
		return mAdminEmail;
	}

	@Override
	public void setAdminEmail(String aEmail) {
		mAdminEmail = aEmail;
	}
	
    @Override
    public Boolean getUseRetainedProgramState()
    {
        return mUseRetainedProgramState;
    }

    @Override
    public void setUseRetainedProgramState(Boolean aFlag)
    {
        this.mUseRetainedProgramState = aFlag;
    }
    
    /**
     * Runs the base class update first, then writes the current command string into the
     * configuration. If the string was never set, null is written.
     */
    @Override
    public void updateConfigStrings()
    {
        super.updateConfigStrings();
        
        getConfig().setDbMaintenanceCommand(getDbMaintenanceCommandWithArgs());
    }
	
	@Override
	public Integer getPort() {
		return mPort;
	}
	
	@Override
	public Integer getSyncWatcherInterval() {
		return mSyncWatcherInterval;
	}
	
	@Override
	public void setPort(Integer aPort) {
		mPort = aPort;
	}
	
	@Override
	public void setSyncWatcherInterval(Integer aSyncWatcherInterval) {
		mSyncWatcherInterval = aSyncWatcherInterval;
	}

    @Override
    public Boolean getUseImpliedContact()
    {
        return mUseImpliedContact;
    }

    @Override
    public void setUseImpliedContact(Boolean aFlag)
    {
        this.mUseImpliedContact = aFlag;
    }
    
    @Override
    public Boolean getUseImpliedContactgroup()
    {
        return mUseImpliedContactgroup;
    }
    
    @Override
    public void setUseImpliedContactgroup(Boolean aFlag)
    {
        this.mUseImpliedContactgroup = aFlag;
    }

    @Override
    public void setCheckScheduledPtpolicyInterval(Integer aCheckScheduledPtpolicyInterval)
    {
        this.mCheckScheduledPtpolicyInterval = aCheckScheduledPtpolicyInterval;
    }

    @Override
    public Integer getCheckScheduledPtpolicyInterval()
    {
        return mCheckScheduledPtpolicyInterval;
    }

    @Override
    public void setDbMaintenanceTime(String aDbMaintenanceTime)
    {
        this.mDbMaintenanceTime = aDbMaintenanceTime;
    }

    @Override
    public String getDbMaintenanceTime()
    {
        return mDbMaintenanceTime;
    }

    @Override
    public void setDbMaintenanceCommand(ICommandObject aDbMaintenanceCommand)
    {
        this.mDbMaintenanceCommand = aDbMaintenanceCommand;
    }

    @Override
    public ICommandObject getDbMaintenanceCommand()
    {
        return mDbMaintenanceCommand;
    }

    @Override
    public String getDbMaintenanceCommandWithArgs()
    {
        return mDbMaintenanceCommandWithArgs;
    }

    @Override
    public void setDbMaintenanceCommandWithArgs(String aCmd)
    {
        mDbMaintenanceCommandWithArgs = aCmd; 
    }

    @Override
    public Integer getDbMaintenanceCommandTimeout()
    {
        return mDbMaintenanceCommandTimeout;
    }

    @Override
    public void setDbMaintenanceCommandTimeout(Integer aTimeout)
    {
        mDbMaintenanceCommandTimeout = aTimeout;
    }

    @Override
    public void setSyncPtpolicyInterval(Integer aSyncPtpolicyInterval)
    {
        this.mSyncPtpolicyInterval = aSyncPtpolicyInterval;
    }

    @Override
    public Integer getSyncPtpolicyInterval()
    {
        return mSyncPtpolicyInterval;
    }

    @Override
    public void setRecalcPtpolicyInterval(Integer aRecalcPtpolicyInterval)
    {
        this.mRecalcPtpolicyInterval = aRecalcPtpolicyInterval;
    }

    @Override
    public Integer getRecalcPtpolicyInterval()
    {
        return mRecalcPtpolicyInterval;
    }

    @Override
    public void setAggregatePowerInterval(Integer aAggregatePowerInterval)
    {
        this.mAggregatePowerInterval = aAggregatePowerInterval;
    }

    @Override
    public Integer getAggregatePowerInterval()
    {
        return mAggregatePowerInterval;
    }

    @Override
    public void setSnmptrapPort(Integer aSnmptrapPort)
    {
        this.mSnmptrapPort = aSnmptrapPort;
    }

    @Override
    public Integer getSnmptrapPort()
    {
        return mSnmptrapPort;
    }

    @Override
    public Integer getEventHandlerTimeout()
    {
        return mEventHandlerTimeout;
    }

    @Override
    public void setEventHandlerTimeout(Integer aTimeout)
    {
        this.mEventHandlerTimeout = aTimeout;
    }
	
}
