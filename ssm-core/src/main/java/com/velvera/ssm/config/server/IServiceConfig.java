package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * 
 * IServiceConfig
 *  
 */
public interface IServiceConfig extends IRootConfig
{

    /**
     * set hostname for this config.
     * 
     * @param sHostName
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setHostName(String sHostName);

    /**
     * get hostname name for this config.
     * 
     * @return hostname.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getHostName();

    /**
     * set hostgroup name for this config.
     * 
     * @param sHostgroupName
     */
    @Necessity(Necessity.Level.Optional)
    public void setHostgroupName(String sHostgroupName);

    /**
     * get hostgroup name for this config.
     * 
     * @return hostgroup name.
     */
    @Necessity(Necessity.Level.Optional)
    public String getHostgroupName();

    /**
     * set description
     * 
     * @param sServiceDescription
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setServiceDescription(String sServiceDescription);

    /**
     * get description
     * 
     * @return description.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getServiceDescription();

    /**
     * set display_name for config object.
     * 
     * @param sDisplayName
     */
    @Necessity(Necessity.Level.Optional)
    public void setDisplayName(String sDisplayName);

    /**
     * get display_name for config object.
     * 
     * @return sdisplay_name
     */
    @Necessity(Necessity.Level.Optional)
    public String getDisplayName();

    /**
     * set servicegroups for config object.
     * 
     * @param sServicegroups
     */
    @Necessity(Necessity.Level.Optional)
    public void setServicegroups(String sServicegroups);

    /**
     * get servicegroups for config object.
     * 
     * @return sservicegroups
     */
    @Necessity(Necessity.Level.Optional)
    public String getServicegroups();

    /**
     * set is_volatile for config object.
     * 
     * @param sIsVolatile
     */
    @Necessity(Necessity.Level.Optional)
    public void setIsVolatile(String sIsVolatile);

    /**
     * get is_volatile for config object.
     * 
     * @return sis_volatile
     */
    @Necessity(Necessity.Level.Optional)
    public String getIsVolatile();

    /**
     * set command name for service check.
     * 
     * @param sCheckCommand
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setCheckCommand(String sCheckCommand);

    /**
     * get command name for service check
     * 
     * @return scheck_command
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getCheckCommand();

    /**
     * get command name
     * 
     * @return sCommandName
     */
    public String getCheckCommandName();

    /**
     * get command args
     * 
     * @return sCommandArgs
     */
    public String getCheckCommandArgs();

    /**
     * set initial_state for config object.
     * 
     * @param sInitialState
     */
    @Necessity(Necessity.Level.Optional)
    public void setInitialState(String sInitialState);

    /**
     * get initial_state for config object.
     * 
     * @return sinitial_state
     */
    @Necessity(Necessity.Level.Optional)
    public String getInitialState();

    /**
     * set max_check_attempts for config object.
     * 
     * @param sMaxCheckAttempts
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setMaxCheckAttempts(String sMaxCheckAttempts);

    /**
     * get max_check_attempts for config object.
     * 
     * @return smax_check_attempts
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getMaxCheckAttempts();

    /**
     * set check_interval for config object.
     * 
     * @param sCheckInterval
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setCheckInterval(String sCheckInterval);

    /**
     * get check_interval for config object.
     * 
     * @return scheck_interval
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getCheckInterval();

    /**
     * set retry_interval for config object.
     * 
     * @param sRetryInterval
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setRetryInterval(String sRetryInterval);

    /**
     * get retry_interval for config object.
     * 
     * @return sretry_interval
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getRetryInterval();

    /**
     * set active_checks_enabled for config object.
     * 
     * @param sActiveChecksEnabled
     */
    @Necessity(Necessity.Level.Optional)
    public void setActiveChecksEnabled(String sActiveChecksEnabled);

    /**
     * get active_checks_enabled for config object.
     * 
     * @return sactive_checks_enabled
     */
    @Necessity(Necessity.Level.Optional)
    public String getActiveChecksEnabled();

    /**
     * set passive_checks_enabled for config object.
     * 
     * @param sPassiveChecksEnabled
     */
    @Necessity(Necessity.Level.Optional)
    public void setPassiveChecksEnabled(String sPassiveChecksEnabled);

    /**
     * get passive_checks_enabled for config object.
     * 
     * @return spassive_checks_enabled
     */
    @Necessity(Necessity.Level.Optional)
    public String getPassiveChecksEnabled();

    /**
     * set check_period for config object.
     * 
     * @param sCheckPeriod
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setCheckPeriod(String sCheckPeriod);

    /**
     * get check_period for config object.
     * 
     * @return scheck_period
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getCheckPeriod();

    /**
     * set obsess_over_service for config object.
     * 
     * @param sObsessOverService
     */
    @Necessity(Necessity.Level.Optional)
    public void setObsessOverService(String sObsessOverService);

    /**
     * get obsess_over_service for config object.
     * 
     * @return sobsess_over_service
     */
    @Necessity(Necessity.Level.Optional)
    public String getObsessOverService();

    /**
     * set check_freshness for config object.
     * 
     * @param sCheckFreshness
     */
    @Necessity(Necessity.Level.Optional)
    public void setCheckFreshness(String sCheckFreshness);

    /**
     * get check_freshness for config object.
     * 
     * @return scheck_freshness
     */
    @Necessity(Necessity.Level.Optional)
    public String getCheckFreshness();

    /**
     * set freshness_threshold for config object.
     * 
     * @param sFreshnessThreshold
     */
    @Necessity(Necessity.Level.Optional)
    public void setFreshnessThreshold(String sFreshnessThreshold);

    /**
     * get freshness_threshold for config object.
     * 
     * @return freshness_threshold
     */
    @Necessity(Necessity.Level.Optional)
    public String getFreshnessThreshold();

    /**
     * set event_handler for config object.
     * 
     * @param sEventHandler
     */
    @Necessity(Necessity.Level.Optional)
    public void setEventHandler(String sEventHandler);

    /**
     * get event_handler for config object.
     * 
     * @return sevent_handler
     */
    @Necessity(Necessity.Level.Optional)
    public String getEventHandler();

    /**
     * set event_handler_enabled for config object.
     * 
     * @param sEventHandlerEnabled
     */
    @Necessity(Necessity.Level.Optional)
    public void setEventHandlerEnabled(String sEventHandlerEnabled);

    /**
     * get event_handler_enabled for config object.
     * 
     * @return sevent_handler_enabled
     */
    @Necessity(Necessity.Level.Optional)
    public String getEventHandlerEnabled();

    /**
     * get event handler name
     * 
     * @return sEventHandlerName
     */
    public String getEventHandlerName();

    /**
     * get event handler args
     * 
     * @return sEventHandlerArgs
     */
    public String getEventHandlerArgs();

    /**
     * set low_flap_threshold for config object.
     * 
     * @param sLowFlapThreshold
     */
    @Necessity(Necessity.Level.Optional)
    public void setLowFlapThreshold(String sLowFlapThreshold);

    /**
     * get low_flap_threshold for config object.
     * 
     * @return slow_flap_threshold
     */
    @Necessity(Necessity.Level.Optional)
    public String getLowFlapThreshold();

    /**
     * set high_flap_threshold for config object.
     * 
     * @param sHighFlapThreshold
     */
    @Necessity(Necessity.Level.Optional)
    public void setHighFlapThreshold(String sHighFlapThreshold);

    /**
     * get high_flap_threshold for config object.
     * 
     * @return shigh_flap_threshold
     */
    @Necessity(Necessity.Level.Optional)
    public String getHighFlapThreshold();

    /**
     * set flap_detection_enabled for config object.
     * 
     * @param sFlapDetectionEnabled
     */
    @Necessity(Necessity.Level.Optional)
    public void setFlapDetectionEnabled(String sFlapDetectionEnabled);

    /**
     * get flap_detection_enabled for config object.
     * 
     * @return sflap_detection_enabled
     */
    @Necessity(Necessity.Level.Optional)
    public String getFlapDetectionEnabled();

    /**
     * set flap_detection_options for config object.
     * 
     * @param sFlapDetectionOptions
     */
    @Necessity(Necessity.Level.Optional)
    public void setFlapDetectionOptions(String sFlapDetectionOptions);

    /**
     * get flap_detection_options for config object.
     * 
     * @return sflap_detection_options
     */
    @Necessity(Necessity.Level.Optional)
    public String getFlapDetectionOptions();

    /**
     * set process_perf_data for config object.
     * 
     * @param sProcessPerfData
     */
    @Necessity(Necessity.Level.Optional)
    public void setProcessPerfData(String sProcessPerfData);

    /**
     * get process_perf_data for config object.
     * 
     * @return sprocess_perf_data
     */
    @Necessity(Necessity.Level.Optional)
    public String getProcessPerfData();

    /**
     * set retain_status_information for config object.
     * 
     * @param sRetainStatusInformation
     */
    @Necessity(Necessity.Level.Optional)
    public void setRetainStatusInformation(String sRetainStatusInformation);

    /**
     * get retain_status_information for config object.
     * 
     * @return sretain_status_information
     */
    @Necessity(Necessity.Level.Optional)
    public String getRetainStatusInformation();

    /**
     * set retain_nonstatus_information for config object.
     * 
     * @param sRetainNonstatusInformation
     */
    @Necessity(Necessity.Level.Optional)
    public void setRetainNonstatusInformation(String sRetainNonstatusInformation);

    /**
     * get retain_nonstatus_information for config object.
     * 
     * @return sretain_nonstatus_information
     */
    @Necessity(Necessity.Level.Optional)
    public String getRetainNonstatusInformation();

    /**
     * set notification_interval for config object.
     * 
     * @param sNotificationInterval
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setNotificationInterval(String sNotificationInterval);

    /**
     * get notification_interval for config object.
     * 
     * @return snotification_interval
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getNotificationInterval();

    /**
     * set first_notification_delay for config object.
     * 
     * @param sFirstNotificationDelay
     */
    @Necessity(Necessity.Level.Optional)
    public void setFirstNotificationDelay(String sFirstNotificationDelay);

    /**
     * get first_notification_delay for config object.
     * 
     * @return sfirst_notification_delay
     */
    @Necessity(Necessity.Level.Optional)
    public String getFirstNotificationDelay();

    /**
     * set notification_period for config object.
     * 
     * @param sNotificationPeriod
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setNotificationPeriod(String sNotificationPeriod);

    /**
     * get notification_period for config object.
     * 
     * @return snotification_period
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getNotificationPeriod();

    /**
     * set notification_options for config object.
     * 
     * @param sNotificationOptions
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotificationOptions(String sNotificationOptions);

    /**
     * get notification_options for config object.
     * 
     * @return snotification_options
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotificationOptions();

    /**
     * set notifications_enabled for config object.
     * 
     * @param sNotificationsEnabled
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotificationsEnabled(String sNotificationsEnabled);

    /**
     * get notifications_enabled for config object.
     * 
     * @return snotifications_enabled
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotificationsEnabled();

    /**
     * set contacts for config object.
     * 
     * @param sContacts
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setContacts(String sContacts);

    /**
     * get contacts for config object.
     * 
     * @return scontacts
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getContacts();

    /**
     * set contact_groups for config object.
     * 
     * @param sContactGroups
     */
    @Necessity(Necessity.Level.Mandatory)
    public void setContactGroups(String sContactGroups);

    /**
     * get contact_groups for config object.
     * 
     * @return scontact_groups.
     */
    @Necessity(Necessity.Level.Mandatory)
    public String getContactGroups();

    /**
     * set stalking_options for config object.
     * 
     * @param sStalkingOptions
     */
    @Necessity(Necessity.Level.Optional)
    public void setStalkingOptions(String sStalkingOptions);

    /**
     * get stalking_options for config object.
     * 
     * @return stalking_options
     */
    @Necessity(Necessity.Level.Optional)
    public String getStalkingOptions();

    /**
     * set notes for config object.
     * 
     * @param sNotes
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotes(String sNotes);

    /**
     * get notes for config object.
     * 
     * @return snotes.
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotes();

    /**
     * set notes_url for config object.
     * 
     * @param sNotesUrl
     */
    @Necessity(Necessity.Level.Optional)
    public void setNotesUrl(String sNotesUrl);

    /**
     * get notes_url for config object.
     * 
     * @return sNotesUrl.
     */
    @Necessity(Necessity.Level.Optional)
    public String getNotesUrl();

    /**
     * set action_url for config object.
     * 
     * @param sActionUrl
     */
    @Necessity(Necessity.Level.Optional)
    public void setActionUrl(String sActionUrl);

    /**
     * get action_url for config object.
     * 
     * @return sActionUrl.
     */
    @Necessity(Necessity.Level.Optional)
    public String getActionUrl();

    /**
     * set icon_image for config object.
     * 
     * @param sIconImage
     */
    @Necessity(Necessity.Level.Optional)
    public void setIconImage(String sIconImage);

    /**
     * get icon_image for config object.
     * 
     * @return sIconImage.
     */
    @Necessity(Necessity.Level.Optional)
    public String getIconImage();

    /**
     * set icon_image_alt for config object.
     * 
     * @param sIconImageAlt
     */
    @Necessity(Necessity.Level.Optional)
    public void setIconImageAlt(String sIconImageAlt);

    /**
     * get icon_image_alt for config object.
     * 
     * @return sIconImageAlt.
     */
    @Necessity(Necessity.Level.Optional)
    public String getIconImageAlt();

    /**
     * set check timeout
     * 
     * @param sCheckTimeout
     */
    @Necessity(Necessity.Level.Optional)
    public void setCheckTimeout(String sCheckTimeout);

    /**
     * get check timeout
     * 
     * @return sCheckTimeout
     */
    public String getCheckTimeout();

    /**
     * set rescheduling threshold
     * 
     * @param sReschedulingThreshold
     */
    @Necessity(Necessity.Level.Optional)
    public void setReschedulingThreshold(String sReschedulingThreshold);

    /**
     * get rescheduling threshold
     * 
     * @return sReschedulingThreshold
     */
    public String getReschedulingThreshold();

    /**
     * clone
     * 
     * @return clone object
     */
    public IServiceConfig clone();

    /**
     * set target host templates.
     * 
     * @param sTargetHostTemplates
     */
    @Necessity(Necessity.Level.Optional)
    public void setTargetHostTemplates(String sTargetHostTemplates);

    /**
     * get target host templates.
     * 
     * @return
     */
    public String getTargetHostTemplates();

    /**
     * get contain_perf_data value of the service.
     * 
     * @return sContainPerfData
     */
    public String getContainPerfData();

    /**
     * set contain_perf_data value of the service.
     * 
     * @param sContainPerfData
     */
    public void setContainPerfData(String sContainPerfData);

}
