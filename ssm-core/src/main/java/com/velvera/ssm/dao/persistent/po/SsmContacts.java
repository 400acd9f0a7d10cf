/*
 * Holds one contact's settings as a serializable bean: identity, alias, email and pager addresses,
 * two master notification switches, a command permission flag, per-state notify flags for services
 * and hosts, and optional instance, object and time period ids. Every flag is an int rather than a
 * boolean, and every field has a plain getter and setter with no range checks. One constructor
 * takes the nineteen core values and the other adds four Integer ids; the no-arg constructor
 * relies on field initializers alone.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization derives one from the class shape. Adding or
 * renaming a field changes that value, and previously serialized contacts then fail to
 * deserialize.
 */
public class SsmContacts implements Serializable {

    private int contactId;
    private int configType;
    private String alias;
    private String emailAddress;
    private String pagerAddress;
    /**
     * This field and serviceNotificationsEnabled start at 1, while every other int flag starts at
     * 0. For example, new SsmContacts() gives getHostNotificationsEnabled() == 1 and
     * getNotifyHostDown() == 0.
     */
    private int hostNotificationsEnabled = 1;
    private int serviceNotificationsEnabled = 1;
    /**
     * This flag and the ones after it are unbounded ints, so any value, not just 0 or 1, is stored
     * and read back unchanged.
     */
    private int canSubmitCommands;
    /**
     * There are six service flags: recovery, warning, unknown, critical, flapping and downtime.
     * The host flags that follow are recovery, down, unreachable, flapping and downtime, with no
     * host counterpart to warning, unknown or critical.
     */
    private int notifyServiceRecovery;
    private int notifyServiceWarning;
    private int notifyServiceUnknown;
    private int notifyServiceCritical;
    private int notifyServiceFlapping;
    private int notifyServiceDowntime;
    private int notifyHostRecovery;
    private int notifyHostDown;
    private int notifyHostUnreachable;
    private int notifyHostFlapping;
    private int notifyHostDowntime;
    /**
     * The last four fields are Integer and are the only nullable ones; the nineteen-argument
     * constructor leaves all four null.
     */
    private Integer instanceId;
    private Integer contactObjectId;
    private Integer hostTimeperiodObjectId;
    private Integer serviceTimeperiodObjectId;

    public SsmContacts() {
    }

    /**
     * Overwrites the initializer values, so passing 0 for hostNotificationsEnabled stores 0; the
     * initial 1 survives only with the no-arg constructor. The arguments follow field order, and
     * the fourteen int flags sit side by side, so swapping two of them still compiles and stores
     * the wrong setting.
     */
    public SsmContacts(int contactId, int configType, String alias, String emailAddress, String pagerAddress, int hostNotificationsEnabled, int serviceNotificationsEnabled, int canSubmitCommands, int notifyServiceRecovery, int notifyServiceWarning, int notifyServiceUnknown, int notifyServiceCritical, int notifyServiceFlapping, int notifyServiceDowntime, int notifyHostRecovery, int notifyHostDown, int notifyHostUnreachable, int notifyHostFlapping, int notifyHostDowntime) {
        this.contactId = contactId;
        this.configType = configType;
        this.alias = alias;
        this.emailAddress = emailAddress;
        this.pagerAddress = pagerAddress;
        this.hostNotificationsEnabled = hostNotificationsEnabled;
        this.serviceNotificationsEnabled = serviceNotificationsEnabled;
        this.canSubmitCommands = canSubmitCommands;
        this.notifyServiceRecovery = notifyServiceRecovery;
        this.notifyServiceWarning = notifyServiceWarning;
        this.notifyServiceUnknown = notifyServiceUnknown;
        this.notifyServiceCritical = notifyServiceCritical;
        this.notifyServiceFlapping = notifyServiceFlapping;
        this.notifyServiceDowntime = notifyServiceDowntime;
        this.notifyHostRecovery = notifyHostRecovery;
        this.notifyHostDown = notifyHostDown;
        this.notifyHostUnreachable = notifyHostUnreachable;
        this.notifyHostFlapping = notifyHostFlapping;
        this.notifyHostDowntime = notifyHostDowntime;
    }

    /**
     * Same as the nineteen-argument form plus the instance, contact object, host time period and
     * service time period ids, in that order. All four are Integer, so null is accepted for any of
     * them and an int argument autoboxes.
     */
    public SsmContacts(int contactId, int configType, String alias, String emailAddress, String pagerAddress, int hostNotificationsEnabled, int serviceNotificationsEnabled, int canSubmitCommands, int notifyServiceRecovery, int notifyServiceWarning, int notifyServiceUnknown, int notifyServiceCritical, int notifyServiceFlapping, int notifyServiceDowntime, int notifyHostRecovery, int notifyHostDown, int notifyHostUnreachable, int notifyHostFlapping, int notifyHostDowntime, Integer instanceId, Integer contactObjectId, Integer hostTimeperiodObjectId, Integer serviceTimeperiodObjectId) {
        this.contactId = contactId;
        this.configType = configType;
        this.alias = alias;
        this.emailAddress = emailAddress;
        this.pagerAddress = pagerAddress;
        this.hostNotificationsEnabled = hostNotificationsEnabled;
        this.serviceNotificationsEnabled = serviceNotificationsEnabled;
        this.canSubmitCommands = canSubmitCommands;
        this.notifyServiceRecovery = notifyServiceRecovery;
        this.notifyServiceWarning = notifyServiceWarning;
        this.notifyServiceUnknown = notifyServiceUnknown;
        this.notifyServiceCritical = notifyServiceCritical;
        this.notifyServiceFlapping = notifyServiceFlapping;
        this.notifyServiceDowntime = notifyServiceDowntime;
        this.notifyHostRecovery = notifyHostRecovery;
        this.notifyHostDown = notifyHostDown;
        this.notifyHostUnreachable = notifyHostUnreachable;
        this.notifyHostFlapping = notifyHostFlapping;
        this.notifyHostDowntime = notifyHostDowntime;
        this.instanceId = instanceId;
        this.contactObjectId = contactObjectId;
        this.hostTimeperiodObjectId = hostTimeperiodObjectId;
        this.serviceTimeperiodObjectId = serviceTimeperiodObjectId;
    }

    public int getContactId() {
        return this.contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getConfigType() {
        return this.configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPagerAddress() {
        return this.pagerAddress;
    }

    public void setPagerAddress(String pagerAddress) {
        this.pagerAddress = pagerAddress;
    }

    /**
     * Returns 1 for a contact built with the no-arg constructor and never changed; otherwise it
     * returns whatever int was last set or passed in.
     */
    public int getHostNotificationsEnabled() {
        return this.hostNotificationsEnabled;
    }

    public void setHostNotificationsEnabled(int hostNotificationsEnabled) {
        this.hostNotificationsEnabled = hostNotificationsEnabled;
    }

    public int getServiceNotificationsEnabled() {
        return this.serviceNotificationsEnabled;
    }

    public void setServiceNotificationsEnabled(int serviceNotificationsEnabled) {
        this.serviceNotificationsEnabled = serviceNotificationsEnabled;
    }

    /**
     * Starts at 0 under the no-arg constructor, unlike the two notification switches above it.
     */
    public int getCanSubmitCommands() {
        return this.canSubmitCommands;
    }

    public void setCanSubmitCommands(int canSubmitCommands) {
        this.canSubmitCommands = canSubmitCommands;
    }

    public int getNotifyServiceRecovery() {
        return this.notifyServiceRecovery;
    }

    public void setNotifyServiceRecovery(int notifyServiceRecovery) {
        this.notifyServiceRecovery = notifyServiceRecovery;
    }

    public int getNotifyServiceWarning() {
        return this.notifyServiceWarning;
    }

    public void setNotifyServiceWarning(int notifyServiceWarning) {
        this.notifyServiceWarning = notifyServiceWarning;
    }

    public int getNotifyServiceUnknown() {
        return this.notifyServiceUnknown;
    }

    public void setNotifyServiceUnknown(int notifyServiceUnknown) {
        this.notifyServiceUnknown = notifyServiceUnknown;
    }

    public int getNotifyServiceCritical() {
        return this.notifyServiceCritical;
    }

    public void setNotifyServiceCritical(int notifyServiceCritical) {
        this.notifyServiceCritical = notifyServiceCritical;
    }

    public int getNotifyServiceFlapping() {
        return this.notifyServiceFlapping;
    }

    public void setNotifyServiceFlapping(int notifyServiceFlapping) {
        this.notifyServiceFlapping = notifyServiceFlapping;
    }

    public int getNotifyServiceDowntime() {
        return this.notifyServiceDowntime;
    }

    public void setNotifyServiceDowntime(int notifyServiceDowntime) {
        this.notifyServiceDowntime = notifyServiceDowntime;
    }

    public int getNotifyHostRecovery() {
        return this.notifyHostRecovery;
    }

    public void setNotifyHostRecovery(int notifyHostRecovery) {
        this.notifyHostRecovery = notifyHostRecovery;
    }

    public int getNotifyHostDown() {
        return this.notifyHostDown;
    }

    public void setNotifyHostDown(int notifyHostDown) {
        this.notifyHostDown = notifyHostDown;
    }

    public int getNotifyHostUnreachable() {
        return this.notifyHostUnreachable;
    }

    public void setNotifyHostUnreachable(int notifyHostUnreachable) {
        this.notifyHostUnreachable = notifyHostUnreachable;
    }

    public int getNotifyHostFlapping() {
        return this.notifyHostFlapping;
    }

    public void setNotifyHostFlapping(int notifyHostFlapping) {
        this.notifyHostFlapping = notifyHostFlapping;
    }

    public int getNotifyHostDowntime() {
        return this.notifyHostDowntime;
    }

    public void setNotifyHostDowntime(int notifyHostDowntime) {
        this.notifyHostDowntime = notifyHostDowntime;
    }

    /**
     * May return null, because the no-arg and nineteen-argument constructors never set it;
     * unboxing the result into an int then throws NullPointerException.
     */
    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getContactObjectId() {
        return this.contactObjectId;
    }

    public void setContactObjectId(Integer contactObjectId) {
        this.contactObjectId = contactObjectId;
    }

    /**
     * The host and service time period ids are held in separate fields, so each can be set or left
     * null on its own.
     */
    public Integer getHostTimeperiodObjectId() {
        return this.hostTimeperiodObjectId;
    }

    public void setHostTimeperiodObjectId(Integer hostTimeperiodObjectId) {
        this.hostTimeperiodObjectId = hostTimeperiodObjectId;
    }

    public Integer getServiceTimeperiodObjectId() {
        return this.serviceTimeperiodObjectId;
    }

    public void setServiceTimeperiodObjectId(Integer serviceTimeperiodObjectId) {
        this.serviceTimeperiodObjectId = serviceTimeperiodObjectId;
    }

}
