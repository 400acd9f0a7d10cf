/*
 * Contract for a host record with a very wide set of String properties. They cover identity and
 * address, parent and group links, check and notification scheduling, flap detection and event
 * handling. They also cover display images and coordinates, and further power and management
 * settings. All values are Strings, including numeric thresholds, intervals and flags. Name, alias
 * and address are Mandatory. Display name, parents, host groups, check command and two setters
 * further down are Optional, and every other accessor carries no Necessity mark. clone is narrowed
 * to return IHostConfig.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IHostConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    public String getHostName();

    @Necessity(Necessity.Level.Mandatory)
    public void setHostName(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getAlias();

    @Necessity(Necessity.Level.Mandatory)
    public void setAlias(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getDisplayName();

    @Necessity(Necessity.Level.Optional)
    public void setDisplayName(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getAddress();

    @Necessity(Necessity.Level.Mandatory)
    public void setAddress(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getParents();

    @Necessity(Necessity.Level.Optional)
    public void setParents(String aValue);

    @Necessity(Necessity.Level.Optional)
    public String getHostgroups();

    @Necessity(Necessity.Level.Optional)
    public void setHostgroups(String aValue);

    /**
     * The check command is held as one String; getCheckCommandName and getCheckCommandArgs further
     * down have no matching setters here.
     */
    @Necessity(Necessity.Level.Optional)
    public String getCheckCommand();

    @Necessity(Necessity.Level.Optional)
    public void setCheckCommand(String aValue);

    /**
     * From here on the accessors carry no Necessity mark, except the two setters marked Optional
     * further down.
     */
    public String getMaxCheckAttempts();

    public void setMaxCheckAttempts(String aValue);

    public String getCheckPeriod();

    public void setCheckPeriod(String aValue);

    public String getContactGroups();

    public void setContactGroups(String aValue);

    /**
     * Intervals and periods are Strings like everything else, so units and number formats are left
     * to the implementation.
     */
    public String getNotificationInterval();

    public void setNotificationInterval(String aValue);

    public String getNotificationPeriod();

    public void setNotificationPeriod(String aValue);

    public String getNotificationOptions();

    public void setNotificationOptions(String aValue);

    public String getActiveChecksEnabled();

    public void setActiveChecksEnabled(String aValue);

    public String getCheckFreshness();

    public void setCheckFreshness(String aValue);

    public String getCheckInterval();

    public void setCheckInterval(String aValue);

    public String getFreshnessThreshold();

    public void setFreshnessThreshold(String aValue);

    public String getPassiveChecksEnabled();

    public void setPassiveChecksEnabled(String aValue);

    public String getInitialState();

    public void setInitialState(String aValue);

    public String getRetryInterval();

    public void setRetryInterval(String aValue);

    public String getObsessOverHost();

    public void setObsessOverHost(String aValue);

    public String getEventHandler();

    public void setEventHandler(String aValue);

    public String getEventHandlerEnabled();

    public void setEventHandlerEnabled(String aValue);

    /**
     * The handler name and args are read-only here; only getEventHandler has a setter.
     */
    public String getEventHandlerName();

    public String getEventHandlerArgs();

    /**
     * The low and high flap thresholds are separate Strings, so the types enforce no ordering
     * between them.
     */
    public String getLowFlapThreshold();

    public void setLowFlapThreshold(String aValue);

    public String getHighFlapThreshold();

    public void setHighFlapThreshold(String aValue);

    public String getFlapDetectionEnabled();

    public void setFlapDetectionEnabled(String aValue);

    public String getFlapDetectionOptions();

    public void setFlapDetectionOptions(String aValue);

    public String getProcessPerfData();

    public void setProcessPerfData(String aValue);

    public String getRetainStatusInformation();

    public void setRetainStatusInformation(String aValue);

    public String getRetainNonstatusInformation();

    public void setRetainNonstatusInformation(String aValue);

    public String getContacts();

    public void setContacts(String aValue);

    public String getFirstNotificationDelay();

    public void setFirstNotificationDelay(String aValue);

    public String getNotificationsEnabled();

    public void setNotificationsEnabled(String aValue);

    public String getStalkingOptions();

    public void setStalkingOptions(String aValue);

    public String getNotes();

    public void setNotes(String aValue);

    public String getNotesUrl();

    public void setNotesUrl(String aValue);

    public String getActionUrl();

    public void setActionUrl(String aValue);

    public String getIconImage();

    public void setIconImage(String aValue);

    public String getIconImageAlt();

    public void setIconImageAlt(String aValue);

    public String getVrmlImage();

    public void setVrmlImage(String aValue);

    public String getStatusmapImage();

    public void setStatusmapImage(String aValue);

    /**
     * Digit-led property names are written as get2dCoords and set2dCoords, because a Java
     * identifier cannot start with a digit.
     */
    public String get2dCoords();

    public void set2dCoords(String aValue);

    public String get3dCoords();

    public void set3dCoords(String aValue);

    public String getIpmiId();

    public void setIpmiId(String aValue);

    public String getIpmiPassword();

    public void setIpmiPassword(String aValue);

    public String getWolMacAddress();

    public void setWolMacAddress(String aValue);

    /**
     * Only the setter carries the Optional mark; the getter below has none, and the
     * rescheduling-threshold pair follows the same pattern.
     */
    @Necessity(Necessity.Level.Optional)
    public void setCheckTimeout(String aValue);

    public String getCheckTimeout();

    @Necessity(Necessity.Level.Optional)
    public void setReschedulingThreshold(String aValue);

    public String getReschedulingThreshold();

    /**
     * Read-only accessors with no setters in this interface, like the event handler name and args.
     */
    public String getCheckCommandName();

    public String getCheckCommandArgs();

    public String getIpmiAddress();

    public void setIpmiAddress(String aValue);

    public String getLocation();

    public void setLocation(String aValue);

    public String getContainPerfData();

    public void setContainPerfData(String aValue);

    /**
     * The power-limit, correction-time and report-period values come as Max/Min String pairs, so
     * the types enforce no numeric ordering between them.
     */
    public String getMaxPowerLimit();

    public void setMaxPowerLimit(String aValue);

    public String getMinPowerLimit();

    public void setMinPowerLimit(String aValue);

    public String getMaxCorrectionTime();

    public void setMaxCorrectionTime(String aValue);

    public String getMinCorrectionTime();

    public void setMinCorrectionTime(String aValue);

    public String getMaxReportPeriod();

    public void setMaxReportPeriod(String aValue);

    public String getMinReportPeriod();

    public void setMinReportPeriod(String aValue);

    public String getPowerLimitType();

    public void setPowerLimitType(String aValue);

    public String getPowerLimitBase();

    public void setPowerLimitBase(String aValue);

    public String getDeratedAcPower();

    public void setDeratedAcPower(String aValue);

    public String getDeratedDcPower();

    public void setDeratedDcPower(String aValue);

    public String getMaxPsOutput();

    public void setMaxPsOutput(String aValue);

    public String getNrpeKeypairPort();

    public void setNrpeKeypairPort(String aValue);

    public String getIpmiMacAddress();

    public void setIpmiMacAddress(String aValue);

    /**
     * The covariant return lets a copied host be used without a cast.
     */
    @Override
    public IHostConfig clone();

}
