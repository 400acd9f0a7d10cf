/*
 * Holds one monitored service's settings and its links to a host, check and event commands, time
 * periods, service groups, contacts, contact groups and the host templates it may target.
 * setDefaultValue fills in fixed defaults for a set of settings the config leaves null, and most
 * other scalar fields are plain getters and setters. getKey derives an identity from the config's
 * name for register-0 objects, and otherwise from host name and description. getResolvedContacts
 * merges direct contacts with those reached through contact groups. canApplyToHost walks a host's
 * use chain until it reaches a template that matches a target template, and shallowCopy builds a
 * new object that shares the same related objects.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceNotificationOption;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.IServicegroupObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Model of one service. Related objects are kept in insertion-ordered maps keyed by the object
 * itself, so adding an equal object again keeps one entry in its first position.
 */
public class ServiceObjectImp extends BaseObjectImpl implements
		IServiceObject {
	private static final long serialVersionUID = 1L;
	/**
	 * The host this service is attached to; shallowCopy passes the same reference to the copy
	 * rather than a copy of the host.
	 */
	private IHostObject mHost;
	/**
	 * Each key and value is the same group object. Adding an equal group again leaves the key in
	 * place but replaces the value with the later object, so getServicegroups then returns the
	 * newer instance.
	 */
	private Map<IRootObject, IServicegroupObject> mServicegroups;
	private ICommandObject mCheckCommand;
	/**
	 * Time period for checks; updateConfigStrings writes its key back into the config's check
	 * period.
	 */
	private ITimeperiodObject mCheckPeroid;
	private ICommandObject mEventHandler;
	/**
	 * Time period for notifications; updateConfigStrings writes its key back into the config's
	 * notification period.
	 */
	private ITimeperiodObject mNotificationPeroid;
	private Map<IRootObject, IContactObject> mContacts;
	private Map<IRootObject, IContactgroupObject> mContactgroups;
	private Map<IRootObject, IHostObject> mResolvedHosts;
	/**
	 * Holds only hosts whose register is not 1, as addTargetHostTemplate enforces; canApplyToHost
	 * matches hosts against these.
	 */
	private Map<IRootObject, IHostObject> mTargetHostTemplates;
	/**
	 * setDefaultValue sets this to all six option letters when the config gives none; shallowCopy
	 * shares this same option object with the copy.
	 */
	private IServiceNotificationOption mNotifyOption;
	/**
	 * Set only through setHostName; nothing else in this class assigns it, and getKey reads the
	 * config's host name instead of this field.
	 */
	private String mHostName;
	private String mHostgroupName;
	
	/**
	 * The check command and event handler strings are copied from the config after the base
	 * constructor has run.
	 */
	public ServiceObjectImp(IServiceConfig aConfig) {
		super(aConfig, null);
		// These strings are read from the config only here; later edits to the config do not reach
		// them unless the setters are called.
		mCheckCommandWithArgs = aConfig.getCheckCommand();
		mEventHandlerWithArgs = aConfig.getEventHandler();
	}
	
	/**
	 * Starts from an empty ServiceConfigImp. The check command and event handler strings stay null
	 * here.
	 */
	public ServiceObjectImp() {
		super(new ServiceConfigImp(), null);
	}

	/**
	 * Same as the one-argument constructor, except that the given context goes to the base class
	 * instead of null.
	 */
	public ServiceObjectImp(IServiceConfig aConfig, IModelContext aContext) {
		super(aConfig, aContext);
		mCheckCommandWithArgs = aConfig.getCheckCommand();
		mEventHandlerWithArgs = aConfig.getEventHandler();
	}

	@Override
	protected void setDefaultValue() {
		// Resets each link to null and gives each of the five collections a fresh empty map, so
		// any earlier entries are dropped.
		mHost = null;
		mServicegroups = new LinkedHashMap<IRootObject, IServicegroupObject>();
		mCheckCommand = null;
		mCheckPeroid = null;
		mEventHandler = null;
		mNotificationPeroid = null;
		// Reset to null first, then set to 0 below when the config gives no interval.
		mNotificationInterval = null;
		mContacts = new LinkedHashMap<IRootObject, IContactObject>();
		mContactgroups = new LinkedHashMap<IRootObject, IContactgroupObject>();
		mResolvedHosts = new LinkedHashMap<IRootObject, IHostObject>();
		mTargetHostTemplates = new LinkedHashMap<IRootObject, IHostObject>();
		mNotifyOption = null;
		
		// Apply defaults for settings the config leaves unset.
		ExitCodeEnum state = ExitCodeEnum.parseString(getConfig().getInitialState());
		 // When the initial state is missing or does not parse, it falls back to OK.
		 if(ExitCodeEnum.NULL == state){
			 // Only the fallback case calls setInitialState here; a state that parses to something
			 // other than NULL is not stored by this method.
			 setInitialState(ExitCodeEnum.OK);
         }
		 if(null == getConfig().getDisplayName()){
			 // The display name falls back to the service description from the config.
			 setDisplayName(getConfig().getServiceDescription());
		 }
		 
		 // The timeout of 120 and the rescheduling threshold of 180 apply only when the config
		 // value is null; a config value of 0 counts as set and gets no default here.
		 if(null == getConfig().getCheckTimeout()){
		    setCheckTimeout(120);
		 }
		 if(null == getConfig().getReschedulingThreshold()){
			 this.setReschedulingThreshold(180);
		 }
		 if(null == getConfig().getNotificationsEnabled()){
			 // Notifications default to on, while processing perf data, containing perf data,
			 // event handlers and passive checks default to off below.
			 this.setNotificationsEnabled(true);
		 }
		 
		 if(null == getConfig().getProcessPerfData()){
			 this.setProcessPerfData(false);
		 }
		 
		 if(null == getConfig().getContainPerfData()){
			 this.setContainPerfData(false);
		 }
		 
		 if(null == getConfig().getNotificationOptions()){
		     // When the config gives no notification options, all six option letters are enabled.
		     setNotificationOptions(new ServiceNotificationOptionImpl("w,u,c,r,f,s"));
		 }
		 if(null == getConfig().getNotificationInterval()){
		     setNotificationInterval(0);
		 }
		 if(null == getConfig().getEventHandlerEnabled()){
			 setEventHandlerEnabled(false);
		 }
		 
		 if(null == getConfig().getPassiveChecksEnabled()){
				setPassiveChecksEnabled(false);
			}
	}

	@Override
	public String getKey()
	{
		if(null == getConfig())
		{
			return null;
		}
		
		// Register 0 means the key is the config's name; any other register value builds the
		// host-and-description form below.
		if(0 == getRegister())
		{
			return this.getConfig().getName();
		}
		
		// Example: config host name web1 and description HTTP give web1.HTTP; without a host name
		// the key is just HTTP, and with neither the key is the empty string.
		StringBuilder strBuilder = new StringBuilder();
		
		// The host name comes from the config, while the description comes from this object's
		// field.
		if(null != this.getConfig().getHostName())
		{
			strBuilder.append(this.getConfig().getHostName()).append(".");
		}
		
		if(this.getServiceDescription() != null)
		{
			strBuilder.append(this.getServiceDescription());
		}
		return strBuilder.toString();
	}

	@Override
	public void addServicegroup(IServicegroupObject aServicegroup) {
		if (null == aServicegroup) {
			throw new IllegalArgumentException("The argument cannot be null");
		}

		mServicegroups.put(aServicegroup, aServicegroup);
	}

	@Override
	public List<IServicegroupObject> getServicegroups() {
		// Returns a fresh list in insertion order; adding to or removing from it leaves the map
		// unchanged.
		return new LinkedList<IServicegroupObject>(mServicegroups.values());
	}

	@Override
	public void setCheckCommand(ICommandObject aCommand) {
		mCheckCommand = aCommand;
	}

	@Override
	public ICommandObject getCheckCommand() {
		return mCheckCommand;
	}

	@Override
	public void setCheckPeriod(ITimeperiodObject aTimeperiod) {
		mCheckPeroid = aTimeperiod;
	}

	@Override
	public ITimeperiodObject getCheckPeriod() {
		return mCheckPeroid;
	}

	@Override
	public void setEventHandler(ICommandObject aCommand) {
		mEventHandler = aCommand;
	}

	@Override
	public ICommandObject getEventHandler() {
		return mEventHandler;
	}

	@Override
	public void setNotificationPeriod(ITimeperiodObject aTimeperiod) {
		mNotificationPeroid = aTimeperiod;
	}

	@Override
	public ITimeperiodObject getNotificationPeriod() {
		return mNotificationPeroid;
	}

	@Override
	public void addContact(IContactObject aContact) {
		if (null == aContact) {
			throw new IllegalArgumentException("The argument cannot be null");
		}

		mContacts.put(aContact, aContact);
	}

	@Override
	public List<IContactObject> getContacts() {
		return new LinkedList<IContactObject>(mContacts.values());
	}
	
	@Override
	public List<IContactObject> getResolvedContacts(){
		// Direct contacts come first in insertion order, then each group's resolved contacts in
		// group order, skipping any contact already present by equals.
		List<IContactObject> contacts = new LinkedList<IContactObject>(getContacts());
		
		for(IContactgroupObject aContactgroup : getContactGroups()){
			for(IContactObject contact : aContactgroup.getResolvedContacts()){
				// Example: direct contacts [A], group one resolving to [A, B] and group two to [B,
				// C] give [A, B, C]. The contains check scans the whole list for each candidate.
				if(!contacts.contains(contact)){
					contacts.add(contact);
				}
			}
		}
		return contacts;
	}

	@Override
	public void addContactGroup(IContactgroupObject aContactgroup) {
		if (null == aContactgroup) {
			throw new IllegalArgumentException("The argument cannot be null");
		}

		mContactgroups.put(aContactgroup, aContactgroup);
	}

	@Override
	public List<IContactgroupObject> getContactGroups() {
		return new LinkedList<IContactgroupObject>(mContactgroups.values());
	}

	@Override
	public IServiceConfig getConfig() {
		return (IServiceConfig) super.getConfig();
	}

	@Override
	public IRootObject shallowCopy() {
		// The copy is built on the clone returned by mConfig.clone(), not on this object's config.
		IServiceConfig cloneConfig = (IServiceConfig) mConfig.clone();
		// The one-argument constructor leaves the context unset, so the context is assigned at the
		// end.
		IServiceObject cloneObject = new ServiceObjectImp(cloneConfig);
		// Settings and links are set one by one after construction; the commands, periods, host
		// and notification option object are the same references as on this object.
		cloneObject.setId(getId());
		cloneObject.setInstance(getInstance());
		cloneObject.setCheckCommand(mCheckCommand);
		cloneObject.setCheckPeriod(mCheckPeroid);
		cloneObject.setEventHandler(mEventHandler);
		cloneObject.setCheckInterval(getCheckInterval());
		cloneObject.setNotificationPeriod(getNotificationPeriod());
		cloneObject.setNotificationsEnabled(getNotificationsEnabled());
		cloneObject.setNotificationOptions(getNotificationOptions());
		cloneObject.setNotificationInterval(getNotificationInterval());
		cloneObject.setHost(this.getHost());
		cloneObject.setCheckTimeout(getCheckTimeout());
		cloneObject.setDisplayName(this.getDisplayName());
		cloneObject.setInitialState(this.getInitialState());
		// This overwrites the command string that the constructor took from the cloned config with
		// this object's current value.
		cloneObject.setCheckCommandWithArgs(this.getCheckCommandWithArgs());
		cloneObject.setEventHandlerEnabled(this.getEventHandlerEnabled());
		cloneObject.setEventHandlerWithArgs(this.getEventHandlerWithArgs());
		cloneObject.setRetryInterval(this.getRetryInterval());

		// Each loop re-adds the same member objects, so both objects share them while their maps
		// stay separate; removing a contact from the copy does not touch this object's map.
		for (IServicegroupObject aServicegroup : mServicegroups.values()) {
			cloneObject.addServicegroup(aServicegroup);
		}

		for (IContactObject aContact : mContacts.values()) {
			cloneObject.addContact(aContact);
		}

		for (IContactgroupObject aContactgroup : mContactgroups.values()) {
			cloneObject.addContactGroup(aContactgroup);
		}

		// Each template passes through addTargetHostTemplate again, including its null and
		// register checks.
		for (IHostObject aHost : mTargetHostTemplates.values()) {
			cloneObject.addTargetHostTemplate(aHost);
		}

		cloneObject.setContext(getContext());

		return cloneObject;
	}

	/**
	 * Nothing in this class copies this value from the config; it changes only through
	 * setActiveChecksEnabled, and shallowCopy does not set it on the copy.
	 */
	private Boolean mActiveChecksEnabled;

	@Override
	public Boolean getActiveChecksEnabled() {
		return mActiveChecksEnabled;
	}

	private Boolean mCheckFreshness;

	@Override
	public Boolean getCheckFreshness() {
		return mCheckFreshness;
	}

	private Integer mCheckInterval;

	@Override
	public Integer getCheckInterval() {
		return mCheckInterval;
	}

	private String mDisplayName;

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	private Boolean mEventHandlerEnabled;

	@Override
	public Boolean getEventHandlerEnabled() {
		return mEventHandlerEnabled;
	}

	private Integer mFirstNotificationDelay;

	@Override
	public Integer getFirstNotificationDelay() {
		return mFirstNotificationDelay;
	}

	private Boolean mFlapDetectionEnabled;

	@Override
	public Boolean getFlapDetectionEnabled() {
		return mFlapDetectionEnabled;
	}

	private String mFlapDetectionOptions;

	@Override
	public String getFlapDetectionOptions() {
		return mFlapDetectionOptions;
	}

	private Integer mFreshnessThreshold;

	@Override
	public Integer getFreshnessThreshold() {
		return mFreshnessThreshold;
	}

	private Integer mHighFlapThreshold;

	@Override
	public Integer getHighFlapThreshold() {
		return mHighFlapThreshold;
	}

	private String mIconImage;

	@Override
	public String getIconImage() {
		return mIconImage;
	}

	private String mIconImageAlt;

	@Override
	public String getIconImageAlt() {
		return mIconImageAlt;
	}

	private Integer mLowFlapThreshold;

	@Override
	public Integer getLowFlapThreshold() {
		return mLowFlapThreshold;
	}

	private Integer mMaxCheckAttempts;

	@Override
	public Integer getMaxCheckAttempts() {
		return mMaxCheckAttempts;
	}

	private String mNotes;

	@Override
	public String getNotes() {
		return mNotes;
	}

	private String mNotesUrl;

	@Override
	public String getNotesUrl() {
		return mNotesUrl;
	}

	private Integer mNotificationInterval;

	@Override
	public Integer getNotificationInterval() {
		return mNotificationInterval;
	}

	private Boolean mNotificationsEnabled;

	@Override
	public Boolean getNotificationsEnabled() {
		return mNotificationsEnabled;
	}

	private Boolean mPassiveChecksEnabled;

	@Override
	public Boolean getPassiveChecksEnabled() {
		return mPassiveChecksEnabled;
	}

	private Boolean mProcessPerfData;

	@Override
	public Boolean getProcessPerfData() {
		return mProcessPerfData;
	}

	private Boolean mRetainNonstatusInformation;

	@Override
	public Boolean getRetainNonstatusInformation() {
		return mRetainNonstatusInformation;
	}

	private Boolean mRetainStatusInformation;

	@Override
	public Boolean getRetainStatusInformation() {
		return mRetainStatusInformation;
	}

	private Integer mRetryInterval;

	@Override
	public Integer getRetryInterval() {
		return mRetryInterval;
	}

	private String mStalkingOptions;

	@Override
	public String getStalkingOptions() {
		return mStalkingOptions;
	}
	
	private String mActionUrl;

	@Override
	public void setActionUrl(String actionUrl) {
		this.mActionUrl = actionUrl;
	}

	@Override
	public void setActiveChecksEnabled(Boolean enabled) {
		this.mActiveChecksEnabled = enabled;
	}

	@Override
	public void setCheckFreshness(Boolean freshness) {
		this.mCheckFreshness = freshness;
	}

	@Override
	public void setCheckInterval(Integer checkInterval) {
		this.mCheckInterval = checkInterval;
	}

	@Override
	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}

	@Override
	public void setEventHandlerEnabled(Boolean eventHandlerEnabled) {
		this.mEventHandlerEnabled = eventHandlerEnabled;
	}

	@Override
	public void setFirstNotificationDelay(Integer firstNotificationDelay) {
		this.mFirstNotificationDelay = firstNotificationDelay;
	}

	@Override
	public void setFlapDetectionEnabled(Boolean flapDetectionEnabled) {
		this.mFlapDetectionEnabled = flapDetectionEnabled;
	}

	@Override
	public void setFlapDetectionOptions(String flapDetectionOptions) {
		this.mFlapDetectionOptions = flapDetectionOptions;
	}

	@Override
	public void setFreshnessThreshold(Integer threshold) {
		this.mFreshnessThreshold = threshold;
	}

	@Override
	public void setHighFlapThreshold(Integer highFlapThreshold) {
		this.mHighFlapThreshold = highFlapThreshold;
	}

	@Override
	public void setIconImage(String iconImage) {
		this.mIconImage = iconImage;
	}

	@Override
	public void setIconImageAlt(String iconImageAlt) {
		this.mIconImageAlt = iconImageAlt;

	}

	@Override
	public void setLowFlapThreshold(Integer lowFlapThreshold) {
		this.mLowFlapThreshold = lowFlapThreshold;
	}

	@Override
	public void setMaxCheckAttempts(Integer maxCheckAttempts) {
		this.mMaxCheckAttempts = maxCheckAttempts;
	}

	@Override
	public void setNotes(String notes) {
		this.mNotes = notes;
	}

	@Override
	public void setNotesUrl(String notesUrl) {
		this.mNotesUrl = notesUrl;

	}

	@Override
	public void setNotificationInterval(Integer notificationInterval) {
		this.mNotificationInterval = notificationInterval;
	}

	@Override
	public void setNotificationsEnabled(Boolean notificationsEnabled) {
		this.mNotificationsEnabled = notificationsEnabled;
	}

	@Override
	public void setPassiveChecksEnabled(Boolean enabled) {
		this.mPassiveChecksEnabled = enabled;
	}

	@Override
	public void setProcessPerfData(Boolean processPerfData) {
		this.mProcessPerfData = processPerfData;
	}

	@Override
	public void setRetainNonstatusInformation(
			Boolean retainNonstatusInformation) {
		this.mRetainNonstatusInformation = retainNonstatusInformation;
	}

	@Override
	public void setRetainStatusInformation(Boolean retainStatusInformation) {
		this.mRetainStatusInformation = retainStatusInformation;
	}

	@Override
	public void setRetryInterval(Integer retryInterval) {
		this.mRetryInterval = retryInterval;

	}

	@Override
	public void setStalkingOptions(String stalkingOptions) {
		this.mStalkingOptions = stalkingOptions;

	}

	private Boolean mIsVolatile;
	private Boolean mObsessOverService;
	/**
	 * Read by getKey for the key suffix and by getName2; shallowCopy does not set it on the copy.
	 */
	private String mServiceDescription;

	@Override
	public String getActionUrl() {
		return mActionUrl;
	}

	@Override
	public Boolean getIsVolatile() {
		return mIsVolatile;
	}

	@Override
	public Boolean getObsessOverService() {
		return mObsessOverService;
	}

	@Override
	public String getServiceDescription() {
		return mServiceDescription;
	}

	@Override
	public void setIsVolatile(Boolean isVolatile) {
		mIsVolatile = isVolatile;
	}

	@Override
	public void setObsessOverService(Boolean obsessOverService) {
		mObsessOverService = obsessOverService;
	}

	@Override
	public void setServiceDescription(String serviceDescription) {
		mServiceDescription = serviceDescription;
	}

	@Override
	public String getTypeName() {

		// Returns the interface name, not the class name, so every instance reports the same type
		// name.
		return IServiceObject.class.getName();
	}

	@Override
	public IServicegroupObject getServicegroup(String aKey) {
		// Key lookups go to the base class's getObject and hasObject, passing the map and the
		// expected element type.
		return getObject(mServicegroups, IServicegroupObject.class, aKey);
	}

	@Override
	public boolean hasServicegroup(String aKey) {
		return hasObject(mServicegroups, IServicegroupObject.class, aKey);
	}

	@Override
	public IContactObject getContact(String aKey) {
		return getObject(mContacts, IContactObject.class, aKey);
	}

	@Override
	public boolean hasContact(String aKey) {
		return hasObject(mContacts, IContactObject.class, aKey);
	}

	@Override
	public IContactgroupObject getContactGroup(String aKey) {
		return getObject(mContactgroups, IContactgroupObject.class, aKey);
	}

	@Override
	public boolean hasContactGroup(String aKey) {
		return hasObject(mContactgroups, IContactgroupObject.class, aKey);
	}

	/**
	 * Stores the initial state that setInitialState and getInitialState use; setDefaultValue falls
	 * back to OK.
	 */
	private ExitCodeEnum mServiceStateEnum;
	/**
	 * Raw command strings from the config, kept apart from mCheckCommand and mEventHandler, which
	 * hold command objects.
	 */
	private String mCheckCommandWithArgs;
	private String mEventHandlerWithArgs;
    private Integer mCheckTimeout;
    private Integer mReschedulingThreshold;
   
	@Override
	public Integer getCheckTimeout() {
		return mCheckTimeout;
	}
	
	@Override
	public void setCheckTimeout(Integer timeout) {
		mCheckTimeout = timeout;
	}
	
	@Override
	public Integer getReschedulingThreshold() {
		return mReschedulingThreshold;
	}

	@Override
	public void setReschedulingThreshold(Integer aThreshold) {
		mReschedulingThreshold = aThreshold;
	}
	
	@Override
	public IHostObject getHost() {
		return mHost;
	}

	@Override
	public void setHost(IHostObject aHost) {
		mHost = aHost;
	}

	@Override
	public IServiceNotificationOption getNotificationOptions() {
		return mNotifyOption;
	}

	@Override
	public void setNotificationOptions(IServiceNotificationOption option) {
		mNotifyOption = option;
	}

	@Override
	public String getCheckCommandWithArgs() {
		return mCheckCommandWithArgs;
	}

	@Override
	public void setCheckCommandWithArgs(String aCmd) {
		mCheckCommandWithArgs = aCmd;
	}

	@Override
	public String getEventHandlerWithArgs() {
		return mEventHandlerWithArgs;
	}

	@Override
	public void setEventHandlerWithArgs(String aCmd) {
		mEventHandlerWithArgs = aCmd;
	}


	@Override
	public void setInitialState(ExitCodeEnum aServiceStateEnum) {
		mServiceStateEnum = aServiceStateEnum;
		
	}

	@Override
	public ExitCodeEnum getInitialState() {
		return mServiceStateEnum;
	}

	@Override
	public void addTargetHostTemplate(IHostObject aHostTemplate) {
		if(null == aHostTemplate){
			throw new IllegalArgumentException("The argument cannot be null");
		}
		
		// Only register 1 is rejected; any other value, including 0, is accepted as a template.
		if(1 == aHostTemplate.getRegister()){
			throw new IllegalArgumentException("Cannot add non-template hosts");
		}
		
		mTargetHostTemplates.put(aHostTemplate, aHostTemplate);
	}

	@Override
	public IHostObject getTargetHostTemplate(String aHostTemplateName) {
		// Unlike removeContact, a null name throws here instead of returning null.
		if(null == aHostTemplateName){
			throw new IllegalArgumentException("The argument cannot be null");
		}
		
		// Matching the name against stored templates is left to the base class's getObject over
		// the template map.
		return getObject(mTargetHostTemplates, IHostObject.class, aHostTemplateName);
	}

	@Override
	public List<IHostObject> getTargetHostTemplates() {
		return new LinkedList<IHostObject>(mTargetHostTemplates.values());
	}

	@Override
	public void clearTargetHostTemplates() {
		// With no templates left, canApplyToHost returns false for every host, since nothing
		// remains to match.
		mTargetHostTemplates.clear();
	}

	@Override
	public boolean canApplyToHost(IHostObject aHost) {
		boolean result = false;
		// aHost must not be null, since its register is read first. A host with register 0 is
		// compared with each target template and matches on the same reference or when instanceOf
		// reports it derives from that template.
		if(0 == aHost.getRegister())
		{
			for(IHostObject targetHostTemplate : this.getTargetHostTemplates()){
        		if(aHost == targetHostTemplate || aHost.instanceOf(targetHostTemplate)){
        			result = true;
        			break;
        		}
        	}
		}
		else
		{
			//If the host is not a template, check whether any host
			//it uses can be targeted.
			for (IRootObject use : aHost.getUse()) {
				// Every entry that a host uses must be an IHostObject, or this cast throws
				// ClassCastException.
				IHostObject host = (IHostObject) use;
				// Recurses until it reaches a used host with register 0, and the first true ends
				// the search. Example: host H with register 1 uses template X, X has register 0
				// and is an instanceOf target T, so the call on X returns true and H matches.
				result = canApplyToHost(host);
				if (true == result)
				{
					break;
				}
				
			}
		}
			
		// A host with no uses and a register other than 0 yields false.
		return result;
	}

	@Override
	public void updateConfigStrings() {

		// The base strings are written first, then the period keys. A null period leaves the
		// existing config value unchanged.
		super.updateConfigStrings();
		
		if(null != this.getCheckPeriod()){
			// The config stores the time period's key rather than the object itself.
			this.getConfig().setCheckPeriod(this.getCheckPeriod().getKey());
		}
		
		if(null != this.getNotificationPeriod()){
			this.getConfig().setNotificationPeriod(this.getNotificationPeriod().getKey());
		}
	}
	@Override
	public String getHostName() {
		return mHostName;
	}

	@Override
	public void setHostName(String aHostName) {
		mHostName = aHostName;
		
	}

	@Override
	public String getHostgroupName() {
		return mHostgroupName;
	}

	@Override
	public void setHostgroupName(String aHostgroupName) {
		mHostgroupName = aHostgroupName;
		
	}
	@Override
	public IContactObject removeContact(String aKey) {
		if(null == aKey){
			return null;
		}
		
		// The key is first resolved to the stored contact, then removed through the object
		// overload and its null check.
		return removeContact(this.getContact(aKey));
	}

	@Override
	public IContactObject removeContact(IContactObject aContactObj) {
		if(null == aContactObj){
			return null;
		}
		
		// Returns the map value stored for the equal key, which after repeated adds is the
		// last-added equal contact, or null when nothing matched.
		return mContacts.remove(aContactObj);
	}

	@Override
	public IContactgroupObject removeContactGroup(String aKey) {
		if(null == aKey){
			return null;
		}
		
		// Same two-step removal as for contacts, over the contact-group map.
		return removeContactGroup(this.getContactGroup(aKey));
	}

	@Override
	public IContactgroupObject removeContactGroup(
			IContactgroupObject aContactgroupObj) {
		if(null == aContactgroupObj){
			return null;
		}
		
		return mContactgroups.remove(aContactgroupObj);
	}
	
	@Override
	public String getName1() {
		// getName1 and getName2 expose the host name field and the service description as the two
		// name parts.
		return getHostName();
	}

	@Override
	public String getName2() {
		return getServiceDescription();
	}

	@Override
	public void dispose(){
		// The try-finally runs super.dispose even when closing one map throws, though a throw
		// skips the maps after it.
		try {
		    Cleaner.close(mServicegroups);
		    Cleaner.close(mContacts);
		    Cleaner.close(mContactgroups);
		    Cleaner.close(mResolvedHosts);
		    Cleaner.close(mTargetHostTemplates);
		}finally{
			super.dispose();
		}
	    
	}
	@Override
	protected void finalize() throws Throwable {
		try {
			// dispose runs here as well, so it can run twice when callers already disposed the
			// object, and it must tolerate a second call.
			dispose();
		} finally {
			super.finalize();
		}
	}

	@Override
	public void removeAllContactGroups(){
		// Clearing groups here does not change any group's own members; getResolvedContacts simply
		// stops reaching them.
		mContactgroups.clear();
	}

	@Override
	public void removeAllContacts() {
		mContacts.clear();
		
	}
	
	/**
	 * Defaults to false in setDefaultValue when the config leaves it null; shallowCopy does not
	 * set it on the copy.
	 */
	private Boolean mContainPerfData;
	@Override
	public Boolean getContainPerfData() {
		return mContainPerfData;
	}

	@Override
	public void setContainPerfData(Boolean aContainPerfData) {
		this.mContainPerfData = aContainPerfData;
		
	}

}
