package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostNotificationOption;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.utils.ModelUtils;
import com.velvera.ssm.plugin.HostStateEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Implementation of IHostObject.
 *
 */
public class HostObjectImp extends BaseObjectImpl implements IHostObject {

    /**
     * The class version format.
     */
    private static final long serialVersionUID = 1;

    /**
     * The check_command for the host.
     */
    private ICommandObject mCheckCommand;

    /**
     * The check_period for the host.
     */
    private ITimeperiodObject mCheckPeroid;

    /**
     * A set of contacts that should was notified if there are any problems with this host.
     */
    private Map<IRootObject, IContactObject> mContacts;

    /**
     * A set of contact_groups that should was notified if there are any problems with this host.
     */
    private Map<IRootObject, IContactgroupObject> mContactgroups;

    /**
     * A set of host_groups that this host belongs to.
     */
    private Map<IRootObject, IHostgroupObject> mHostgroups;

    /**
     * A set of services belongs to this host.
     */
    private Map<IRootObject, IServiceObject> mServices;

    /**
     * A set of physical topology policies belongs to this host.
     */
    private Map<IRootObject, IPTPolicyObject> mPTPolicies;

    /**
     * A set of host that are "parents" of this host.
     */
    private Map<IRootObject, IHostObject> mParents;

    /**
     * Timeperiod used to define when the contacts can receive notifications for this host.
     */
    private ITimeperiodObject mNotificationPeroid;

    /**
     * This directive is used to specify the event handler commands that should be run every time the state of the host changes.
     */
    private ICommandObject mEventHandler;

    /**
     * This directive is used to determine when notifications for the are sent out.
     */
    private IHostNotificationOption mNotifyOption;

    /**
     * This directive is used to determine whether or not Nagios will actively check this host.
     */
    private Boolean mActiveChecksEnabled;

    /**
     * An URL if you want to provide additional actions for the host.
     */
    private String mActionUrl;

    /**
     * An address used by the plugins to monitor the host.
     */
    private String mAddress;

    /**
     * A longer name of the host.
     */
    private String mAlias;

    /**
     * This directive is used to determine whether or not Nagios will check to see if service checks are "fresh".
     */
    private Boolean mCheckFreshness;

    /**
     * The number of "time units" to wait between scheduled checks of the host.
     */
    private Integer mCheckInterval;

    /**
     * A name to be used in the status CGI.
     */
    private String mDisplayName;

    /**
     * This directive is used to determine whether or not the event handler for this host is enabled.
     */
    private Boolean mEventHandlerEnabled;

    /**
     * This value is used to set the delay for the initial host notification. This delay will be effective only when first notification has to be sent out for this host.
     */
    private Integer mFirstNotificationDelay;

    /**
     * This directive is used to determine whether or not Nagios will try and detect host flapping.
     */
    private Boolean mFlapDetectionEnabled;

    /**
     * This directive is used determine what host state transitions can be considered "flappy".
     */
    private String mFlapDetectionOptions;

    /**
     * This integer value determines how much "fresher" the service check results have to be (in seconds).
     */
    private Integer mFreshnessThreshold;

    /**
     * The high threshold for host flapping.
     */
    private Integer mHighFlapThreshold;

    /**
     * A unique host name that is used to identify the host.
     */
    private String mHostName;

    /**
     * This variable is used to define the name of a GIF, PNG, or JPG image that should be associated with this host.
     */
    private String mIconImage;

    /**
     * An alternative icon image to display in the status CGI.
     */
    private String mIconImageAlt;

    /**
     * Ping address for IPMI.
     */
    private String mIpmiId;

    /**
     * The password use to check the address.
     */
    private String mIpmiPassword;

    /**
     * The low threshold for host flapping.
     */
    private Integer mLowFlapThreshold;

    /**
     * The number of times that Nagios will retry the host check.
     */
    private Integer mMaxCheckAttempts;

    /**
     * An additional notes to be associated this host.
     */
    private String mNotes;

    /**
     * An URL if you want to provide additional information about this host.
     */
    private String mNotesUrl;

    /**
     * The number of "time units" to wait before re-notifying a contact that this host is still down or unreachable.
     */
    private Integer mNotificationInterval;

    /**
     * You can use this directive to disable all notifications for this host.
     */
    private Boolean mNotificationsEnabled;

    /**
     * Whether or not you want Nagios to obsess over host checks.
     */
    private Boolean mObsessOverHost;

    /**
     * This directive is used to determine whether or not Nagios will accept passive host checks results for this host.
     */
    private Boolean mPassiveChecksEnabled;

    /**
     * This directive is used to determine whether or not Nagios will process performance data returned from this host's check.
     */
    private Boolean mProcessPerfData;

    /**
     * This directive is used to determine whether or not host status information is retained across program restarts.
     */
    private Boolean mRetainNonstatusInformation;

    /**
     * This directive is used to determine whether or not host status information is retained across program restarts.
     */
    private Boolean mRetainStatusInformation;

    /**
     * The number of "time units" to wait before scheduling a re-check of this host that is not UP.
     */
    private Integer mRetryInterval;

    /**
     * This directive determines which host states "stalking" is enabled for.
     */
    private String mStalkingOptions;

    /**
     * This variable is used to define the name of a GIF, PNG, and GD2 image that should be associated with this host.
     */
    private String mStatusmapImage;

    /**
     * This variable is used to define coordinates to use when drawing the host.
     */
    private String m2dCoords;

    /**
     * This variable is used to define coordinates to use when drawing the host.
     */
    private String m3dCoords;

    /**
     * The vrml_image directive is used to define the name of a GIF or PNG image that should be associated with this host.
     */
    private String mVrmlImage;

    /**
     * The wol_mac_address directive is used to define the MAC address that will be used first when attempting to wake the host.
     */
    private String mWolMacAddress;

    /**
     * The check_timeout directive is used to define the timeout for a check.
     */
    private Integer mCheckTimeout;

    /**
     * The rescheduling_threshold directive is used to define the max ping data age.
     */
    private Integer mReschedulingThreshold;

    /**
     * Ping address for IPMI.
     */
    private String mIpmiAddress;
    
    /**
     * Host initial state at configuration created.
     */
    private HostStateEnum mHostStateEnum;
    
    /**
     * check_command directive with command arguments that is used by the host.
     */
    private String mCheckCommandWithArgs;
    
    /**
     * event_handler directive with command arguments that is used to determine the host event handle.
     */
    private String mEventHandlerWithArgs;
    
    /**
     * The location of host object
     */
    private String mLocation;
    
    /**
     * The container host contains other hosts
     */
    private Boolean mContainPerfData;
    
    /**
     * The max power limit of container host.	
     */
    private Integer mMaxPowerLimit;
    
    /**
     * The min power limit of container host.	
     */
    private Integer mMinPowerLimit;
    
    /**
     * The max correction time of container host.
     */
    private Integer mMaxCorrectionTime;
    
    /**
     * The min correction time of container host.
     */
    private Integer mMinCorrectionTime;
    
    /**
     * The max report period of container host.
     */
    private Integer mMaxReportPeriod;
    
    /**
     * The min report period of container host.
     */
    private Integer mMinReportPeriod;
    
    /**
     * The power limit type of container host.
     */
    private Integer mPowerLimitType;
    
    /**
     * The power limit base of container host.
     */
    private Integer mPowerLimitBase;
    
    /**
     * The derated ac power of container host.
     */
    private Integer mDeratedAcPower;
    
    /**
     * The derated dc power of container host.
     */
    private Integer mDeratedDcPower;
    
    /**
     * The max ps output of container host
     */
    private Integer mMaxPsOutput;
    
    /**
     * The port of nrpe keypair.
     * 
     */
    private Integer mNrpeKeypairPort;
    
    /**
     * The mac address of ipmi.
     */
    private String mIpmiMacAddress;

    /**
     * Constructs a object.
     * @param aConfig a IHostConfig.
     *
     */
    public HostObjectImp(IHostConfig aConfig) {
        // This constructor passes a null context, so the context-dependent lookups return their
        // fallback results until setContext is called. The *WithArgs strings are read from the
        // config after the base class is built. The resolved command objects are set separately
        // through setCheckCommand and setEventHandler.
        super(aConfig, null);
        mCheckCommandWithArgs = aConfig.getCheckCommand();
        mEventHandlerWithArgs = aConfig.getEventHandler();
    }
    
    /**
     * Constructs a object.
     */
    public HostObjectImp() {
        // This uses a fresh empty HostConfigImp and a null context. The *WithArgs strings stay
        // null here.
        super(new HostConfigImp(), null);
    }

    /**
     * Constructs a object.
     *
     * @param aConfig a IHostConfig.
     * @param aContext The model context to support inter-object relationship.
     */
    public HostObjectImp(IHostConfig aConfig, IModelContext aContext) {
        // This is the same as the one-argument constructor, but with a context for resolving
        // hostgroups and other related objects.
        super(aConfig, aContext);
        mCheckCommandWithArgs = aConfig.getCheckCommand();
        mEventHandlerWithArgs = aConfig.getEventHandler();
    }

    /**
     * Sets default value for current object.
     *
     */
    @Override
    protected void setDefaultValue() {
        // This empties every relationship by replacing the maps with new ones. Any contacts,
        // groups, parents, services or policies added earlier are dropped. LinkedHashMap keeps the
        // getters returning entries in the order they were added.
        this.mCheckCommand = null;
        this.mCheckPeroid = null;

        this.mContacts = new LinkedHashMap<IRootObject, IContactObject>();
        this.mContactgroups = new LinkedHashMap<IRootObject, IContactgroupObject>();
        this.mHostgroups = new LinkedHashMap<IRootObject, IHostgroupObject>();
        this.mParents = new LinkedHashMap<IRootObject, IHostObject>();
        this.mServices = new LinkedHashMap<IRootObject, IServiceObject>();
        this.mPTPolicies = new LinkedHashMap<IRootObject, IPTPolicyObject>(); 
        
        this.mNotificationPeroid = null;
        this.mNotificationInterval = null;
        this.mEventHandler = null;
        this.mNotifyOption = null;

        // These defaults apply only when the config leaves a directive unset. The default is
        // written to this object's field and the config itself is not changed. When the config
        // does have a value, this method does not touch the field.
        HostStateEnum state = HostStateEnum.parseString(this.getConfig().getInitialState());
        // Only a parse result of NULL falls back to UP.
        if(HostStateEnum.NULL == state){
            this.setInitialState(HostStateEnum.UP);
        }

        if(null == this.getConfig().getCheckTimeout()) {
            // The timeout is in seconds, as getCheckTimeout documents, so an absent check_timeout
            // becomes 120 seconds.
            this.setCheckTimeout(120);
        }

        if(null == this.getConfig().getReschedulingThreshold()) {
            // An absent rescheduling_threshold becomes 180.
            this.setReschedulingThreshold(180);
        }
        
        if(null == this.getConfig().getNotificationsEnabled()) {
        		this.setNotificationsEnabled(true);
        }
        
        if(null == this.getConfig().getActiveChecksEnabled()) {
        		this.setActiveChecksEnabled(true);
        }
        
        if(null == this.getConfig().getPassiveChecksEnabled()) {
    			this.setPassiveChecksEnabled(true);
        }
        
        if(null == this.getConfig().getProcessPerfData()) {
        		this.setProcessPerfData(false);
        }
        
        if(null == this.getConfig().getContainPerfData()) {
    			this.setContainPerfData(false);
        }
        
        if(null == this.getConfig().getNotificationOptions()) {
        		// An absent option string is replaced by one with all five comma-separated Nagios
        		// host notification flags.
        		this.setNotificationOptions(new HostNotificationOptionImpl("d,u,r,f,s"));
        }
        
        if(null == this.getConfig().getNotificationInterval()) {
        		// In Nagios a notification_interval of 0 means a problem is notified once and not
        		// repeated.
        		this.setNotificationInterval(0);
        }
        
        if(null == this.getConfig().getEventHandlerEnabled()) {
    			this.setEventHandlerEnabled(false);
        }
        
    }

    /**
     * Sets the command to run to check the host.
     * This directive is used to specify the short name of the command that should be used to check if the host is up.
     * @param aCommand a ICommandObject.
     *
     */
    @Override
    public void setCheckCommand(ICommandObject aCommand) {
        this.mCheckCommand = aCommand;
    }

    /**
     * Gets the command to run to check the host.
     *
     * @return a ICommandObject used to check the host.
     *
     */
    @Override
    public ICommandObject getCheckCommand() {
        return this.mCheckCommand;
    }

    /**
     * Gets the check_period object used.
     * @return a ITimeperiodObject.
     *
     */
    @Override
    public ITimeperiodObject getCheckPeriod() {
        return this.mCheckPeroid;
    }

    /**
     * Sets the check_period object.
     * @param aTimeperiod a ITimeperiod.
     *
     */
    @Override
    public void setCheckPeriod(ITimeperiodObject aTimeperiod) {
        this.mCheckPeroid = aTimeperiod;
    }

    /**
     * Adds a IContactObject to current host object.
     * This directive is a comma delimited list of short names of contacts that should be notified whenever there are problems (or recoveries) with this host.
     *
     * @param aContact To add a IContactObject to current host object.
     *
     */
    @Override
    public void addContact(IContactObject aContact) {
        if(null == aContact) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        // The map is keyed by the contact itself. Adding an equal contact again keeps one entry in
        // its original position.
        mContacts.put(aContact,aContact);
    }

    /**
     * Gets a list of IContactObject object.
     * This directive is a comma delimited list of short names of contacts that should be notified whenever there are problems (or recoveries) with this host.
     *
     * @return a list of IContactObject object.
     *
     */
    @Override
    public List<IContactObject> getContacts() {
        // This returns a new list each time, so changing it does not change this host's contacts.
        return new LinkedList<IContactObject>(mContacts.values());
    }

    /**
     * Adds a contact_groups to current host object.
     * This is a list of the short names of the contact_groups that should be notified whenever there are problems (or recoveries) with this host.
     *
     * @param aContactgroup To add contact group list to current host object.
     *
     */
    @Override
    public void addContactGroup(IContactgroupObject aContactgroup) {
        if(null == aContactgroup) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mContactgroups.put(aContactgroup,aContactgroup);
    }

    /**
     * Gets the contact_groups list used in the current host object.
     * This is a list of the short names of the contact_groups that should be notified whenever there are problems (or recoveries) with this host.
     *
     * @return contact_groups to add a contact_groups list to current host object.
     *
     */
    @Override
    public List<IContactgroupObject> getContactGroups() {
        return new LinkedList<IContactgroupObject>(mContactgroups.values());
    }

    /**
     * Adds a hostgroups to current host object.
     * This is a list of the hostgroups to which this host belongs.
     *
     * @param aHostgroup To add a hostgroups to current host object.
     *
     */
    @Override
    public void addHostgroup(IHostgroupObject aHostgroup) {
        if(null == aHostgroup) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mHostgroups.put(aHostgroup,aHostgroup);
    }

    /**
     * Gets a list of IHostgroupObject.
     * This is a list of the hostgroups to which this host belongs.
     *
     * @return a list if IHostgroupObject.
     */
    @Override
    public List<IHostgroupObject> getHostgroups() {
        return new LinkedList<IHostgroupObject>(mHostgroups.values());
    }

    /**
     * Adds a IHostObject to current host.
     * This directive is used to define a comma-delimited list of short names of the "parent" hosts for this host.
     *
     * @param aParent To add a parent host to current host.
     *
     */
    @Override
    public void addParent(IHostObject aParent) {
        if(null == aParent) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        mParents.put(aParent,aParent);
    }

    /**
     * Gets a list of IHostObject.
     * This directive is used to define a comma-delimited list of short names of the "parent" hosts for this host.
     *
     * @return a list of IHostObject.
     *
     */
    @Override
    public List<IHostObject> getParents() {
        return new LinkedList<IHostObject>(mParents.values());
    }

    /**
     * Sets notification_period.
     * This directive is used to specify the short name of the time period during which notifications of events for this host can be sent out to contacts.
     *
     * @param aTimeperiod a ITimeperiod.
     */
    @Override
    public void setNotificationPeriod(ITimeperiodObject aTimeperiod) {
        this.mNotificationPeroid = aTimeperiod;
    }

    /**
     * Gets notification_period.
     *
     * @return notification_period a ITimeperiod.
     *
     */
    @Override
    public ITimeperiodObject getNotificationPeriod() {
        return this.mNotificationPeroid;
    }

    /**
     * Sets command to run to handle event.
     * This directive is used to specify the short name of the command that should be run whenever a change in the state of the host is detected.
     *
     * @param aCommand a ICommandObject.
     *
     */
    @Override
    public void setEventHandler(ICommandObject aCommand) {
        this.mEventHandler = aCommand;
    }

    /**
     * Gets command to run to handle event.
     * This directive is used to specify the short name of the command that should be run whenever a change in the state of the host is detected.
     * @return the command to handle event.
     *
     */
    @Override
    public ICommandObject getEventHandler() {
        return this.mEventHandler;
    }

    /**
     * Gets the class configuration defined in reading cycle.
     * All the parameters can't be modified in current cycle and will be parsed in next cycle.
     *
     * @return a IHostConfig object.
     */
    @Override
    public IHostConfig getConfig() {
        return (IHostConfig) super.getConfig();
    }

    /**
     * Get the key identify the host.
     * @return key name of the object
     */
    @Override
    public String getKey() {
        // A definition with register 0 is keyed by its config name. Any other value is keyed by
        // host_name, which is null until setHostName is called. Map lookups and
        // getParentHostgroups() rely on this key.
        if(0 == (this.getRegister()))
            return this.getConfig().getName();
        return this.getHostName();
    }

    /**
     * Gets a new copy of IHostObject.
     * The new copy will share the same configuration for readonly properties.
     *
     * @return a new copy of current object.
     *
     */
    @Override
    public IRootObject shallowCopy() {
        // The config is cloned, but commands, time periods, contacts, contact groups, hostgroups
        // and parents are shared by reference with the copy. Services and physical topology
        // policies are not added to the copy. Scalar fields not set below are copied only if the
        // cloned config supplies them elsewhere.
        IHostConfig cloneConfig = (IHostConfig) this.mConfig.clone();
        // The one-argument constructor gives the copy a null context. The context is attached at
        // the end, so context-based lookups on the copy only work after that.
        IHostObject cloneObject = new HostObjectImp(cloneConfig);

        cloneObject.setId(this.getId());
        cloneObject.setInstance(this.getInstance());
        cloneObject.setCheckCommand(this.mCheckCommand);
        cloneObject.setCheckPeriod(this.mCheckPeroid);
        cloneObject.setEventHandler(this.mEventHandler);
        cloneObject.setCheckTimeout(this.getCheckTimeout());
        cloneObject.setInitialState(this.getInitialState());
        cloneObject.setCheckInterval(this.getCheckInterval());

        cloneObject.setNotificationPeriod(this.mNotificationPeroid);
        cloneObject.setNotificationsEnabled(this.getNotificationsEnabled());
        cloneObject.setNotificationOptions(this.getNotificationOptions());
        cloneObject.setNotificationInterval(this.getNotificationInterval());

        cloneObject.setDisplayName(this.getDisplayName());
        // This overwrites the value the constructor read from the cloned config. The copy keeps
        // this object's current string even if it was changed after construction.
        cloneObject.setCheckCommandWithArgs(this.getCheckCommandWithArgs());
        cloneObject.setEventHandlerEnabled(this.getEventHandlerEnabled());
        cloneObject.setEventHandlerWithArgs(this.getEventHandlerWithArgs());
        cloneObject.setNrpeKeypairPort(this.getNrpeKeypairPort());
        cloneObject.setIpmiMacAddress(this.getIpmiMacAddress());

        for(IContactObject aContact : this.mContacts.values()) {
            cloneObject.addContact(aContact);
        }

        for(IContactgroupObject aContactgroup : this.mContactgroups.values()) {
            cloneObject.addContactGroup(aContactgroup);
        }

        for(IHostgroupObject aHostgroup : this.mHostgroups.values()) {
            cloneObject.addHostgroup(aHostgroup);
        }

        for(IHostObject aHost : this.mParents.values()) {
            cloneObject.addParent(aHost);
        }

        // The context is attached last, after all relationships have been added to the copy.
        cloneObject.setContext(this.getContext());

        return cloneObject;
    }

    /**
     * Gets the action_url of the host.
     * This directive is used to define additional action URL`s for hosts.
     * @return the action url of the host.
     *
     */
    @Override
    public String getActionUrl(){
        return this.mActionUrl;
    }

    /**
     * Gets a boolean value indicate that if this host is active checks enabled.
     * This directive is used to determine whether or not Nagios will actively check this host.
     * @return a boolean value indicate that if this host is active checks enabled.
     *
     */
    @Override
    public Boolean getActiveChecksEnabled(){
        return this.mActiveChecksEnabled;
    }

    /**
     * Gets an address of the host.
     * @return the address of the host.
     *
     */
    @Override
    public String getAddress(){
        return this.mAddress;
    }

    /**
     * Gets alias of the host.
     * @return the alias of the host.
     *
     */
    @Override
    public String getAlias(){
        return this.mAlias;
    }

    /**
     * Gets whether or not Nagios will check to see if service checks are "fresh".
     * @return a Boolean value indicates whether or not Nagios will check to see if service checks are "fresh".
     *
     */
    @Override
    public Boolean getCheckFreshness(){
        return this.mCheckFreshness;
    }

    /**
     * Gets check_interval, the number of "time units" to wait between scheduled checks of the host.
     * @return a Integer value indicates check_interval.
     *
     */
    @Override
    public Integer getCheckInterval(){
        return this.mCheckInterval;
    }

    /**
     * Gets name used in the Monitoring Overview.
     * @return a String value indicates the name used in the Monitoring Overview.
     *
     */
    @Override
    public String getDisplayName(){
        return this.mDisplayName;
    }

    /**
     * Gets whether or not the event handler for this host is enabled.
     * @return a Boolean value indicates whether or not the event handler for this host is enabled.
     *
     */
    @Override
    public Boolean getEventHandlerEnabled(){
        return this.mEventHandlerEnabled;
    }

    /**
     * Gets the delay for the initial host notification.
     * @return a Integer value indicates the delay for the initial host notification.
     *
     */
    @Override
    public Integer getFirstNotificationDelay(){
        return this.mFirstNotificationDelay;
    }

    /**
     * Gets whether or not Nagios will try and detect host flapping.
     * @return a Boolean value indicates whether or not Nagios will try and detect host flapping.
     *
     */
    @Override
    public Boolean getFlapDetectionEnabled(){
        return this.mFlapDetectionEnabled;
    }

    /**
     * Gets what host state transitions can be considered "flappy".
     * @return a String value indicates what host state transitions can be considered "flappy".
     *
     */
    @Override
    public String getFlapDetectionOptions(){
        return this.mFlapDetectionOptions;
    }

    /**
     * Gets how much "fresher" the service check results have to be.
     * @return a Integer value indicates how much "fresher" the service check results have to be.
     *
     */
    @Override
    public Integer getFreshnessThreshold(){
        return this.mFreshnessThreshold;
    }

    /**
     * Gets the high threshold for host flapping.
     * @return a Integer indicates the high threshold for host flapping.
     *
     */
    @Override
    public Integer getHighFlapThreshold(){
        return this.mHighFlapThreshold;
    }

    /**
     * Gets the unique host name that is used to identify the host.
     * @return a String value indicates the unique host name that is used to identify the host.
     *
     */
    @Override
    public String getHostName(){
        return this.mHostName;
    }

    /**
     * Gets the icon image which will be associated with this host.
     * @return a String value indicates the icon image which will be associated with this host.
     *
     */
    @Override
    public String getIconImage(){
        return this.mIconImage;
    }

    /**
     * Gets an alternative icon image to display in the status CGI.
     * @return a String value indicates an alternative icon image to display in the status CGI.
     *
     */
    @Override
    public String getIconImageAlt(){
        return this.mIconImageAlt;
    }

    /**
     * Gets an ping address for IPMI.
     * @return a String value indicates an ping address for IPMI.
     *
     */
    @Override
    public String getIpmiId(){
        return this.mIpmiId;
    }

    /**
     * Gets the password use to check the address.
     * @return a String value indicates the password use to check the address.
     *
     */
    @Override
    public String getIpmiPassword(){
        return this.mIpmiPassword;
    }

    /**
     * Gets the low threshold for host flapping.
     * @return a Integer value indicates the low threshold for host flapping.
     *
     */
    @Override
    public Integer getLowFlapThreshold(){
        return this.mLowFlapThreshold;
    }

    /**
     * Gets the number of times that Nagios will retry the host check.
     * @return a Integer value indicates the number of times that Nagios will retry the host check.
     *
     */
    @Override
    public Integer getMaxCheckAttempts(){
        return this.mMaxCheckAttempts;
    }

    /**
     * Gets an additional notes to be associated this host.
     * @return a String value indicates an additional notes to be associated this host.
     *
     */
    @Override
    public String getNotes(){
        return this.mNotes;
    }

    /**
     * Gets an url which provide additional notes to be associated this host.
     * @return a String value indicates an url which provide additional notes to be associated this host.
     *
     */
    @Override
    public String getNotesUrl(){
        return this.mNotesUrl;
    }

    /**
     * Gets the number of "time units" to wait before re-notifying a contact that this host is still down or unreachable.
     * @return a Integer value indicates the number of "time units" to wait before re-notifying a contact that this host is still down or unreachable.
     *
     */
    @Override
    public Integer getNotificationInterval(){
        return this.mNotificationInterval;
    }

    /**
     * Gets a Boolean value indicate whether or not to disable all notifications for this host.
     * @return a Boolean value indicate whether or not to disable all notifications for this host.
     *
     */
    @Override
    public Boolean getNotificationsEnabled(){
        return this.mNotificationsEnabled;
    }

    /**
     * Gets a boolean value indicate whether or not Nagios will obsess over host checks.
     * @return a boolean value indicate whether or not Nagios will obsess over host checks.
     *
     */
    @Override
    public Boolean getObsessOverHost(){
        return this.mObsessOverHost;
    }

    /**
     * Gets a Boolean value indicate whether or not Nagios will accept passive host checks results for this host.
     * @return a Boolean value indicates whether or not Nagios will accept passive host checks results for this host.
     *
     */
    @Override
    public Boolean getPassiveChecksEnabled(){
        return this.mPassiveChecksEnabled;
    }

    /**
     * Gets whether or not Nagios will process performance data returned from the host`s check.
     * @return a Boolean value indicates whether or not Nagios will process performance data returned from the host`s check.
    
     * @description:
     * A include_perf check will be invoked on the host. THe default value of this attribute is 0
     *
     * @datatype:
     * bool
     *
     * @advanced:
     * NO
     */
    @Override
    public Boolean getProcessPerfData(){
        return this.mProcessPerfData;
    }

    /**
     * Gets Whether or not host status information is retained across program restarts.
     * @return a Boolean value indicates Whether or not host status information is retained across program restarts.
    
     * @description:
     * This directive is used to determine whether
     * or not Nagios will retain long-lived status information about hosts.
     *
     * @datatype:
     * bool
     *
     * @advanced:
     * NO
     */
    @Override
    public Boolean getRetainNonstatusInformation(){
        return this.mRetainNonstatusInformation;
    }

    /**
     * Gets Whether or not host status information is retained across program restarts.
     * @return a Boolean value indicates Whether or not host status information is retained across program restarts.
    
     * @description:
     * This directive is used to determine whether or not host status
     * information (comments, and downtime) is retained across program restarts.
     *
     * @datatype:
     * bool
     *
     * @advanced:
     * NO
     */
    @Override
    public Boolean getRetainStatusInformation(){
        return this.mRetainStatusInformation;
    }

    /**
     * Gets the number of "time units" to wait before scheduling a re-check of this host that is not UP.
     * @return a Integer value indicates the number of "time units" to wait before scheduling a re-check of this host that is not UP.
     *
     */
    @Override
    public Integer getRetryInterval(){
        return this.mRetryInterval;
    }

    /**
     * Gets which host states "stalking" is enabled for.
     * @return a String value indicates which host states "stalking" is enabled for.
     *
     */
    @Override
    public String getStalkingOptions(){
        return this.mStalkingOptions;
    }

    /**
     * Gets an icon image which will be associated with this host.
     * @return a String value indicates an icon image which will be associated with this host.
     *
     */
    @Override
    public String getStatusmapImage(){
        return this.mStatusmapImage;
    }

    /**
     * Gets coordinates to use when drawing the host.
     * @return a String value indicates coordinates to use when drawing the host.
     *
     */
    @Override
    public String get2dCoords(){
        return this.m2dCoords;
    }

    /**
     * Gets coordinates to use when drawing the host.
     * @return a String value indicates coordinates to use when drawing the host.
     *
     */
    @Override
    public String get3dCoords(){
        return this.m3dCoords;
    }

    /**
     * Gets an image which will be associated with this host.
     * @return a String value indicates an image which will be associated with this host.
     *
     */
    @Override
    public String getVrmlImage(){
        return this.mVrmlImage;
    }

    /**
     * Gets the MAC address that will be used first when attempting to wake the host.
     * @return a String value indicates the MAC address that will be used first when attempting to wake the host.
     *
     */
    @Override
    public String getWolMacAddress(){
        return this.mWolMacAddress;
    }

    /**
     * Sets action_url to current host.
     *
     * @param actionUrl An action url of current host.
     *
     */
    @Override
    public void setActionUrl(String actionUrl){
        this.mActionUrl = actionUrl;
    }

    /**
     * Sets whether or not Nagios will active all checks of current host.
     *
     * @param aEnabled A boolean value indicate whether or not Nagios will active all checks of current host
     *
     */
    @Override
    public void setActiveChecksEnabled(Boolean aEnabled){
        this.mActiveChecksEnabled = aEnabled;
    }

    /**
     * Sets address of current host.
     *
     * @param address The address of current host.
     */
    @Override
    public void setAddress(String address){
        this.mAddress = address;
    }

    /**
     * Sets Alias of current host.
     *
     * @param alias The longer name of current host
     *
     */
    @Override
    public void setAlias(String alias){
        this.mAlias = alias;
    }

    /**
     * Sets whether or not Nagios will check to see if service checks are "fresh".
     *
     * @param aFreshness A boolean value indicate whether or not Nagios will check to see if service checks are "fresh".
     */
    @Override
    public void setCheckFreshness(Boolean aFreshness){
        this.mCheckFreshness = aFreshness;
    }

    /**
     * Sets the check_interval of current host.
     *
     * @param aCheckInterval The number of "time units" to wait between scheduled checks of the host.
     *
     */
    @Override
    public void setCheckInterval(Integer aCheckInterval){
        this.mCheckInterval = aCheckInterval;
    }

    /**
     * Sets the name used in the Monitoring Overview.
     *
     * @param aDisplayName The name used in the Monitoring Overview.
     *
     */
    @Override
    public void setDisplayName(String aDisplayName){
        this.mDisplayName = aDisplayName;
    }

    /**
     * Sets whether or not Nagios will run the event for the current host.
     *
     * @param aEventHandlerEnabled A Boolean value whether or not Nagios will run the event for the current host.
     *
     */
    @Override
    public void setEventHandlerEnabled(Boolean aEventHandlerEnabled){
        this.mEventHandlerEnabled = aEventHandlerEnabled;
    }

    /**
     * Sets the first_notification_delay of current host.
     *
     * @param aFirstNotificationDelay a Integer indicates the delay for the initial host notification.
     *
     */
    @Override
    public void setFirstNotificationDelay(Integer aFirstNotificationDelay){
        this.mFirstNotificationDelay = aFirstNotificationDelay;
    }

    /**
     * Sets whether or not Nagios will try and detect host flapping.
     *
     * @param aFlapDetectionEnabled Whether or not Nagios will try and detect host flapping.
     *
     */
    @Override
    public void setFlapDetectionEnabled(Boolean aFlapDetectionEnabled){
        this.mFlapDetectionEnabled = aFlapDetectionEnabled;
    }

    /**
     * Sets flap_detection_options of current host.
     *
     * @param aFlapDetectionOptions The host state transitions can be considered "flappy".
     *
     */
    @Override
    public void setFlapDetectionOptions(String aFlapDetectionOptions){
        this.mFlapDetectionOptions = aFlapDetectionOptions;
    }

    /**
     * Sets How much "fresher" the service check results have to be of current host.
     *
     * @param aFreshnessThreshold How much "fresher" the service check results have to be of current host.
     *
     */
    @Override
    public void setFreshnessThreshold(Integer aFreshnessThreshold){
        this.mFreshnessThreshold = aFreshnessThreshold;
    }

    /**
     * Sets high_flap_threshold of current host.
     *
     * @param aHighFlapThreshold The high threshold for host flapping.
     *
     */
    @Override
    public void setHighFlapThreshold(Integer aHighFlapThreshold){
        this.mHighFlapThreshold = aHighFlapThreshold;
    }

    /**
     * Sets host name that is used to identify the host.
     *
     * @param aHostName the unique host name for current host.
     *
     */
    @Override
    public void setHostName(String aHostName){
        this.mHostName = aHostName;
    }

    /**
     * Sets the icon_image which is associated with this host.
     *
     * @param aIconImage the icon_image which is associated with this host.
     *
     */
    @Override
    public void setIconImage(String aIconImage){
        this.mIconImage = aIconImage;
    }

    /**
     * Sets an alternative icon image to display in the config CGI.
     *
     * @param aIconImageAlt an alternative icon image to display in the config CGI.
     *
     */
    @Override
    public void setIconImageAlt(String aIconImageAlt){
        this.mIconImageAlt = aIconImageAlt;
    }

    /**
     * Sets an ping address for IPMI of current host.
     *
     * @param aIpmiId an ping address for IPMI of current host.
     *
     */
    @Override
    public void setIpmiId(String aIpmiId){
        this.mIpmiId = aIpmiId;
    }

    /**
     * Sets password to use to check the address of current host.
     *
     * @param aIpmiPassword password to use to check the address of current host.
     *
     */
    @Override
    public void setIpmiPassword(String aIpmiPassword){
        this.mIpmiPassword = aIpmiPassword;
    }

    /**
     * Sets the low threshold for host flapping of current host.
     *
     * @param aLowFlapThreshold the low threshold for host flapping of current host.
     *
     */
    @Override
    public void setLowFlapThreshold(Integer aLowFlapThreshold){
        this.mLowFlapThreshold = aLowFlapThreshold;
    }

    /**
     * Sets the number of times that Nagios will retry the host check of current host.
     *
     * @param aMaxCheckAttempts the number of times that Nagios will retry the host check of current host.
     *
     */
    @Override
    public void setMaxCheckAttempts(Integer aMaxCheckAttempts){
        this.mMaxCheckAttempts = aMaxCheckAttempts;
    }

    /**
     * Sets the informational notes of current host.
     *
     * @param aNotes informational notes of current host.
     *
     */
    @Override
    public void setNotes(String aNotes){
        this.mNotes = aNotes;
    }

    /**
     * Sets URL which may provide additional notes of current host.
     *
     * @param aNotesUrl URL which may provide additional notes of current host.
     *
     */
    @Override
    public void setNotesUrl(String aNotesUrl){
        this.mNotesUrl = aNotesUrl;
    }

    /**
     * Sets the notification_interval of current host
     *
     * @param aNotificationInterval The number of "time units" to wait before re-notifying a contact that this host is still down or unreachable.
     *
     */
    @Override
    public void setNotificationInterval(Integer aNotificationInterval){
        this.mNotificationInterval = aNotificationInterval;
    }

    /**
     * Sets whether or not to disable all notifications for current host.
     *
     * @param aNotificationsEnabled whether or not to disable all notifications for current host.
     *
     */
    @Override
    public void setNotificationsEnabled(Boolean aNotificationsEnabled){
        this.mNotificationsEnabled = aNotificationsEnabled;
    }

    /**
     * Sets whether or not Nagios will obsess over host checks of current host.
     *
     * @param aObsessOverHost whether or not Nagios will obsess over host checks of current host.
     *
     */
    @Override
    public void setObsessOverHost(Boolean aObsessOverHost){
        this.mObsessOverHost = aObsessOverHost;
    }

    /**
     * Sets whether or not Nagios will accept passive host checks results for this host.
     *
     * @param aPassiveChecksEnabled whether or not Nagios will accept passive host checks results for this host.
     *
     */
    @Override
    public void setPassiveChecksEnabled(Boolean aPassiveChecksEnabled){
        this.mPassiveChecksEnabled = aPassiveChecksEnabled;
    }

    /**
     * Sets whether or not Nagios will process performance data returned from the host`s check of current host.
     *
     * @param aProcessPerfData whether or not Nagios will process performance data returned from the host`s check of current host.
    
     * @description:
     * A include_perf check will be invoked on the host. THe default value of this attribute is 0
     *
     * @datatype:
     * bool
     *
     * @advanced:
     * NO
     */
    @Override
    public void setProcessPerfData(Boolean aProcessPerfData){
        this.mProcessPerfData = aProcessPerfData;
    }

    /**
     * Sets whether or not host status information is retained across program restarts of current host.
     *
     * @param aRetainNonstatusInformation whether or not host status information is retained across program restarts of current host.
    
     * @description:
     * This directive is used to determine whether
     * or not Nagios will retain long-lived status information about hosts.
     *
     * @datatype:
     * bool
     *
     * @advanced:
     * NO
     */
    @Override
    public void setRetainNonstatusInformation(Boolean aRetainNonstatusInformation){
        this.mRetainNonstatusInformation = aRetainNonstatusInformation;
    }

    /**
     * Sets whether or not host status information is retained across program restarts of current host.
     *
     * @param aRetainStatusInformation whether or not host status information is retained across program restarts of current host.
    
     * @description:
     * This directive is used to determine whether or not host status
     * information (comments, and downtime) is retained across program restarts.
     *
     * @datatype:
     * bool
     *
     * @advanced:
     * NO
     */
    @Override
    public void setRetainStatusInformation(Boolean aRetainStatusInformation){
        this.mRetainStatusInformation = aRetainStatusInformation;
    }

    /**
     * Sets the number of "time units" to wait before scheduling a re-check of this host that is not UP.
     *
     * @param aRetryInterval The number of "time units" to wait before scheduling a re-check of this host that is not UP.
     *
     */
    @Override
    public void setRetryInterval(Integer aRetryInterval){
        this.mRetryInterval = aRetryInterval;
    }

    /**
     * Sets the which host states "stalking" is enabled for.
     *
     * @param aStalkingOptions the which host states "stalking" is enabled for.
     *
     */
    @Override
    public void setStalkingOptions(String aStalkingOptions){
        this.mStalkingOptions = aStalkingOptions;
    }

    /**
     * Sets the icon image which will be associated with this host in the status CGI.
     *
     * @param aStatusmapImage the icon image which will be associated with this host in the status CGI.
     *
     */
    @Override
    public void setStatusmapImage(String aStatusmapImage){
        this.mStatusmapImage = aStatusmapImage;
    }

    /**
     * Sets the coordinates to use when drawing the host of current host.
     *
     * @param a2DCoords the coordinates to use when drawing the host of current host.
     *
     */
    @Override
    public void set2dCoords(String a2DCoords){
        this.m2dCoords = a2DCoords;
    }

    /**
     * Sets the coordinates to use when drawing the host of current host.
     *
     * @param a3DCoords the coordinates to use when drawing the host of current host.
     *
     */
    @Override
    public void set3dCoords(String a3DCoords){
        this.m3dCoords = a3DCoords;
    }

    /**
     * Sets the image which will be associated with this host in the status CGI.
     *
     * @param aVrmlImage the image which will be associated with this host in the status CGI.
     *
     */
    @Override
    public void setVrmlImage(String aVrmlImage){
        this.mVrmlImage = aVrmlImage;
    }

    /**
     * Sets the MAC address that will be used first when attempting to wake the host of current host.
     *
     * @param aWolMacAddress the MAC address that will be used first when attempting to wake the host of current host.
     *
     */
    @Override
    public void setWolMacAddress(String aWolMacAddress){
        this.mWolMacAddress = aWolMacAddress;
    }

    /**
     * Gets the type name of the object.
     *
     * @return the type name of the object, i.e. the name of IHostObject.
     */
    @Override
    public String getTypeName() {
        return IHostObject.class.getName();
    }

    /**
     * Gets the IContactObject object by short name.
     * This directive is a comma delimited list of short names of contacts that should be notified whenever there are problems (or recoveries) with this host.
     *
     * @param aKey The short name of the contact.
     *
     * @return a IContactObject object.
     */
    @Override
    public IContactObject getContact(String aKey) {
        return getObject(this.mContacts, IContactObject.class,aKey);
    }

    /**
     * Checks a IContactObject object by short name.
     *
     * @param aKey The short name of the contact.
     *
     * @return true if the contact exists, otherwise false.
     */
    @Override
    public boolean hasContact(String aKey) {
        // This is true exactly when getContact finds a match for the key.
        if(null == this.getContact(aKey)) {
            return false;
        }
        else {
            return true;
        }

    }

    /**
     * Gets a contact_group object by contact_group short name.
     *
     * @param aKey a contact_group short name.
     *
     * @return a contact_group object.
     */
    @Override
    public IContactgroupObject getContactGroup(String aKey) {
        return getObject(this.mContactgroups, IContactgroupObject.class, aKey);
    }

    /**
     * Checks whether or not object exists by contact group name.
     *
     * @param aKey a contact_group short name.
     *
     * @return true if the contact group exists, otherwise false.
     */
    @Override
    public boolean hasContactGroup(String aKey) {
        if(null == this.getContactGroup(aKey)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Gets the IHostgroupObject by short name.
     *
     * @param aKey The short name of the hostgroup.
     *
     * @return a IHostgroupObject object.
     */
    @Override
    public IHostgroupObject getHostgroup(String aKey) {
        return getObject(this.mHostgroups, IHostgroupObject.class,aKey);
    }

    /**
     * Checks a IHostgroupObject object by short name.
     *
     * @param aKey The short name of the hostgroup.
     *
     * @return true if the hostgroup exists, otherwise false.
     */
    @Override
    public boolean hasHostgroup(String aKey) {
        if(null == this.getHostgroup(aKey)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Gets the parent IHostObject by short name.
     *
     * @param aKey The short name of the parent host.
     *
     * @return a IHostObject object.
     */
    @Override
    public IHostObject getParent(String aKey) {
        return getObject(this.mParents, IHostObject.class,aKey);
    }

    /**
     * Checks a parent IHostObject object by short name.
     *
     * @param aKey The short name of the parent host.
     *
     * @return true if the parent host exists, otherwise false.
     */
    @Override
    public boolean hasParent(String aKey) {
        if(null == getParent(aKey)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Gets the check_timeout of current host.
     *
     * @return The check_timeout of current host, in seconds.
     *
     */
    @Override
    public Integer getCheckTimeout(){
        return this.mCheckTimeout;
    }

    /**
     * Sets the check_timeout for current host.
     *
     * @param aTimeout The timeout for the host, in seconds.
     *
     */
    @Override
    public void setCheckTimeout(Integer aTimeout){
        this.mCheckTimeout = aTimeout;
    }

    /**
     * Gets the rescheduling_threshold for current host.
     *
     * @return Rescheduling_threshold for current host, in seconds.
     *
     */
    @Override
    public Integer getReschedulingThreshold(){
        return this.mReschedulingThreshold;
    }

    /**
     * Sets max last check ping data.
     *
     * @param aThreshold Max last check ping data.
     *
     */
    @Override
    public void setReschedulingThreshold(Integer aThreshold){
        this.mReschedulingThreshold = aThreshold;
    }

    /**
     * Gets all available contacts.
     * This directive is a comma delimited list of short names of contacts and contact_groups
     * that should be notified whenever there are problems (or recoveries) with this host.
     *
     * @return a list of IContactObject object.
     */
    @Override
    public List<IContactObject> getResolvedContacts() {
        // Direct contacts come first in the order they were added. Members of each contact group
        // follow, skipped when an equal contact is already in the list. For example, direct [A, B]
        // with a group resolving to [B, C] gives [A, B, C]. The duplicate check uses
        // List.contains, so the cost grows with list size times group size.
        List<IContactObject> mResolvedContacts = new LinkedList<IContactObject>(this.getContacts());

        for(IContactgroupObject aContactgroup : this.getContactGroups()) {
            for(IContactObject aContact : aContactgroup.getResolvedContacts()) {
                if(!mResolvedContacts.contains(aContact))
                    mResolvedContacts.add(aContact);
            }
        }
        
        return mResolvedContacts;
    }

    /**
     * Adds a new IServiceObject.
     *
     * @param aSrvObj a new IServiceObject.
     */
    @Override
    public void addService(IServiceObject aSrvObj){
        // The service is keyed by itself, so adding it again keeps a single entry.
        this.mServices.put(aSrvObj, aSrvObj);
    }

    /**
     * Gets a IServiceObject by service description.
     * @param aKey Name of the service.
     * @return a IServiceObject.
     */
    @Override
    public IServiceObject getService(String aKey) {
        return getObject(this.mServices, IServiceObject.class, aKey);
    }

    /**
     * Gets the list all service were defined to host.
     * @return list of IServiceObject.
     */
    @Override
    public List<IServiceObject> getServices() {
        return new LinkedList<IServiceObject>(this.mServices.values());
    }

    /**
     * Gets notification options.
     * @return a IHostNotificationOption.
     */
    @Override
    public IHostNotificationOption getNotificationOptions() {
        return this.mNotifyOption;
    }

    /**
     * Sets notification options.
     * @param option a IHostNotificationOption.
     */
    @Override
    public void setNotificationOptions(IHostNotificationOption option) {
        this.mNotifyOption = option;
    }

    /**
     * Gets check_command directive with command arguments.
     *
     * @return check_command directive with command arguments.
     */
    @Override
    public String getCheckCommandWithArgs() {
        return mCheckCommandWithArgs;
    }

    /**
     * Sets check_command directive with command arguments.
     *
     * @param aCmd check_command directive with command arguments.
     */
    @Override
    public void setCheckCommandWithArgs(String aCmd) {
        this.mCheckCommandWithArgs = aCmd;
    }

    /**
     * Gets event_handler directive with command arguments.
     *
     * @return event_handler directive with command arguments.
     */
    @Override
    public String getEventHandlerWithArgs() {
        return mEventHandlerWithArgs;
    }

    /**
     * Sets event_handler directive with command arguments.
     *
     * @param aCmd event_handler directive with command arguments.
     */
    @Override
    public void setEventHandlerWithArgs(String aCmd) {
        this.mEventHandlerWithArgs = aCmd;
    }

    /**
     * Gets Host initial state at configuration created.
     *
     * @return Host initial state.
     */
    @Override
    public HostStateEnum getInitialState() {
        return this.mHostStateEnum;
    }

    /**
     * Sets host initial state at configuration created.
     *
     * @param aHostStateEnum Host initial state.
     */
    @Override
    public void setInitialState(HostStateEnum aHostStateEnum) {
        this.mHostStateEnum = aHostStateEnum;
    }

    /**
     * Gets ping address for IPMI of current host, falling back to the host address if none is set.
     *
     * @return ping address for IPMI of current host.
     */
    @Override
    public String getIpmiAddress() {
        // Leaving the IPMI address null, or setting it back to null, makes it follow the host
        // address.
        if(null == this.mIpmiAddress){
            return this.getAddress();
        }
        return this.mIpmiAddress;
    }

    /**
     * Sets ping address for IPMI of current host.
     *
     * @param aIpmiAddress ping address for IPMI of current host.
     */
    @Override
    public void setIpmiAddress(String aIpmiAddress) {
        this.mIpmiAddress = aIpmiAddress;
    }

    /**
     * Removes the hostgroup object by short name.
     *
     * @param aHostgroupName Name of the hostgroup.
     *
     * @return The object was removed, or null if the mapping contains no object for key.
     */
    @Override
    public IHostgroupObject removeHostgroup(String aHostgroupName) {
        if(null == aHostgroupName) {
            return null;
        }
        else {
            // The name is resolved to the held object first and that object is removed. An unknown
            // name looks up null and returns null.
            return mHostgroups.remove(this.getHostgroup(aHostgroupName));
        }
    }
    
    /**
     * Gets the IHostgroupObject by short name, which also includes those hostgroups reference
     * this host indirectly.
     *
     * @param aKey The unique hostgroup name for current host.
     *
     * @return a IHostgroupObject that refers to this host, or null if none can be found.
     */
    @Override
    public IHostgroupObject getResolvedHostgroup(String aKey){
        // Both a context and a context-registered group with this key are required. The object
        // returned is the matching entry from getResolvedHostgroups(), and null means the group
        // exists but does not reach this host.
        if(this.getContext() == null)
            return null;
        
        IHostgroupObject group = this.getContext().getObject(IHostgroupObject.class, aKey);
        
        if(group == null)
            return null;
        
        for(IHostgroupObject hostgroup : getResolvedHostgroups()) {
            if(hostgroup.getKey().equals(aKey))
                return hostgroup;
        }
        
        return null;
    }
    
    /**
     * Gets the IHostgroupObject list, which includes those hostgroups directly refers to current
     * host, and those hostgroups reference those direct hostgroups indirectly.
     * 
     * @return a IHostgroupObject list that refers to this host, if none can be found, then the list
     * would be empty.
     */
    @Override
    public List<IHostgroupObject> getResolvedHostgroups(){
        // Without a context this is just getParentHostgroups(), which then holds only the directly
        // added hostgroups. With a context, each parent group's resolved parents are added after
        // the direct ones. The LinkedHashSet drops repeats and keeps the first position each group
        // was seen in. For example, parents [G1, G2] where G1 resolves to [G3] and G2 resolves to
        // [G3, G4] give [G1, G2, G3, G4].
        List<IHostgroupObject> parentHostGroups = this.getParentHostgroups();
        
        if(this.getContext() == null)
            return parentHostGroups;
        
        Set<IHostgroupObject> allParentHostGroups = new LinkedHashSet<>(parentHostGroups);
        // getResolvedParents is called only on the parent groups found above, not on the groups it
        // returns.
        parentHostGroups.forEach(parentHostGroup -> allParentHostGroups.addAll(parentHostGroup.getResolvedParents()));
        
        return new ArrayList<IHostgroupObject>(allParentHostGroups);
    }

    /**
     * Removes the service from host
     *
     * @param aSrvObj a service object
     */
    @Override
    public void removeService(IServiceObject aSrvObj){
        // Removal is by object, not by description. Passing a service that is not held changes
        // nothing.
        this.mServices.remove(aSrvObj);
    }

    /**
     * Updates object strings.
     * Writes the keys of the check period and notification period back to the configuration.
     */
    @Override
    public void updateConfigStrings() {
        // The base strings are updated first. A null check period or notification period leaves
        // that config value as it was, not cleared.
        super.updateConfigStrings();
        if(null != this.getCheckPeriod())
            this.getConfig().setCheckPeriod(this.getCheckPeriod().getKey());
        
        if(null != this.getNotificationPeriod())
            this.getConfig().setNotificationPeriod(this.getNotificationPeriod().getKey());
    }

    /**
     * Removes the contact object by name.
     * @param aKey Name of the object.
     * @return The object was removed, or null if the mapping contains no object for key.
     */
    @Override
    public IContactObject removeContact(String aKey) {
        if(null == aKey){
            return null;
        }
        else {
            // An unknown key resolves to null, which the object overload turns into a null return.
            return removeContact(this.getContact(aKey));
        }
    }

    /**
     * Removes the contact object.
     * @param aContactObj contact object.
     * @return The object was removed, or null if the mapping contains no object for key.
     */
    @Override
    public IContactObject removeContact(IContactObject aContactObj) {
        if(null == aContactObj){
            return null;
        }
        else {
            // The return value is the removed contact, or null if it was not held.
            return mContacts.remove(aContactObj);
        }
    }

    /**
     * Removes the contactgroup object by name.
     * @param aKey name of the contactgroup.
     * @return The object was removed, or null if the mapping contains no object for key.
     */
    @Override
    public IContactgroupObject removeContactGroup(String aKey) {
        if(null == aKey){
            return null;
        }
        else {
            return removeContactGroup(getContactGroup(aKey));
        }
    }

    /**
     * Removes the contactgroup object.
     * @param aContactgroupObj contactgroup.
     * @return The object was removed, or null if the mapping contains no object for key.
     */
    @Override
    public IContactgroupObject removeContactGroup(IContactgroupObject aContactgroupObj) {
        if(null == aContactgroupObj){
            return null;
        }
        else {
            // The return value is the removed group, or null if it was not held.
            return mContactgroups.remove(aContactgroupObj);
        }
    }

    /**
     * Disposes this object.
     *
     * Cleans all the referenced contacts, contact groups, hostgroups, services, parents and
     * policies, then disposes the base object.
     */
    @Override
    public void dispose() {
        // The relationship maps are closed first. The finally block makes sure the base object is
        // still disposed when closing one of them throws.
        try {
            Cleaner.close(mContacts);
            Cleaner.close(mContactgroups);
            Cleaner.close(mHostgroups);
            Cleaner.close(mServices);
            Cleaner.close(mParents);
            Cleaner.close(mPTPolicies);
        } finally {
            super.dispose();
        }
    }

    /**
     * Disposes this object when it is garbage collected.
     *
     * @see #dispose()
     */
    @Override
    protected void finalize() throws Throwable {
        // Disposal on garbage collection goes through dispose(). The finally block runs the
        // superclass finalize even if dispose() throws.
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }
    
    /**
     * Only direct contacts are removed. Members of contact groups still appear in
     * getResolvedContacts().
     */
    @Override
    public void removeAllContacts() {
        this.mContacts.clear();
    }

    @Override
    public void removeAllContactGroups() {
        this.mContactgroups.clear();
    }

    @Override
    public void removeAllHostgroups() {
        this.mHostgroups.clear();
    }

    @Override
    public void addPTPolicy(IPTPolicyObject aPolicyObj) {
        // The policy is keyed by itself, so adding it again keeps a single entry. removePTPolicy
        // removes by the same object.
        this.mPTPolicies.put(aPolicyObj, aPolicyObj);
    }

    @Override
    public IPTPolicyObject getPTPolicy(String aKey) {
        return getObject(this.mPTPolicies, IPTPolicyObject.class, aKey);
    }

    @Override
    public List<IPTPolicyObject> getPTPolicies() {
        return new LinkedList<IPTPolicyObject>(this.mPTPolicies.values());
    }

    @Override
    public void removePTPolicy(IPTPolicyObject aPolicyObj) {
        this.mPTPolicies.remove(aPolicyObj);
    }
    
    @Override
    public String getLocation() {
        return mLocation;
    }
    
    @Override
    public void setLocation(String aLocation) {
        this.mLocation = aLocation;
    }
    
    @Override
    public Boolean getContainPerfData() {
        return mContainPerfData;
    }

    @Override
    public void setContainPerfData(Boolean aContainPerfData) {
        this.mContainPerfData = aContainPerfData;
    }

    @Override
    public Integer getMaxPowerLimit() {
        return mMaxPowerLimit;
    }

    @Override
    public void setMaxPowerLimit(Integer aMaxPowerLimit) {
        this.mMaxPowerLimit = aMaxPowerLimit;
    }

    @Override
    public Integer getMinPowerLimit() {
        return mMinPowerLimit;
    }

    @Override
    public void setMinPowerLimit(Integer aMinPowerLimit) {
        this.mMinPowerLimit = aMinPowerLimit;
    }

    @Override
    public Integer getMaxCorrectionTime() {
        return mMaxCorrectionTime;
    }

    @Override
    public void setMaxCorrectionTime(Integer aMaxCorrectionTime) {
        this.mMaxCorrectionTime = aMaxCorrectionTime;
    }

    @Override
    public Integer getMinCorrectionTime() {
        return mMinCorrectionTime;
    }

    @Override
    public void setMinCorrectionTime(Integer aMinCorrectionTime) {
        this.mMinCorrectionTime = aMinCorrectionTime;
    }

    @Override
    public Integer getMaxReportPeriod() {
        return mMaxReportPeriod;
    }

    @Override
    public void setMaxReportPeriod(Integer aMaxReportPeriod) {
        this.mMaxReportPeriod = aMaxReportPeriod;
    }

    @Override
    public Integer getMinReportPeriod() {
        return mMinReportPeriod;
    }

    @Override
    public void setMinReportPeriod(Integer aMixReportPeriod) {
        this.mMinReportPeriod = aMixReportPeriod;
    }

    @Override
    public Integer getPowerLimitType() {
        return mPowerLimitType;
    }

    @Override
    public void setPowerLimitType(Integer aPowerLimitType) {
        this.mPowerLimitType = aPowerLimitType;
    }
    
    @Override
    public Integer getPowerLimitBase() {
        return this.mPowerLimitBase;
    }
    
    @Override
    public void setPowerLimitBase(Integer aPowerLimitBase) {
        this.mPowerLimitBase = aPowerLimitBase;
    }
    
    @Override
    public Integer getDeratedAcPower() {
        return mDeratedAcPower;
    }

    @Override
    public void setDeratedAcPower(Integer aDeratedPower) {
        this.mDeratedAcPower = aDeratedPower;
    }
    
    @Override
    public Integer getDeratedDcPower() {
        return this.mDeratedDcPower;
    }
    
    @Override
    public void setDeratedDcPower(Integer aDeratedPower) {
        this.mDeratedDcPower = aDeratedPower;
    }
    
    @Override
    public Integer getMaxPsOutput() {
        return mMaxPsOutput;
    }

    @Override
    public void setMaxPsOutput(Integer aMaxPsOutput) {
        this.mMaxPsOutput = aMaxPsOutput;
    }
    
    @Override
    public Integer getNrpeKeypairPort() {
        return mNrpeKeypairPort;
    }

    @Override
    public void setNrpeKeypairPort(Integer aNrpeKeypairPort) {
        this.mNrpeKeypairPort = aNrpeKeypairPort;
    }

    @Override
    public String getIpmiMacAddress() {
        return mIpmiMacAddress;
    }

    @Override
    public void setIpmiMacAddress(String aIpmiMacAddress) {
        this.mIpmiMacAddress = aIpmiMacAddress;
    }

    /**
     * Parent groups are the groups added through addHostgroup plus any group in the context that
     * lists this host's key as a member. Such a group counts even if it was never added here.
     * Direct groups come first, and a group found both ways appears once. Each call scans every
     * hostgroup in the context.
     */
    @Override
    public List<IHostgroupObject> getParentHostgroups() {
        if(null == this.getContext()){
            return getHostgroups();
        }
        
        Set<IHostgroupObject> parentHostGroups = new LinkedHashSet<>(getHostgroups());
        
        getContext().getObjects(IHostgroupObject.class).stream()
                // Including all groups those contain current host as a member.
                .filter(hostGroup -> Objects.nonNull(hostGroup.getMember(getKey())))
                .forEach(hostGroup -> parentHostGroups.add(hostGroup));
        
        return new ArrayList<IHostgroupObject>(parentHostGroups);
    }
    
    /**
     * This looks only at context membership, not at groups added through addHostgroup, so without
     * a context it is always empty. If the host belongs to several physical groups, findAny does
     * not guarantee which one is returned.
     */
    @Override
    public Optional<IHostgroupObject> getParentPhysicalHostgroups(){
        if(null == this.getContext()){
            return Optional.empty();
        }
        
        return getContext().getObjects(IHostgroupObject.class).stream()
                // Only physical groups would be returned.
                .filter(ModelUtils::isPhysicalGroup)
                // Including all physical groups those contain current host.
                .filter(hostGroup -> Objects.nonNull(hostGroup.getMember(getKey())))
                .findAny();
    }
}
