/*
 * Abstract base holding the fields that escalation definitions share: the targeted host or
 * hostgroup, the contacts and contact groups to notify, the notification range and interval, and
 * the period and options. Subclasses supply the accepted property set through the two parsing
 * constructors, which pass it unchanged to RootConfigImp. All state here is plain bean fields read
 * and written through getters and setters.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.annotation.Time;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IEscalationConfig;

import java.util.Set;

/**
 * Declared abstract, so callers work with concrete subclasses. Those subclasses decide which
 * properties are accepted through the Set they pass up.
 */
public abstract class EscalationConfigImp extends RootConfigImp implements IEscalationConfig {
    private static final long serialVersionUID = 1L;
    private String mHostName;
    private String mHostgroupName;
    private String mContacts;
    private String mContactGroups;
    /**
     * The three Integer fields stay null until set, so readers must handle an absent value rather
     * than assume zero.
     */
    private Integer mFirstNotification;
    private Integer mLastNotification;
    private Integer mNotificationInterval;
    private String mEscalationPeriod;
    private String mEscalationOptions;

    public EscalationConfigImp() {
    }

    /**
     * aAllProperty is the subclass's set of accepted property names, forwarded to RootConfigImp
     * along with the definition lines.
     */
    public EscalationConfigImp(String[] aObjectDefinition, Set<String> aAllProperty) {
        super(aObjectDefinition, aAllProperty);
    }

    /**
     * Same as the array form, but for a definition held in a single string.
     */
    public EscalationConfigImp(String aDefinition, Set<String> aAllProperty) {
        super(aDefinition, aAllProperty);
    }

    public String getHostName() {
        return mHostName;
    }

    public void setHostName(String hostName) {
        mHostName = hostName;
    }

    public String getHostgroupName() {
        return mHostgroupName;
    }

    public void setHostgroupName(String hostgroupName) {
        mHostgroupName = hostgroupName;
    }

    public String getContacts() {
        return mContacts;
    }

    public void setContacts(String contacts) {
        mContacts = contacts;
    }

    public String getContactGroups() {
        return mContactGroups;
    }

    public void setContactGroups(String contactGroups) {
        mContactGroups = contactGroups;
    }

    @Time
    public Integer getFirstNotification() {
        return mFirstNotification;
    }

    public void setFirstNotification(Integer firstNotification) {
        mFirstNotification = firstNotification;
    }

    @Time
    public Integer getLastNotification() {
        return mLastNotification;
    }

    public void setLastNotification(Integer lastNotification) {
        mLastNotification = lastNotification;
    }

    @Time
    public Integer getNotificationInterval() {
        return mNotificationInterval;
    }

    public void setNotificationInterval(Integer notificationInterval) {
        mNotificationInterval = notificationInterval;
    }

    public String getEscalationPeriod() {
        return mEscalationPeriod;
    }

    public void setEscalationPeriod(String escalationPeriod) {
        mEscalationPeriod = escalationPeriod;
    }

    public String getEscalationOptions() {
        return mEscalationOptions;
    }

    public void setEscalationOptions(String escalationOptions) {
        mEscalationOptions = escalationOptions;
    }

}
