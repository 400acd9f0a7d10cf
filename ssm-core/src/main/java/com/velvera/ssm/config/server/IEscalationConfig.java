/*
 * Contract for an escalation rule. It names a host, an optional host group, and the contacts and
 * contact groups involved. It also holds first and last notification numbers and an interval,
 * which are Integers; all other values are Strings. Every accessor carries a Necessity mark. It
 * declares no clone of its own.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IEscalationConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    public String getHostName();

    @Necessity(Necessity.Level.Mandatory)
    public void setHostName(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getHostgroupName();

    @Necessity(Necessity.Level.Optional)
    public void setHostgroupName(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getContacts();

    @Necessity(Necessity.Level.Mandatory)
    public void setContacts(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getContactGroups();

    @Necessity(Necessity.Level.Mandatory)
    public void setContactGroups(String aValue);

    /**
     * The notification numbers and the interval use Integer rather than int, so each can be null
     * when unset.
     */
    @Necessity(Necessity.Level.Mandatory)
    public Integer getFirstNotification();

    @Necessity(Necessity.Level.Mandatory)
    public void setFirstNotification(Integer aValue);

    @Necessity(Necessity.Level.Mandatory)
    public Integer getLastNotification();

    @Necessity(Necessity.Level.Mandatory)
    public void setLastNotification(Integer aValue);

    @Necessity(Necessity.Level.Mandatory)
    public Integer getNotificationInterval();

    @Necessity(Necessity.Level.Mandatory)
    public void setNotificationInterval(Integer aValue);

    /**
     * Period and options are the only optional Strings besides the host group name.
     */
    @Necessity(Necessity.Level.Optional)
    public String getEscalationPeriod();

    @Necessity(Necessity.Level.Optional)
    public void setEscalationPeriod(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getEscalationOptions();

    @Necessity(Necessity.Level.Optional)
    public void setEscalationOptions(String aValue);
}
