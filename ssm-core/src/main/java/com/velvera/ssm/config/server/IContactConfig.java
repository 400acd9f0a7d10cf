/*
 * Contract for a contact record: name, alias, group list, and the settings that govern host and
 * service notifications. It also holds email, pager and six numbered address slots. Every value is
 * a String, including those that read as flags, periods or commands, so any conversion to other
 * types happens outside this interface. All accessors except the display name pair carry a
 * Necessity mark. clone is narrowed to return IContactConfig.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IContactConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    public String getContactName();

    @Necessity(Necessity.Level.Mandatory)
    public void setContactName(String aValue);

    public String getDisplayName();

    public void setDisplayName(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getAlias();

    @Necessity(Necessity.Level.Optional)
    public void setAlias(String aValue);

    /**
     * Contact groups are held as one String; this interface sets no rule for splitting it into
     * names.
     */
    @Necessity(Necessity.Level.Optional)
    public String getContactgroups();

    @Necessity(Necessity.Level.Optional)
    public void setContactgroups(String aValue);

    /**
     * Host and service notification settings form parallel mandatory pairs: an enabled flag, a
     * period, options and commands for each side.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getHostNotificationsEnabled();

    @Necessity(Necessity.Level.Mandatory)
    public void setHostNotificationsEnabled(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getServiceNotificationsEnabled();

    @Necessity(Necessity.Level.Mandatory)
    public void setServiceNotificationsEnabled(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getHostNotificationPeriod();

    @Necessity(Necessity.Level.Mandatory)
    public void setHostNotificationPeriod(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getServiceNotificationPeriod();

    @Necessity(Necessity.Level.Mandatory)
    public void setServiceNotificationPeriod(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getHostNotificationOptions();

    @Necessity(Necessity.Level.Mandatory)
    public void setHostNotificationOptions(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getServiceNotificationOptions();

    @Necessity(Necessity.Level.Mandatory)
    public void setServiceNotificationOptions(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getHostNotificationCommands();

    @Necessity(Necessity.Level.Mandatory)
    public void setHostNotificationCommands(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getServiceNotificationCommands();

    @Necessity(Necessity.Level.Mandatory)
    public void setServiceNotificationCommands(String aValue);

    /**
     * Email and pager are optional, so a contact can be complete without either.
     */
    @Necessity(Necessity.Level.Optional)
    public String getEmail();

    @Necessity(Necessity.Level.Optional)
    public void setEmail(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getPager();

    @Necessity(Necessity.Level.Optional)
    public void setPager(String aValue);

    /**
     * These optional settings are also Strings rather than booleans, so their accepted spellings
     * depend on the implementation.
     */
    @Necessity(Necessity.Level.Optional)
    public String getCanSubmitCommands();

    @Necessity(Necessity.Level.Optional)
    public void setCanSubmitCommands(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getRetainStatusInformation();

    @Necessity(Necessity.Level.Optional)
    public void setRetainStatusInformation(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getRetainNonstatusInformation();

    @Necessity(Necessity.Level.Optional)
    public void setRetainNonstatusInformation(String aValue);

    /**
     * The address slots are optional and declare the setter before the getter; the order has no
     * effect on the interface.
     */
    @Necessity(Necessity.Level.Optional)
    public void setAddress1(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getAddress1();

    @Necessity(Necessity.Level.Optional)
    public void setAddress2(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getAddress2();

    @Necessity(Necessity.Level.Optional)
    public void setAddress3(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getAddress3();

    @Necessity(Necessity.Level.Optional)
    public void setAddress4(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getAddress4();

    @Necessity(Necessity.Level.Optional)
    public void setAddress5(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getAddress5();

    @Necessity(Necessity.Level.Optional)
    public void setAddress6(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getAddress6();

    /**
     * The covariant return lets a copied contact be used without a cast.
     */
    @Override
    public IContactConfig clone();
}
