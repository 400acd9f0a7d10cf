package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.plugin.HostStateEnum;

import java.util.List;
import java.util.Optional;

/**
 * Purpose: Defines the interface for a host object in the model
 * Purpose: Contains all the common methods of {@link IBaseObject }
 *
 */
public interface IHostObject extends IBaseObject {

    /**
     * Default for setCheckTimeout when no value is given. The interface does not fix its unit.
     */
    public static final int DEFAULT_CHECK_TIMEOUT = 120;

    /**
     * Default for setReschedulingThreshold. As with the timeout, no unit is fixed here.
     */
    public static final int DEFAULT_RESCHEDULING_THRESHOLD = 180;

    /**
     * Narrows the inherited return type so callers get host config without a cast.
     */
    @Override
    IHostConfig getConfig();

    /**
     * Purpose: add a parent to current object
     *
     * @param aParent - parent object to be added
     */
    void addParent(IHostObject aParent);

    /**
     * Purpose: check if current object has certain parent
     *
     * @param aParentName - parent name to be checked
     * @return - true if current has certain parent, false otherwise
     */
    boolean hasParent(String aParentName);

    /**
     * Purpose: get parent object based on parent name
     *
     * @param aParentName - parent name
     * @return - parent if found, null otherwise
     */
    IHostObject getParent(String aParentName);

    /**
     * Purpose: get all parent objects
     *
     * @return - a list of parent objects
     */
    List<IHostObject> getParents();

    /**
     * Purpose: add hostgroup to current obj
     *
     * @param aHostgroup - host group to be added
     */
    void addHostgroup(IHostgroupObject aHostgroup);

    /**
     * Purpose: check if current host is contained within certain host group
     *
     * @param aHostgroupName - host group name to be checked
     * @return - true if certain group in current hostgroup, false otherwise
     */
    boolean hasHostgroup(String aHostgroupName);

    /**
     * Purpose: get host group object based on host group name
     *
     * @param aHostgroupName - host group name to be checked
     * @return - host group if found, null otherwise
     */
    IHostgroupObject getHostgroup(String aHostgroupName);

    /**
     * Purpose: get all the host groups of current object
     *
     * @return - a list of host groups
     */
    List<IHostgroupObject> getHostgroups();

    /**
     * Purpose: set command of check command
     *
     * @param aCheckCommand - command object to be set
     */
    void setCheckCommand(ICommandObject aCheckCommand);

    /**
     * Purpose: get check commmand object
     *
     * @return - check command object
     */
    ICommandObject getCheckCommand();

    /**
     * Purpose: get check command with arguments in string format
     *
     * @return - command with arguments
     */
    String getCheckCommandWithArgs();

    /**
     * Purpose: set command with arguments in string format
     *
     * @param aCheckCommandWithArgs - command with arguments in string form
     */
    void setCheckCommandWithArgs(String aCheckCommandWithArgs);

    /**
     * Purpose: set check period for current host
     *
     * @param aPeriod - period object to be added
     */
    void setCheckPeriod(ITimeperiodObject aPeriod);

    /**
     * Purpose: get check period of current host
     *
     * @return - check period object
     */
    ITimeperiodObject getCheckPeriod();

    /**
     * Purpose: set event handler command
     *
     * @param aEventHandler - event handler command object to be added to current object
     */
    void setEventHandler(ICommandObject aEventHandler);

    /**
     * Purpose: get event handler command
     *
     * @return - event handler command
     */
    ICommandObject getEventHandler();

    /**
     * Purpose: get event handler command with arguments
     *
     * @return - event handler with arguments
     */
    String getEventHandlerWithArgs();

    /**
     * Purpose: set event handler with arugments
     *
     * @param aEventHandlerWithArgs - event handler with arguments as a string
     */
    void setEventHandlerWithArgs(String aEventHandlerWithArgs);

    /**
     * Purpose: add a contact to current host
     *
     * @param aContact - contact object to be added
     */
    void addContact(IContactObject aContact);

    /**
     * Purpose: check if contact exists based on contact name
     *
     * @param aContactName - contact name to be checked
     * @return - true if contact exists, false otherwise
     */
    boolean hasContact(String aContactName);

    /**
     * Purpose: get contact based on contact name
     *
     * @param aContactName - name of contact to be obtained
     * @return - contact object with certain name, null otherwise
     */
    IContactObject getContact(String aContactName);

    /**
     * Purpose: get contacts listed directly under current object
     *
     * @return - a list of contact objects
     */
    List<IContactObject> getContacts();

    /**
     * Purpose: get contacts including contacts in contact group
     *
     * @return - a list of contact objects in current object
     */
    List<IContactObject> getResolvedContacts();

    /**
     * Purpose: add a contact group to current object
     *
     * @param aContactGroup - contact group to be added
     */
    void addContactGroup(IContactgroupObject aContactGroup);

    /**
     * Purpose: check if current object contains certain contact group
     *
     * @param aContactGroupName - name of contact group to be checked
     * @return - true if contact group exists, false otherwise
     */
    boolean hasContactGroup(String aContactGroupName);

    /**
     * Purpose: get contact group based on name
     *
     * @param aContactGroupName - name of contact group to be obtained
     * @return - contact group object
     */
    IContactgroupObject getContactGroup(String aContactGroupName);

    /**
     * Purpose: get all contact groups
     *
     * @return - a list of contact group object
     */
    List<IContactgroupObject> getContactGroups();

    /**
     * Purpose: set notification period for current host
     *
     * @param aNotificationPeriod - notification period object to be added
     */
    void setNotificationPeriod(ITimeperiodObject aNotificationPeriod);

    /**
     * Purpose: get notification period for current host
     *
     * @return - notification period object
     */
    ITimeperiodObject getNotificationPeriod();

    /**
     * Name-based lookups such as getMember and hasMember on host groups compare against this name.
     */
    String getHostName();

    void setHostName(String hostName);

    String getAlias();

    void setAlias(String alias);

    public String getDisplayName();

    public void setDisplayName(String displayName);

    String getAddress();

    void setAddress(String address);

    /**
     * Counts and intervals are boxed Integers, so null can mean the field was never set; unbox
     * only after a null check.
     */
    Integer getMaxCheckAttempts();

    void setMaxCheckAttempts(Integer maxCheckAttempts);

    Integer getNotificationInterval();

    void setNotificationInterval(Integer notificationInterval);

    /**
     * Options are typed flag objects; test them with the isUp or isDown style methods rather than
     * by string.
     */
    IHostNotificationOption getNotificationOptions();

    void setNotificationOptions(IHostNotificationOption notificationOptions);

    Boolean getActiveChecksEnabled();

    void setActiveChecksEnabled(Boolean activeChecksEnabled);

    Boolean getCheckFreshness();

    void setCheckFreshness(Boolean checkFreshness);

    Integer getCheckInterval();

    void setCheckInterval(Integer checkInterval);

    Integer getFreshnessThreshold();

    void setFreshnessThreshold(Integer freshnessThreshold);

    Boolean getPassiveChecksEnabled();

    void setPassiveChecksEnabled(Boolean passiveChecksEnabled);

    /**
     * The initial state is the plugin HostStateEnum, not a string, so only that enum's constants
     * can be stored.
     */
    HostStateEnum getInitialState();

    void setInitialState(HostStateEnum initialState);

    Integer getRetryInterval();

    void setRetryInterval(Integer retryInterval);

    Boolean getObsessOverHost();

    void setObsessOverHost(Boolean obsessOverHost);

    Boolean getEventHandlerEnabled();

    void setEventHandlerEnabled(Boolean eventHandlerEnabled);

    /**
     * The low and high flap thresholds are set separately, and nothing here keeps low at or below
     * high.
     */
    Integer getLowFlapThreshold();

    void setLowFlapThreshold(Integer lowFlapThreshold);

    Integer getHighFlapThreshold();

    void setHighFlapThreshold(Integer highFlapThreshold);

    Boolean getFlapDetectionEnabled();

    void setFlapDetectionEnabled(Boolean flapDetectionEnabled);

    /**
     * Flap detection options are a raw string, unlike the typed notification options, so no flag
     * checks apply.
     */
    String getFlapDetectionOptions();

    void setFlapDetectionOptions(String flapDetectionOptions);

    Boolean getProcessPerfData();

    void setProcessPerfData(Boolean processPerfData);

    Boolean getRetainStatusInformation();

    void setRetainStatusInformation(Boolean retainStatusInformation);

    Boolean getRetainNonstatusInformation();

    void setRetainNonstatusInformation(Boolean retainNonstatusInformation);

    Integer getFirstNotificationDelay();

    void setFirstNotificationDelay(Integer firstNotificationDelay);

    Boolean getNotificationsEnabled();

    void setNotificationsEnabled(Boolean notificationsEnabled);

    /**
     * Stalking options are also a raw string with no typed wrapper.
     */
    String getStalkingOptions();

    void setStalkingOptions(String stalkingOptions);

    String getNotes();

    void setNotes(String notes);

    String getNotesUrl();

    void setNotesUrl(String notesUrl);

    String getActionUrl();

    void setActionUrl(String actionUrl);

    String getIconImage();

    void setIconImage(String iconImage);

    String getIconImageAlt();

    void setIconImageAlt(String iconImageAlt);

    String getVrmlImage();

    void setVrmlImage(String vrmlImage);

    String getStatusmapImage();

    void setStatusmapImage(String statusmapImage);

    /**
     * These accessors start with a digit after get and set, so tools that derive property names
     * from getters may not map them.
     */
    String get2dCoords();

    void set2dCoords(String cords);

    String get3dCoords();

    void set3dCoords(String cords);

    /**
     * IPMI credentials are plain strings here.
     */
    String getIpmiId();

    void setIpmiId(String ipmiId);

    String getIpmiPassword();

    void setIpmiPassword(String ipmiPassword);

    /**
     * The Wake-on-LAN MAC and the IPMI MAC are stored in separate fields.
     */
    String getWolMacAddress();

    void setWolMacAddress(String wolMacAddress);

    /**
     * Purpose: set check timeout in nagios
     *
     * @param aCheckTimeout - check timeout to be set
     */
    void setCheckTimeout(Integer aCheckTimeout);

    /**
     * Purpose: get check timeout in nagios
     *
     * @return - check timeout
     */
    Integer getCheckTimeout();

    /**
     * Purpose: set rescheduling threshold value
     *
     * @param aReschedulingThreshold - rescheduling threshold to be set
     */
    void setReschedulingThreshold(Integer aReschedulingThreshold);

    /**
     * Purpose: get rescheduling threshold value
     *
     * @return - rescheduling threshold
     */
    Integer getReschedulingThreshold();

    /**
     * Purpose: add a service to current host
     *
     * @param service - service to be added
     */
    void addService(IServiceObject service);

    /**
     * Purpose: get service based on a service name
     *
     * @param serviceName - service name
     * @return - service if found; null otherwise
     */
    IServiceObject getService(String serviceName);

    /**
     * Purpose: get all services added to current host
     *
     * @return - a list of service objects in a host
     */
    List<IServiceObject> getServices();

    /**
     * Purpose: get ipmi address (custom field in nagios)
     *
     * @return - ipmi address
     */
    String getIpmiAddress();

    /**
     * Purpose: set ipmi address (custom field in nagios)
     *
     * @param aIpmiAddress - ipmi address to be set
     */
    void setIpmiAddress(String aIpmiAddress);

    /**
     * Purpose: remove a host group from current object, if exists
     *
     * @param aHostgroupName - host group name
     * @return - host group removed; null if not defined
     */
    IHostgroupObject removeHostgroup(String aHostgroupName);

    /**
     * Compare with getHostgroups, which returns only the groups this host was added to. Choose the
     * resolved or the direct form on purpose.
     */
    List<IHostgroupObject> getResolvedHostgroups();

    /**
     * Name lookup that matches getResolvedHostgroups rather than getHostgroup.
     */
    IHostgroupObject getResolvedHostgroup(String aHostgroupName);

    /**
     * Purpose: remove a service from current object
     *
     * @param aService - a service object to be removed
     */
    void removeService(IServiceObject aService);

    /**
     * Purpose: remove a contact object from current object
     *
     * @param aContactName - contact object name to be removed
     * @return - contact object removed; null if not defined
     */
    IContactObject removeContact(String aContactName);

    /**
     * Purpose: remove a contact object from current object
     *
     * @param aContact - contact object to be removed
     * @return - contact object removed; null if not defined
     */
    IContactObject removeContact(IContactObject aContact);

    /**
     * Purpose: remove all the contacts from host list
     *
     */
    void removeAllContacts();

    /**
     * Purpose: remove a contact group from current object, if it exists
     *
     * @param aContactGroupName - contact group name to be removed
     * @return contact group removed; null if not defined
     */
    IContactgroupObject removeContactGroup(String aContactGroupName);

    /**
     * Purpose: remove a contact group from current object, if it exists
     *
     * @param aContactGroup - contact group object to be removed
     * @return contact group removed; null if not defined
     */
    IContactgroupObject removeContactGroup(IContactgroupObject aContactGroup);

    /**
     * Purpose: remove all contact groups from current object
     *
     */
    void removeAllContactGroups();

    /**
     * Purpose: remove all the host groups
     *
     */
    void removeAllHostgroups();

    /**
     * Purpose: add a PT policy to current host
     *
     * @param aPolicy - policy to be added
     */
    void addPTPolicy(IPTPolicyObject aPolicy);

    /**
     * Purpose: remove a PT policy from current object
     *
     * @param aPolicy - policy to be removed
     */
    void removePTPolicy(IPTPolicyObject aPolicy);

    /**
     * Purpose: get a PT policy based on PT policy name
     *
     * @param aPolicyName - PT policy name
     * @return - policy if found; null otherwise
     */
    IPTPolicyObject getPTPolicy(String aPolicyName);

    /**
     * Purpose: get all the policies a current object attached to
     *
     * @return - a list of policy objects
     */
    List<IPTPolicyObject> getPTPolicies();

    /**
     * Free-text location with no format fixed by this interface.
     */
    String getLocation();

    void setLocation(String location);

    Boolean getContainPerfData();

    void setContainPerfData(Boolean containsPerfData);

    /**
     * Minimum and maximum power limits are set independently; nothing here keeps the minimum at or
     * below the maximum.
     */
    Integer getMaxPowerLimit();

    void setMaxPowerLimit(Integer maxPowerLimit);

    Integer getMinPowerLimit();

    void setMinPowerLimit(Integer minPowerLimit);

    /**
     * Correction time and report period come in min and max pairs like the power limits, with the
     * same lack of ordering checks.
     */
    Integer getMaxCorrectionTime();

    void setMaxCorrectionTime(Integer maxCorrectionTime);

    Integer getMinCorrectionTime();

    void setMinCorrectionTime(Integer minCorrectionTime);

    Integer getMaxReportPeriod();

    void setMaxReportPeriod(Integer maxReportPeriod);

    Integer getMinReportPeriod();

    void setMinReportPeriod(Integer minReportPeriod);

    /**
     * Type and base are plain Integer codes; the values they can take are not listed in this
     * interface.
     */
    Integer getPowerLimitType();

    void setPowerLimitType(Integer powerLimitType);

    Integer getPowerLimitBase();

    void setPowerLimitBase(Integer powerLimitBase);

    Integer getDeratedAcPower();

    void setDeratedAcPower(Integer deratedAcPower);

    Integer getMaxPsOutput();

    void setMaxPsOutput(Integer maxPsOutput);

    Integer getDeratedDcPower();

    void setDeratedDcPower(Integer deratedDcPower);

    /**
     * Boxed Integer, so a missing port comes back as null, not 0.
     */
    Integer getNrpeKeypairPort();

    void setNrpeKeypairPort(Integer nrpeKeypairPort);

    /**
     * The IPMI MAC address is kept apart from the Wake-on-LAN MAC above.
     */
    String getIpmiMacAddress();

    void setIpmiMacAddress(String ipmiMacAddress);

    /** Get a list of groups that the current host is inside */
    List<IHostgroupObject> getParentHostgroups();

    /** Get a parent physical group that the current host is inside (if any), otherwise return Empty */
    Optional<IHostgroupObject> getParentPhysicalHostgroups();


}
