/*
 * Holds one Nagios service definition as a bean whose properties are all kept as strings. The
 * definition constructors pass the raw lines or string, together with the set of accepted property
 * names, to the AbstractHostServiceConfigImp constructor, while the accessors here only store and
 * return values. getKey, getName1 and getName2 derive identity from host_name, hostgroup_name and
 * service_description, or from the template name when register is 0. executeValidation adds two
 * either-or rules to the inherited checks. Check commands and event handlers are stored whole and
 * split on '!' on demand into a name and an argument string.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.annotation.Bool;
import com.velvera.ssm.config.annotation.PositiveInteger;
import com.velvera.ssm.config.annotation.Time;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * This class implements <code>IServiceConfig</code>, which represents each
 * 'service' configuration section in nagios configuration file
 *
 */
public class ServiceConfigImp extends AbstractHostServiceConfigImp implements IServiceConfig {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Require properties
	 */
	private final String[] REQUIRE_PROPERTIES = new String[] { "service_description", "check_command", "max_check_attempts", "check_interval", "retry_interval", "check_period", "notification_interval", "notification_period", "notifications_enabled" };

	/**
	 * All properties defined in Service definition
	 */
	public static final String[] ALL_PROPERTIES = new String[] {
	    "host_name",
		"hostgroup_name",
		"service_description",
		"display_name",
		"servicegroups",
		"is_volatile",
		"check_command",
		"initial_state",
		"max_check_attempts",
		"check_interval",
		"retry_interval",
		"active_checks_enabled",
		"passive_checks_enabled",
		"check_period",
		"obsess_over_service",
		"check_freshness",
		"freshness_threshold",
        "freshnessThreshold",
		"event_handler",
		"event_handler_enabled",
		"low_flap_threshold",
		"high_flap_threshold",
		"flap_detection_enabled",
		"flap_detection_options",
		"process_perf_data",
		"retain_status_information",
		"retain_nonstatus_information",
		"notification_interval",
		"first_notification_delay",
		"notification_period",
		"notification_options",
		"notifications_enabled",
		"contacts",
		"contact_groups",
		"stalking_options",
		"notes",
		"notes_url",
		"action_url",
		"contain_perf_data",
		"icon_image",
		"icon_image_alt",
		"check_timeout",
		"rescheduling_threshold",
		"target_host_templates"
	};
	/**
	 * Set form of ALL_PROPERTIES, handed to the superclass by both definition constructors. It is
	 * built once at class load from the array's contents at that time.
	 */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
    /**
     * Every property is held as the raw text from the definition and stays null until set.
     * Numeric, time and flag values are not parsed in this class.
     */
    private String mHostName;
	private String mHostgroupName;
	private String mServiceDescription;
	private String mDisplayName;
	private String mServicegroups;
	private String mIsVolatile;
	private String mCheckCommand;
	private String mInitialState;
	private String mMaxCheckAttempts;
	private String mCheckInterval;
	private String mRetryInterval;
	private String mActiveChecksEnabled;
	private String mPassiveChecksEnabled;
	private String mCheckPeriod;
	private String mObsessOverService;
	private String mCheckFreshness;
	private String mFreshnessThreshold;
	private String mNotificationInterval;
	private String mFirstNotificationDelay;
	private String mNotificationPeriod;
	private String mNotificationOptions;
	private String mNotificationsEnabled;
	private String mContacts;
	private String mContactGroups;
	private String mStalkingOptions;
	private String mNotes;
	private String mNotesUrl;
	private String mActionUrl;
	private String mIconImage;
	private String mIconImageAlt;
	private String mCheckTimeout;
	private String mReschedulingThreshold;
	/**
	 * Backs the target_host_templates property through getTargetHostTemplates and
	 * setTargetHostTemplates.
	 */
	private String mTargetHosttype;
    private String mContainPerfData;
	private String mEventHandler;
	private String mEventHandlerEnabled;

	/**
	 * Public no-argument constructor; BeanUtils.cloneBean in clone needs it to instantiate the
	 * copy.
	 */
	public ServiceConfigImp() {
    }

	/**
	 * Instantiate an object of <code>IServiceConfig</code>
	 * @param objectDefinition service definition lines extracted from the nagios configuration 
	 */
    public ServiceConfigImp(String[] objectDefinition) {
    	// Hands the definition lines and accepted property names to AbstractHostServiceConfigImp;
    	// this class does no parsing of its own.
    	super(objectDefinition, ALL_PROPERTIES_SET);
    }

    /**
     * Same as the array form, but takes the whole definition as one string.
     */
    public ServiceConfigImp(String aStrDefinition) {
        super(aStrDefinition, ALL_PROPERTIES_SET);
    }


	/**
     * the name that uniquely identifies this object
     * @return the name
     */
    @Override
    public String getKey() {
		/* Template host and service objects are divided into 3 fields: 
		 a. Template registration flag (register): Allows you to register an object definition as a template. By default, this value is ‘1’.
		 b. Template name (name): Defines a name that can be used as a reference for this object when it is inherited by objects.
		 c. Inherited attributes (use): A list of template names that should be used as the “parent” of this object definition.  
		Note: A service_description attribute is NOT required for service definition template*/
		StringBuilder strBuilder = new StringBuilder();
		// For a registered service, the key is built from whichever of host_name and
		// hostgroup_name are set, each followed by a dot, then service_description. For example,
		// host 'web1' with description 'HTTP' gives 'web1.HTTP', hostgroup 'grp' alone gives
		// 'grp.HTTP', and all three give 'web1.grp.HTTP'.
		if (this.getHostName() != null) {
			strBuilder.append(this.getHostName()).append(".");
		}
		if (this.getHostgroupName() != null) {
			strBuilder.append(this.getHostgroupName()).append(".");
		}
		if (this.getServiceDescription() != null) {
			strBuilder.append(this.getServiceDescription());
		}
		// The null test must come first, because the later branches compare 0 with getRegister(),
		// which unboxes it and would throw NullPointerException on null. The partial key built
		// above appears in the error messages.
		if (null == this.getRegister()) {
			throw new InternalErrorException("The 'register' attribute in service '" + strBuilder.toString() + "' is not correct.");
		} else if (0 == this.getRegister() && null == this.getName()) {
			throw new InternalErrorException("Service '" + strBuilder.toString() + "' is a template but its 'name' attribute is not defined.");
		} else if (0 == this.getRegister()) {
			return this.getName();
		} else {
			// Every register value other than 0 takes this branch. If none of the three fields is
			// set, the key is the empty string.
			return strBuilder.toString();
		}
    }

	/**
	 * @return the hostName
	 */
	@Override
	public String getHostName() {
		return mHostName;
	}

	/**
	 * @param hostName
	 *            the hostName to set
	 */
	@Override
    public void setHostName(String hostName) {
		this.mHostName = hostName;
	}

	/**
	 * @return the serviceDescription
	 */
	@Override
	public String getServiceDescription() {
		return mServiceDescription;
	}

	/**
	 * @param serviceDescription
	 *            the serviceDescription to set
	 */
	@Override
    public void setServiceDescription(String serviceDescription) {
		this.mServiceDescription = serviceDescription;
	}

	/**
	 * @return the checkCommand
	 */
	@Override
	public String getCheckCommand() {
		return mCheckCommand;
	}

	/**
	 * @param checkCommand
	 *            the checkCommand to set
	 */
	@Override
    public void setCheckCommand(String checkCommand) {
		this.mCheckCommand = checkCommand;
	}

	/**
	 * @return the maxCheckAttempts
	 */
	@Override
	@PositiveInteger
	public String getMaxCheckAttempts() {
		// The @PositiveInteger marker only annotates the getter; the stored text is returned
		// unchanged, with no conversion or range check here.
		return mMaxCheckAttempts;
	}

	/**
	 * @param maxCheckAttempts
	 *            the maxCheckAttempts to set
	 */
	@Override
    public void setMaxCheckAttempts(String maxCheckAttempts) {
		this.mMaxCheckAttempts = maxCheckAttempts;
	}

	/**
	 * @return the checkInterval
	 */
	@Override
	@Time
	public String getCheckInterval() {
		// As with the other @Time getters, the interval is returned exactly as written in the
		// definition.
		return mCheckInterval;
	}

	/**
	 * @param checkInterval
	 *            the checkInterval to set
	 */
	@Override
    public void setCheckInterval(String checkInterval) {
		this.mCheckInterval = checkInterval;
	}

	/**
	 * @return the retryInterval
	 */
	@Override
	@Time
	public String getRetryInterval() {
		return mRetryInterval;
	}

	/**
	 * @param retryInterval
	 *            the retryInterval to set
	 */
	@Override
    public void setRetryInterval(String retryInterval) {
		this.mRetryInterval = retryInterval;
	}

	/**
	 * @return the checkPeriod
	 */
	@Override
	public String getCheckPeriod() {
		return mCheckPeriod;
	}

	/**
	 * @param checkPeriod
	 *            the checkPeriod to set
	 */
	@Override
    public void setCheckPeriod(String checkPeriod) {
		this.mCheckPeriod = checkPeriod;
	}

	/**
	 * @return the notificationInterval
	 */
	@Override
	@Time
	public String getNotificationInterval() {
		return mNotificationInterval;
	}

	/**
	 * @param notificationInterval
	 *            the notificationInterval to set
	 */
	@Override
    public void setNotificationInterval(String notificationInterval) {
		this.mNotificationInterval = notificationInterval;
	}

	/**
	 * @return the notificationPeriod
	 */
	@Override
	public String getNotificationPeriod() {
		return mNotificationPeriod;
	}

	/**
	 * @param notificationPeriod
	 *            the notificationPeriod to set
	 */
	@Override
    public void setNotificationPeriod(String notificationPeriod) {
		this.mNotificationPeriod = notificationPeriod;
	}

	/**
	 * @return the notificationOptions
	 */
	@Override
	public String getNotificationOptions() {
		return mNotificationOptions;
	}

	/**
	 * @param notificationOptions
	 *            the notificationOptions to set
	 */
	@Override
    public void setNotificationOptions(String notificationOptions) {
		this.mNotificationOptions = notificationOptions;
	}

	/**
	 * @return the contactGroups
	 */
	@Override
	public String getContactGroups() {
		return mContactGroups;
	}

	/**
	 * @param contactGroups
	 *            the contactGroups to set
	 */
	@Override
    public void setContactGroups(String contactGroups) {
		this.mContactGroups = contactGroups;
	}

	/**
	 * hostgroup_name is the alternative to host_name: getKey, getName1 and executeValidation each
	 * accept either one.
	 */
	@Override
	public String getHostgroupName() {
		return mHostgroupName;
	}

	@Override
    public void setHostgroupName(String pHostgroupName) {
		this.mHostgroupName = pHostgroupName;
	}

	@Override
	public String getServicegroups() {
		return mServicegroups;
	}

	@Override
    public void setServicegroups(String pServicegroups) {
		this.mServicegroups = pServicegroups;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	@Override
    public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}

	@Override
	@Bool
	public String getIsVolatile() {
		return mIsVolatile;
	}

	@Override
    public void setIsVolatile(String isVolatile) {
		this.mIsVolatile = isVolatile;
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
	@Bool
	public String getActiveChecksEnabled() {
		return mActiveChecksEnabled;
	}

	@Override
    public void setActiveChecksEnabled(String activeChecksEnabled) {
		this.mActiveChecksEnabled = activeChecksEnabled;
	}

	@Override
	@Bool
	public String getPassiveChecksEnabled() {
		return mPassiveChecksEnabled;
	}

	@Override
    public void setPassiveChecksEnabled(String passiveChecksEnabled) {
		this.mPassiveChecksEnabled = passiveChecksEnabled;
	}

	@Override
	public String getObsessOverService() {
		return mObsessOverService;
	}

	@Override
    public void setObsessOverService(String obsessOverService) {
		this.mObsessOverService = obsessOverService;
	}

	@Override
	@Bool
	public String getCheckFreshness() {
		return mCheckFreshness;
	}

	@Override
    public void setCheckFreshness(String checkFreshness) {
		this.mCheckFreshness = checkFreshness;
	}

	@Override
	@Time
	public String getFreshnessThreshold() {
		return mFreshnessThreshold;
	}

	@Override
    public void setFreshnessThreshold(String freshnessThreshold) {
		this.mFreshnessThreshold = freshnessThreshold;
	}

	@Override
	@Time
	public String getFirstNotificationDelay() {
		return mFirstNotificationDelay;
	}

	@Override
    public void setFirstNotificationDelay(String firstNotificationDelay) {
		this.mFirstNotificationDelay = firstNotificationDelay;
	}

	@Override
	@Bool
	public String getNotificationsEnabled() {
		return mNotificationsEnabled;
	}

	@Override
    public void setNotificationsEnabled(String notificationsEnabled) {
		this.mNotificationsEnabled = notificationsEnabled;
	}

	/**
	 * contacts and contact_groups form the second either-or pair checked in executeValidation.
	 */
	@Override
	public String getContacts() {
		return mContacts;
	}

	@Override
    public void setContacts(String contacts) {
		this.mContacts = contacts;
	}

	@Override
	public String getStalkingOptions() {
		return mStalkingOptions;
	}

	@Override
    public void setStalkingOptions(String stalkingOptions) {
		this.mStalkingOptions = stalkingOptions;
	}

	@Override
	public String getNotes() {
		return mNotes;
	}

	@Override
    public void setNotes(String notes) {
		this.mNotes = notes;
	}

	@Override
	public String getNotesUrl() {
		return mNotesUrl;
	}

	@Override
    public void setNotesUrl(String notesUrl) {
		this.mNotesUrl = notesUrl;
	}

	@Override
	public String getActionUrl() {
		return mActionUrl;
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
		return mIconImageAlt;
	}

	@Override
    public void setIconImageAlt(String iconImageAlt) {
		this.mIconImageAlt = iconImageAlt;
	}

	@Override
	public String toString() {
		// The result is the superclass text followed by RootConfigUtil's rendering of this object
		// over ALL_PROPERTIES.
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
		return sb.toString();
	}
	
	@Override
	public IServiceConfig clone() {
		IServiceConfig objectConfig = null;
		try {
			// cloneBean creates a new instance through the no-argument constructor and copies the
			// readable bean properties onto it, including all the string fields.
			objectConfig = (IServiceConfig) BeanUtils.cloneBean(this);
			// The copy's data map is emptied and then refilled from this object's map, so it ends
			// up with exactly the same entries whatever the bean copy left in it.
			objectConfig.getDataMap().clear();
			objectConfig.getDataMap().putAll(this.getDataMap());
			// The source property list and inline comment map are assigned from this object's
			// getters, after the bean copy.
			objectConfig.setPropertiesInSource(this.getPropertiesInSource());
			objectConfig.setInlineCommentMap(this.getInlineCommentMap());
			return objectConfig;
		} catch (Exception e) {
			// Any reflection or copying failure is rethrown as the unchecked
			// InternalErrorException.
			throw new InternalErrorException(e, "Error when cloning an instance of IServiceConfig ");
		}
	}

	@Override
	public String getCheckCommandName() {
		// A missing check_command gives null, which differs from the empty name an empty command
		// string would give.
		if (null == mCheckCommand) {
        	return null;
        }
		// '!' separates the command name from its arguments: 'check_http!80!/index' gives
		// 'check_http', and a value without '!' is returned whole.
		String[] commands = mCheckCommand.split("!");
		return commands[0];
	}

	@Override
	public String getCheckCommandArgs() {
		if (null == mCheckCommand) {
        	return null;
        }
		// Only the first '!' is the split point, so later '!' characters stay in the arguments:
		// 'check_http!80!/index' yields '80!/index'.
		int idx = mCheckCommand.indexOf("!");
        // No '!' is reported as an empty argument string, while null is kept for an unset
        // check_command.
        if (idx < 0) {
        	//there is no arguments
        	return "";
        }
        return mCheckCommand.substring(idx + 1);
	}
	
	@Override
	public String getEventHandler() {
		return mEventHandler;
	}
	@Override
	public void setEventHandler(String eventHandler) {
		mEventHandler = eventHandler;
	}
	@Override
	public String getEventHandlerEnabled() {
		return mEventHandlerEnabled;
	}

	@Override
	public void setEventHandlerEnabled(String eventHandlerEnabled) {
		mEventHandlerEnabled = eventHandlerEnabled;
	}
	@Override
	public String getEventHandlerName() {
		// Same rules as getCheckCommandName, applied to event_handler: null stays null, and
		// otherwise the text before the first '!' is returned.
		if (null == mEventHandler) {
        	return null;
        }
		String[] commands = mEventHandler.split("!");
		return commands[0];
	}
	
	@Override
	public String getEventHandlerArgs() {
		if (null == mEventHandler) {
        	return null;
        }
		// Same first-'!' rule as getCheckCommandArgs: 'notify!a!b' yields 'a!b', a value with no
		// '!' yields '', and an unset handler yields null.
		int idx = mEventHandler.indexOf("!");
        if (idx < 0) {
        	//there is no arguments
        	return "";
        }
        return mEventHandler.substring(idx + 1);
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		// Reports the interface type, not this implementation class.
		return IServiceConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		return new ValidationResult("service");
	}
	
	@Override
	protected ValidationResult executeValidation() {
		// Starts from the superclass result so its errors are kept; the two rules below only add
		// to it.
		ValidationResult result = super.executeValidation();
		// Either host_name or hostgroup_name property must be specified
		if (mHostName == null && mHostgroupName == null) {
			result.addErrorField("Either host_name or hostgroup_name ", "must be specified in service '" + getServiceDescription() + "'.");
		}
		
		//Either contacts or contact_groups property must be specified
		if (mContacts == null && mContactGroups == null) {
			result.addErrorField("Either contacts or contact_groups", "must be specified in service '" + getServiceDescription() + "'.");
		}
		return result;
	}

	@Override
	public IRootConfig newInstance(String[] aDefinition) {
		// Each call returns a new service built from the given lines by the array constructor.
		return new ServiceConfigImp(aDefinition);
	}

	@Override
    public String getCheckTimeout() {
		return mCheckTimeout;
    }

	@Override
	public void setCheckTimeout(String timeout){
		mCheckTimeout = timeout;
	}
	
	@Override
	@Time
    public String getReschedulingThreshold() {
		return mReschedulingThreshold;
    }

	@Override
	public void setReschedulingThreshold(String threshold){
		mReschedulingThreshold = threshold;
	}

	@Override
    public String[] getAllProperties() {
		// Returns the shared static array itself, not a copy, so callers must not modify its
		// elements.
		return ALL_PROPERTIES;
    }

	@Override
    public String[] getRequireProperties() {
		return REQUIRE_PROPERTIES;
    }

	@Override
	public String getTargetHostTemplates() {
		return mTargetHosttype;
	}

	@Override
	public void setTargetHostTemplates(String aTargetHosttype) {
		this.mTargetHosttype = aTargetHosttype;
	}

    @Override
    @Bool
    public String getContainPerfData() {
        // Flagged @Bool like the other enable flags, but stored and returned as text.
        return mContainPerfData;
    }
    
    @Override
    public void setContainPerfData(String aContainPerfData) {
        this.mContainPerfData = aContainPerfData;
    }
    
    @Override
	public String getObjectName() {
		return "service";
	}

    @Override
    public String getName1() {
        // Prefers host_name and falls back to hostgroup_name, returning null when neither is set.
        if (null!=getHostName()) {
            return getHostName();
        }
        return getHostgroupName();
    }

    @Override
    public String getName2() {
        // Mirrors getKey's template rule without its checks: register 0 yields the template name,
        // and anything else the service description. getRegister must not be null here, because
        // the comparison unboxes it.
        if (0==getRegister()) {
            return getName();
        }
        return getServiceDescription();
    }
}
