package com.velvera.ssm.model.server;

import com.velvera.ssm.config.annotation.Necessity;
import com.velvera.ssm.config.annotation.Necessity.Level;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

/**
 * Purpose: Defines the interface for a contact object in the model
 * Purpose: Contains all the common methods of {@link IBaseObject }
 *
 */
public interface IContactObject extends IBaseObject {

    /**
     * Narrows the inherited return type so callers get contact config without a cast.
     */
    @Override
    IContactConfig getConfig();

    /**
     * Purpose: add a contact group to current object
     *
     * @param aContactgroup - contactgroup object to be added
     */
    void addContactgroup(IContactgroupObject aContactgroup);

    /**
     * Purpose: check if current object has certain contact group
     *
     * @param aContactgroupName - name of contactgroup object to be checked
     * @return - true if current object has certain contact group; false otherwise
     */
    boolean hasContactgroup(String aContactgroupName);

    /**
     * Purpose: get the contact group based on contact group name
     *
     * @param aContactgroupName - contactgroup name
     * @return - contact group if found; null otherwise
     */
    IContactgroupObject getContactgroup(String aContactgroupName);

    /**
     * Purpose: get all contact groups
     *
     * @return - a list of contact groups
     */
    List<IContactgroupObject> getContactgroups();

    /**
     * Purpose: remove all contact groups
     *
     */
    void clearContactgroup();

    /**
     * Purpose: set contact object host notification period(nagios parameter: 'host_notification_period')
     *
     * @param aPeriod timeperiod object
     */
    void setHostNotificationPeriod(ITimeperiodObject aPeriod);

    /**
     * Purpose: get contact object host notification period(nagios parameter: 'host_notification_period')
     *
     * @return timeperiod object of 'host_notification_period' set
     */
    ITimeperiodObject getHostNotificationPeriod();

    /**
     * Purpose: set contact object service notification period(nagios parameter: 'service_notification_period')
     *
     * @param aPeriod timeperiod object to be set of 'service_notification_period'
     */
    void setServiceNotificationPeriod(ITimeperiodObject aPeriod);

    /**
     * Purpose: get contact object service notification period(nagios parameter: 'service_notification_period')
     *
     * @return timeperiod object of 'service_notification_period' set
     */
    ITimeperiodObject getServiceNotificationPeriod();

    /**
     * Purpose: add host notification command (nagios parameter: 'host_notification_command')
     *
     * @param aHostNotificationCommand command object to be added
     */
    void addHostNotificationCommand(ICommandObject aHostNotificationCommand);

    /**
     * Purpose: check if host notification command is present (nagios parameter: 'host_notification_command')
     *
     * @param aHostNotificationCommandName command name to be checked
     * @return true if has command; false otherwise.
     */
    boolean hasHostNotificationCommand(String aHostNotificationCommandName);

    /**
     * Purpose: get host notification command based on command name (nagios parameter: 'host_notification_command')
     *
     * @param aHostNotificationCommandName command name
     * @return command object if found; null otherwise
     */
    ICommandObject getHostNotificationCommand(String aHostNotificationCommandName);

    /**
     * Purpose: get all host notification commands (nagios parameter: 'host_notification_command')
     *
     * @return list of host notification command objects
     */
    List<ICommandObject> getHostNotificationCommands();

    /**
     * Purpose: add service notification command to current obj
     *
     * @param aServiceNotificationCommand - command to be added
     */
    void addServiceNotificationCommand(ICommandObject aServiceNotificationCommand);

    /**
     * Purpose: check if certain notification command is present
     *
     * @param aServiceNotificationCommandName - command name to be checked
     * @return true if has service notification command; false otherwise
     */
    boolean hasServiceNotificationCommand(String aServiceNotificationCommandName);

    /**
     * Purpose: get service notification command based on name
     *
     * @param aServiceNotificationCommandName - command name
     * @return command object if found; null otherwise
     */
    ICommandObject getServiceNotificationCommand(String aServiceNotificationCommandName);

    /**
     * Purpose: get all service notification command objects
     *
     * @return list of command objects
     */
    List<ICommandObject> getServiceNotificationCommands();

    /**
     * Narrows the inherited copy type so the copy can be used as a contact without a cast.
     */
    @Override
    IContactObject shallowCopy();

    /**
     * The contact name is the key that name-based lookups such as getMember on a contact group
     * compare against.
     */
    String getContactName();

    void setContactName(String contactName);

    String getAlias();

    void setAlias(String alias);

    /**
     * Boxed Boolean, so callers must check for null before unboxing or comparing with ==.
     */
    Boolean getHostNotificationsEnabled();

    void setHostNotificationsEnabled(Boolean hostNotificationsEnabled);

    Boolean getServiceNotificationsEnabled();

    void setServiceNotificationsEnabled(Boolean serviceNotificationsEnabled);

    String getEmail();

    void setEmail(String email);

    String getPager();

    void setPager(String pager);

    /**
     * Boxed like the other flags here; null can come back and must be handled before unboxing.
     */
    Boolean getCanSubmitCommands();

    void setCanSubmitCommands(Boolean canSubmitCommands);

    Boolean getRetainStatusInformation();

    void setRetainStatusInformation(Boolean retainStatusInformation);

    Boolean getRetainNonstatusInformation();

    void setRetainNonstatusInformation(Boolean retainNonstatusInformation);

    /**
     * Host and service options use separate interfaces, so each flag set is checked against its
     * own constants.
     */
    IHostNotificationOption getHostNotificationOptions();

    void setHostNotificationOptions(IHostNotificationOption option);

    IServiceNotificationOption getServiceNotificationOptions();

    void setServiceNotificationOptions(IServiceNotificationOption option);

    /**
     * Each address field is marked optional on both its setter and its getter, so null is an
     * expected value for all six.
     */
    @Necessity(Level.Optional)
    void setAddress1(String address1);

    @Necessity(Level.Optional)
    String getAddress1();

    @Necessity(Level.Optional)
    void setAddress2(String address2);

    @Necessity(Level.Optional)
    String getAddress2();

    @Necessity(Level.Optional)
    void setAddress3(String address3);

    @Necessity(Level.Optional)
    String getAddress3();

    @Necessity(Level.Optional)
    void setAddress4(String address4);

    @Necessity(Level.Optional)
    String getAddress4();

    @Necessity(Level.Optional)
    void setAddress5(String address5);

    @Necessity(Level.Optional)
    String getAddress5();

    @Necessity(Level.Optional)
    void setAddress6(String address6);

    @Necessity(Level.Optional)
    String getAddress6();

    /**
     * Goes with getResolvedContactgroups. Callers that need groups reached through other groups
     * use these rather than getContactgroup, which covers only groups added to this contact.
     */
    public IContactgroupObject getResolvedContactgroup(String aContactgroupName);

    /**
     * Compare with getContactgroups, which returns only the groups added directly to this contact.
     */
    public List<IContactgroupObject> getResolvedContactgroups();

    /**
     * Purpose: set display name for GUI
     *
     * @param displayName display name
     */
    void setDisplayName(String displayName);

    /**
     * Purpose: get display name for GUI
     *
     * @return display name
     */
    String getDisplayName();

    /**
     * Purpose: remove a contact group from current object, if it exists
     *
     * @param aContactgroupName - contact group name to be removed
     * @return - contact group removed if found; null otherwise
     */
    IContactgroupObject removeContactgroup(String aContactgroupName);

    /**
     * Purpose: remove a contact group from current object, if it exists
     *
     * @param aContactgroup - contact group to be removed
     * @return - contact group removed if found; null otherwise
     */
    IContactgroupObject removeContactgroup(IContactgroupObject aContactgroup);


    /**
     * Purpose: clear all host notification commands
     *
     */
    void clearHostNotificationCommands();

    /**
     * Purpose: clear all service notification commands
     *
     */
    void clearServiceNotificationCommands();
}
