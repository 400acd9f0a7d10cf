/*
 * Holds one host definition as string-valued bean properties, built by the superclass from either
 * a line array or a single definition string and limited to the attribute names in ALL_PROPERTIES.
 * getKey picks the object's identity: the template name when register is 0, otherwise host_name.
 * The check_command and event_handler values are split at their first '!' into a command name and
 * an argument tail. Validation adds a contacts-or-contact_groups rule to the superclass checks.
 * clone copies the bean properties and then the data map and the source-property set.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.annotation.Bool;
import com.velvera.ssm.config.annotation.MacAddress;
import com.velvera.ssm.config.annotation.PositiveInteger;
import com.velvera.ssm.config.annotation.Time;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class HostConfigImp extends AbstractHostServiceConfigImp 
implements IHostConfig {
    
    private static final long serialVersionUID = 1L;

    /**
     * Every entry also appears in ALL_PROPERTIES, and getRequireProperties returns this array.
     * contacts and contact_groups are absent because either one alone is enough, and
     * executeValidation checks that pair separately.
     */
    private static final String[] REQUIRE_PROPERTIES = {
        "host_name",
        "alias",
        "address",
        "max_check_attempts",
        "check_period",
        "notification_interval",
        "notification_period",
        "check_command",
        "check_interval",
        "retry_interval",
        "notifications_enabled"
    };
    
    /**
     * Attribute names use their underscore spelling, such as 2d_coords, rather than the Java field
     * names. Their order is the order toString prints them, through getAllProperties.
     */
    public static final String[] ALL_PROPERTIES = {
        "host_name", "alias",      "display_name", "address",            "parents",
        "hostgroups", "check_command", "initial_state", "max_check_attempts", "check_interval",
        "retry_interval", "active_checks_enabled", "passive_checks_enabled", "check_period", "obsess_over_host",
        "check_freshness", "freshness_threshold", "event_handler", "event_handler_enabled", "low_flap_threshold",
        "high_flap_threshold", "flap_detection_enabled", "flap_detection_options", "process_perf_data", "retain_status_information",
        "retain_nonstatus_information", "contacts", "contact_groups", "notification_interval", "first_notification_delay",
        "notification_period", "notification_options", "notifications_enabled", "stalking_options", "notes",
        "notes_url", "action_url", "icon_image", "icon_image_alt", "vrml_image",
        "statusmap_image", "2d_coords", "3d_coords", "ipmi_id", "ipmi_password",
        "wol_mac_address"   , "check_timeout"     , "rescheduling_threshold", 
        "ipmi_address"      , "location"          , "contain_perf_data", 
        "max_power_limit"   , "min_power_limit"   , "max_correction_time",
        "min_correction_time","max_report_period" , "min_report_period",
        "power_limit_type"  , "power_limit_base"  , "derated_ac_power",
        "derated_dc_power"  , "max_ps_output"     , 
        "nrpe_keypair_port",  "ipmi_mac_address"
    };
    
    /**
     * Built once from ALL_PROPERTIES and handed to both parsing constructors for fast membership
     * checks. If a name is added to the array, it must also get a matching field and
     * getter/setter.
     */
    private static final Set<String> ALL_PROPERTIES_SET 
                                    = new HashSet<>(Arrays.asList(ALL_PROPERTIES));
    
    /**
     * Every attribute is kept as the raw string it was given, and is null when it is unset.
     * Numeric, time and boolean values are not converted here.
     */
    private String mHostName;
    private String mAlias;
    private String mDisplayName;
    private String mAddress;
    private String mParents;
    private String mHostgroups;
    private String mCheckCommand;
    private String mInitialState;
    private String mMaxCheckAttempts;
    private String mCheckInterval;
    private String mRetryInterval;
    private String mActiveChecksEnabled;
    private String mPassiveChecksEnabled;
    private String mCheckPeriod;
    private String mObsessOverHost;
    private String mCheckFreshness;
    private String mFreshnessThreshold;
    private String mContacts;
    private String mContactGroups;
    private String mNotificationInterval;
    private String mFirstNotificationDelay;
    private String mNotificationPeriod;
    private String mNotificationOptions;
    private String mNotificationsEnabled;
    private String mStalkingOptions;
    private String mNotes;
    private String mNotesUrl;
    private String mActionUrl;
    private String mIconImage;
    private String mIconImageAlt;
    private String mVrmlImage;
    private String mStatusmapImage;
    private String mM2dCoords;
    private String mM3dCoords;
    private String mIpmiId;
    private String mIpmiPassword;
    private String mWolMacAddress;
    private String mCheckTimeout;
    private String mReschedulingThreshold;
    
    private String mIpmiAddress;
    private String mLocation;
    
    private String mContainPerfData;
    
    private String mMaxPowerLimit;      
    private String mMinPowerLimit;
    private String mMaxCorrectionTime;
    private String mMinCorrectionTime;
    private String mMaxReportPeriod;
    private String mMinReportPeriod;
    private String mPowerLimitType;
    private String mPowerLimitBase;
    private String mDeratedAcPower;
    private String mDeratedDcPower;
    private String mMaxPsOutput;
    
    private String mNrpeKeypairPort;
    private String mIpmiMacAddress;
    
    private String mEventHandler;
    private String mEventHandlerEnabled;
    
    
    /**
     * BeanUtils.cloneBean in clone needs this no-argument constructor to create the copy before it
     * fills in properties, so removing it breaks cloning.
     */
    public HostConfigImp() {}
    
    

    /**
     * Used by newInstance. Parsing is done by the superclass, restricted to the names in
     * ALL_PROPERTIES_SET.
     */
    public HostConfigImp(final String[] aObjectDefinition) {
    	super(aObjectDefinition, ALL_PROPERTIES_SET);	
	}

    /**
     * Same as the array form, but it takes the whole definition as one string.
     */
    public HostConfigImp(final String aStrDefinition) {
    	super(aStrDefinition, ALL_PROPERTIES_SET);
    }

	@Override
    public String getKey() {		
		// Used only in error messages. It prefers name, then host_name, and stays "Unknown" when
		// both are null.
		String name = "Unknown";
		
		if ( null != this.getName() ) {
			name = this.getName();
		}
		else if ( null != this.getHostName() ) {
			name = this.getHostName();
		}
		// This null check must come before the comparisons below, because comparing 0 with a null
		// register would throw a NullPointerException while unboxing.
		if ( null == this.getRegister() ) {
			throw new InternalErrorException("The 'register' attribute in host '" + 
					name + "' is not correct." );
		}			
		// A register value of 0 marks a template, and a template is keyed by its name. Without
		// this check, getKey would return null for such a host.
		if ( 0 == this.getRegister() && null == this.getName() ) {
			throw new InternalErrorException("Host '" + name + 
					"' is a template but its 'name' attribute is not defined.");
		}		
		// For example, register 0 with name "generic-host" gives "generic-host". Register 1 with
		// host_name "web01" gives "web01", even when name is also set. Any non-zero register is
		// treated as a real host, and its key may be null if host_name is unset.
		if ( 0 == this.getRegister() ) {
			return this.getName();
		}
		else {
			return this.getHostName();
		}					
		
	}
    
    @Override
    public String getHostName() {
        return mHostName;
    }

    @Override
    public void setHostName(final String hostName) {
        this.mHostName = hostName;
    }

    @Override
    public String getAlias() {
        return mAlias;
    }

    @Override
    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    
    @Override
    public void setAddress(String address) {
        this.mAddress = address;
    }

    @Override
    public String getCheckCommand() {
        return mCheckCommand;
    }

    @Override
    public void setCheckCommand(String checkCommand) {
        this.mCheckCommand = checkCommand;
    }
    
    /**
     * The command name is the text before the first '!'. For example,
     * "check_ping!100.0,20%!500.0,60%" gives "check_ping", and a value with no '!' is returned
     * whole.
     */
    @Override
    public String getCheckCommandName() {
    	if ( null == this.mCheckCommand ) {
    		return null;
    	}
    	
    	String[] commands = this.mCheckCommand.split("!");    	
    	return commands[0];    	
    }

	@Override
	public String getCheckCommandArgs() {
		if ( null == this.mCheckCommand ) {
    		return null;
    	}
		
		// Only the first '!' separates the name from the arguments, so later '!' characters stay
		// inside the result. For example, "check_ping!100.0,20%!500.0,60%" gives
		// "100.0,20%!500.0,60%".
		int idx = this.mCheckCommand.indexOf("!");
		
		// An empty string means a command with no arguments, as opposed to null, which means no
		// command is set at all.
		if ( idx < 0 ) {
			return "";
		}
		
		return this.mCheckCommand.substring( idx + 1 );
	}

	@Override
	@PositiveInteger
	public String getMaxCheckAttempts() {
		return mMaxCheckAttempts;
	}

	@Override
	public void setMaxCheckAttempts(String maxCheckAttempts) {
		mMaxCheckAttempts = maxCheckAttempts;
		
	}

	@Override
	public String getCheckPeriod() {		
		return mCheckPeriod;
	}

	@Override
	public void setCheckPeriod(String checkPeriod) {
		mCheckPeriod = checkPeriod;
	}

	@Override
	public String getContactGroups() {		
		return mContactGroups;
	}

	@Override
	public void setContactGroups(String contactGroups) {
		mContactGroups = contactGroups;	
	}

	@Override
	@Time
	public String getNotificationInterval() {
		return mNotificationInterval;
	}

	@Override
	public void setNotificationInterval(String notificationInterval) {
		mNotificationInterval = notificationInterval;
	}

	@Override
	public String getNotificationPeriod() {
		return mNotificationPeriod;
	}

	@Override
	public void setNotificationPeriod(String notificationPeriod) {
		mNotificationPeriod = notificationPeriod;		
	}

	@Override
	public String getNotificationOptions() {
		return mNotificationOptions;
	}

	@Override
	public void setNotificationOptions(String notificationOptions) {
		mNotificationOptions = notificationOptions;		
	}

	@Override
	public String getParents() {		
		return mParents;
	}

	@Override
	public void setParents(String parents) {
		mParents = parents;
	}

	@Override
	@Bool
	public String getActiveChecksEnabled() {
		return this.mActiveChecksEnabled;
	}

	@Override
	public void setActiveChecksEnabled(String enabled) {
		this.mActiveChecksEnabled = enabled;
	}

	@Override
	@Bool
	public String getCheckFreshness() {
		return this.mCheckFreshness;
	}

	@Override
	public void setCheckFreshness(final String freshness) {
		this.mCheckFreshness = freshness;
	}

	@Override
	@Time
	public String getCheckInterval() {
		return mCheckInterval;
	}

	@Override
	public void setCheckInterval(final String checkInterval) {
		this.mCheckInterval = checkInterval;
	}

	@Override
	@Time
	public String getFreshnessThreshold() {
		return this.mFreshnessThreshold;
	}

	@Override
	public void setFreshnessThreshold(final String threshold) {
		this.mFreshnessThreshold = threshold;
	}

	@Override
	@Bool
	public String getPassiveChecksEnabled() {
		return this.mPassiveChecksEnabled;
	}

	@Override
	public void setPassiveChecksEnabled(String enabled) {
		this.mPassiveChecksEnabled = enabled;
		
	}

	@Override
	public String getDisplayName() {
		return this.mDisplayName;
	}

	@Override
	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;		
	}

	@Override
	public String getHostgroups() {		
		return this.mHostgroups;
	}

	@Override
	public void setHostgroups(String hostgroups) {
		this.mHostgroups = hostgroups;
	}

	@Override
	public String getInitialState() {
		return mInitialState;
	}

	@Override
	public void setInitialState(String initialState) {
		this.mInitialState = initialState;		
	}

	@Override
	@Time
	public String getRetryInterval() {		
		return this.mRetryInterval;
	}

	@Override
	public void setRetryInterval(String retryInterval) {
		this.mRetryInterval = retryInterval;
	}



	@Override
	public String getObsessOverHost() {
		return this.mObsessOverHost;		
	}



	@Override
	public void setObsessOverHost(String obsessOverHost) {
		this.mObsessOverHost = obsessOverHost;		
	}



	@Override
	public String getContacts() {
		return this.mContacts;
	}



	@Override
	public void setContacts(String contacts) {
		this.mContacts = contacts;		
	}



	@Override
	@Time
	public String getFirstNotificationDelay() {
		return this.mFirstNotificationDelay;
	}



	@Override
	public void setFirstNotificationDelay(String firstNotificationDelay) {
		this.mFirstNotificationDelay = firstNotificationDelay;		
	}



	@Override
	public String getNotificationsEnabled() {
		return this.mNotificationsEnabled;
	}



	@Override
	public void setNotificationsEnabled(String notificationsEnabled) {
		this.mNotificationsEnabled = notificationsEnabled;
	}



	@Override
	public String getStalkingOptions() {
		return this.mStalkingOptions;
	}



	@Override
	public void setStalkingOptions(String stalkingOptions) {
		this.mStalkingOptions = stalkingOptions;
	}



	@Override
	public String getNotes() {
		return this.mNotes;
	}



	@Override
	public void setNotes(String notes) {
		this.mNotes = notes;		
	}



	@Override
	public String getNotesUrl() {
		return this.mNotesUrl;
	}



	@Override
	public void setNotesUrl(String notesUrl) {
		this.mNotesUrl = notesUrl;
	}



	@Override
	public String getActionUrl() {
		return this.mActionUrl;
	}



	@Override
	public void setActionUrl(String actionUrl) {
		this.mActionUrl = actionUrl;
	}



	@Override
	public String getIconImage() {
		return mIconImage;
	}



	@Override
	public void setIconImage(String iconImage) {
		this.mIconImage = iconImage;		
	}



	@Override
	public String getIconImageAlt() {
		return this.mIconImageAlt;
	}



	@Override
	public void setIconImageAlt(String iconImageAlt) {
		this.mIconImageAlt = iconImageAlt;		
	}



	@Override
	public String getVrmlImage() {
		return this.mVrmlImage;
	}



	@Override
	public void setVrmlImage(String vrmlImage) {
		this.mVrmlImage = vrmlImage;
	}



	@Override
	public String getStatusmapImage() {		
		return mStatusmapImage;
	}



	@Override
	public void setStatusmapImage(String statusmapImage) {
		this.mStatusmapImage = statusmapImage;
	}



	@Override
	public String get2dCoords() {
		return this.mM2dCoords;
	}



	@Override
	public void set2dCoords(String the2DCoords) {
		this.mM2dCoords = the2DCoords;
	}



	@Override
	public String get3dCoords() {		
		return this.mM3dCoords;
	}



	@Override
	public void set3dCoords(String the3DCoords) {
		this.mM3dCoords = the3DCoords;
	}



	@Override
	public String getIpmiId() {		
		return this.mIpmiId;
	}



	@Override
	public void setIpmiId(String ipmiId) {
		this.mIpmiId = ipmiId;
	}



	// A quoted password is plain text and is returned encoded.
	@Override
	public String getIpmiPassword() {
		// The encoding runs on every read and the field keeps its quoted form. A value must start
		// and end with a double quote to be encoded; any other value comes back exactly as it was
		// stored.
		if ( mIpmiPassword != null &&
			 mIpmiPassword.startsWith("\"") && mIpmiPassword.endsWith("\"")
		) {
			return EncryptorUtil.encode(StringUtil.removeQuotes(mIpmiPassword));
		}
		
		return mIpmiPassword;
	}



	@Override
	public void setIpmiPassword(String ipmiPassword) {
		this.mIpmiPassword = ipmiPassword;		
	}
	
	@Override
	public String getEventHandler() {
		return mEventHandler;
	}


	@Override
	public void setEventHandler(final String eventHandler) {
		mEventHandler = eventHandler;
	}
	
	
	@Override
	public String getEventHandlerEnabled() {
		return mEventHandlerEnabled;
	}


	@Override
	public void setEventHandlerEnabled(final String eventHandlerEnabled) {
		mEventHandlerEnabled = eventHandlerEnabled;
	}

	
	/**
	 * Splits event_handler the same way getCheckCommandName splits check_command. For example,
	 * "restart-httpd!3" gives "restart-httpd".
	 */
	@Override
	public String getEventHandlerName() {
		if ( null == this.mEventHandler ) {
    		return null;
    	}
    	
    	String[] commands = this.mEventHandler.split("!");    	
    	return commands[0];    
	}
	
	
	/**
	 * Same rule as getCheckCommandArgs. For example, "restart-httpd!3" gives "3", a value with no
	 * '!' gives "", and a null handler gives null.
	 */
	@Override
	public String getEventHandlerArgs() {
		if ( null == this.mEventHandler ) {
    		return null;
    	}
		
		int idx = this.mEventHandler.indexOf("!");
		
		if ( idx < 0 ) {
			return "";
		}
		
		return this.mEventHandler.substring( idx + 1 );
	}

	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();		
		// The superclass text comes first, followed by this class's attributes in ALL_PROPERTIES
		// order.
		sb.append( super.toString() );		
		sb.append( RootConfigUtil.toString(this, this.getAllProperties()) );
		return sb.toString();
	}

	@Override
	public IHostConfig clone() {
		IHostConfig objectConfig = null;
		try {
			// cloneBean copies values through the getters and setters. The clone therefore
			// receives getIpmiPassword's result, which means a quoted password is stored in the
			// copy already encoded and without quotes.
			objectConfig = (IHostConfig) BeanUtils.cloneBean( this );
			
			// The data map and the properties-in-source set are copied by explicit calls after the
			// bean copy. The map entries are added to the clone's own map, and the values
			// themselves are not duplicated.
			objectConfig.getDataMap().putAll( getDataMap() );
			
			objectConfig.setPropertiesInSource( getPropertiesInSource() );
			
			return objectConfig;			
		}
		catch (Exception e) {			
			// Any failure during cloning, whether reflection or a cast, is wrapped so that callers
			// only ever see an InternalErrorException.
			throw new InternalErrorException(e, "Error when cloning an instance of IHostConfig " );
		} 
	}

	@Override
	protected ValidationResult executeValidation() {
		ValidationResult result = super.executeValidation();
		// Only null counts as missing here, so an empty string in either field satisfies the rule.
		// The error is added to the superclass result instead of replacing it, so earlier errors
		// are kept.
		if ( mContacts == null && mContactGroups == null ) {
			result.addErrorField("Either contacts or contact_groups", "must be specified in host '" + getHostName() + "'.");
		}
		return result;
	}

	@Override
	public Class<? extends IRootConfig> getType() {		
		return IHostConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		// Every validation result this class produces is labelled "host".
		return new ValidationResult("host");		
	}

	@Override
	@MacAddress
	public String getWolMacAddress() {
		return this.mWolMacAddress;
	}

	@Override
	public void setWolMacAddress(String aMacAddress) {
		this.mWolMacAddress = aMacAddress;
	}

	@Override
	public IRootConfig newInstance(final String[] aDefinition) {
		// Lets code holding any IRootConfig build a new host of the same type from definition
		// lines without naming this class.
		return new HostConfigImp( aDefinition );
	}

	@Override
	@PositiveInteger
	public String getCheckTimeout() {
		return mCheckTimeout;
	}

	@Override
	public void setCheckTimeout(final String timeout) {
		this.mCheckTimeout = timeout;
	}

	@Override
	public String getReschedulingThreshold() {
		return this.mReschedulingThreshold;
	}

	@Override
	public void setReschedulingThreshold(final String aThreshold) {
		this.mReschedulingThreshold = aThreshold;
	}

	@Override
	public String[] getAllProperties() {
		// Returns the shared static array itself rather than a copy, so callers must not modify
		// it.
		return ALL_PROPERTIES;
	}

	@Override
	public String[] getRequireProperties() {
		// Returns the shared static array, the same way getAllProperties does.
		return REQUIRE_PROPERTIES;
	}

	@Override
	public String getIpmiAddress() {
		return mIpmiAddress;
	}

	@Override
	public void setIpmiAddress(final String aIpmiAddress) {
		mIpmiAddress = aIpmiAddress;
	}

	@Override
	public String getLocation() {
		return mLocation;
	}

	@Override
	public void setLocation(final String aLocation) {
		mLocation = aLocation;
	}
	
	@Override
	@Bool
    public String getContainPerfData(){
	    return mContainPerfData;
    }

    @Override
    public void setContainPerfData(final String aContainPerfData){
         mContainPerfData = aContainPerfData;
    }

	@Override
	@PositiveInteger
	public String getMaxPowerLimit() {
		return mMaxPowerLimit;
	}

	@Override
	public void setMaxPowerLimit(final String aMaxPowerLimit) {
		mMaxPowerLimit = aMaxPowerLimit;	
	}

	@Override
	@PositiveInteger
	public String getMinPowerLimit() {
		return mMinPowerLimit;
	}

	@Override
	public void setMinPowerLimit(String aMinPowerLimit) {
		mMinPowerLimit = aMinPowerLimit;
	}

	@Override
	@Time
	public String getMaxCorrectionTime() {
		return mMaxCorrectionTime;
	}

	@Override
	public void setMaxCorrectionTime(final String aMaxCorrectionTime) {
		mMaxCorrectionTime = aMaxCorrectionTime;
	}

	@Override
	@Time
	public String getMinCorrectionTime() {
		return mMinCorrectionTime;
	}

	@Override
	public void setMinCorrectionTime(String aMinCorrectionTime) {
		mMinCorrectionTime = aMinCorrectionTime;
	}

	@Override
	@Time
	public String getMaxReportPeriod() {
		return mMaxReportPeriod;
	}

	@Override
	public void setMaxReportPeriod(String aMaxReportPeriod) {
		mMaxReportPeriod = aMaxReportPeriod;
	}

	@Override
	@Time
	public String getMinReportPeriod() {
		return mMinReportPeriod;
	}

	@Override
	public void setMinReportPeriod(String aMixReportPeriod) {
		mMinReportPeriod = aMixReportPeriod;
	}

	@Override
	@PositiveInteger
	public String getPowerLimitType() {
		return mPowerLimitType;
	}

	@Override
	public void setPowerLimitType(String aPowerLimitType) {
		mPowerLimitType = aPowerLimitType;
	}

	@Override
	@PositiveInteger
	public String getPowerLimitBase() {
		return mPowerLimitBase;
	}

	@Override
	public void setPowerLimitBase(String aPowerLimitBase) {
		mPowerLimitBase = aPowerLimitBase;		
	}

	@Override
	@PositiveInteger
	public String getDeratedAcPower() {
		return mDeratedAcPower;
	}

	@Override
	public void setDeratedAcPower(String aDeratedPower) {
		mDeratedAcPower = aDeratedPower;
	}

	@Override
	@PositiveInteger
	public String getDeratedDcPower() {
		return mDeratedDcPower;
	}

	@Override
	public void setDeratedDcPower(String aDeratedPower) {
		mDeratedDcPower = aDeratedPower;
	}
	
	@Override
	@PositiveInteger
	public String getMaxPsOutput(){
        return mMaxPsOutput;
    }

    @Override
    public void setMaxPsOutput(String aMaxPsOutput){
         mMaxPsOutput = aMaxPsOutput;
    }

    @Override
    @PositiveInteger
    public String getNrpeKeypairPort(){
        return mNrpeKeypairPort;
    }

    @Override
    public void setNrpeKeypairPort(String aNrpeKeypairPort){
         mNrpeKeypairPort = aNrpeKeypairPort;
    }

    @Override
    @MacAddress
    public String getIpmiMacAddress(){
        return mIpmiMacAddress;
    }

    @Override
    public void setIpmiMacAddress(String aIpmiMacAddress){
         mIpmiMacAddress = aIpmiMacAddress;
    }

    @Override
    public String getObjectName() {	
        // Always "host", the same label createValidationResult uses.
        return "host";
    }

}
