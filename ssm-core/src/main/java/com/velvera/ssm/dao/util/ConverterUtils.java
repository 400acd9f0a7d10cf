/*
 * Static converters move monitoring objects between three forms: model objects read from the
 * server configuration, database beans, and config objects that are written back to configuration.
 * The model-to-bean methods flatten Boolean flags and notification options into 0/1 ints and fill
 * empty names from fallbacks. The bean-to-config methods go the other way: they rebuild
 * comma-separated option letters, member lists and "name!args" check commands from those ints and
 * strings. The map-based methods turn query result rows keyed by column alias into host and
 * service beans for display. No state is shared between calls apart from the logger, so every
 * method depends only on its arguments.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.internal.ContactgroupConfigImp;
import com.velvera.ssm.config.server.internal.HostgroupConfigImp;
import com.velvera.ssm.config.server.internal.InstanceConfigImp;
import com.velvera.ssm.config.server.internal.PTPolicyConfigImp;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.vo.ChassisGroupBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostNotificationOption;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceNotificationOption;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.model.server.internal.HostNotificationOptionImpl;
import com.velvera.ssm.model.server.internal.ServiceNotificationOptionImpl;
import com.velvera.ssm.model.utils.ChassisTypeEnum;
import com.velvera.ssm.model.utils.GranularityEnum;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConverterUtils {
    private static final Logger logger = LoggerFactory.getLogger(ConverterUtils.class);

    /**
     * Builds one service row for the state history table, or returns null when the service has no
     * instance or its instance id is -1, so callers must null-check before inserting. The state,
     * attempt and last-state values come from the caller rather than from the service object. Only
     * the names and max attempts are read from the service. aOutput must be non-null because it is
     * measured before it is cut.
     */
    public static StateHistoryBean convertToStateHistoryBean(IServiceObject aServiceObj,
                                                   boolean aIsStateChanged,
                                                   int aCurrentState,
                                                   int aStateType,
                                                   int aLastState,
                                                   int aLastHardState,
                                                   int aAttempt,
                                                   String aOutput,
                                                   Date aLastCheck) {
        // This guard reads the instance twice. Both the null check and the -1 sentinel must pass
        // before any bean is created.
        if (null != aServiceObj.getInstance() && -1 != aServiceObj.getInstance().getId()) {
            StateHistoryBean bean = new StateHistoryBean();
            bean.setInstanceId(aServiceObj.getInstance().getId());
            bean.setObjectId(aServiceObj.getId());
            bean.setHostName(aServiceObj.getHost().getHostName());

            // A null or empty host display name falls back to the host name, so the display column
            // is never left blank when a host name exists.
            String hostDisplayName = aServiceObj.getHost().getDisplayName();
            if (null != hostDisplayName && 0 < hostDisplayName.length()) {
                bean.setHostDisplayName(hostDisplayName);
            } else {
                bean.setHostDisplayName(aServiceObj.getHost().getHostName());
            }

            // 2 = service monitor type
            bean.setMonitorType(2);
            String serviceDisplayName = aServiceObj.getDisplayName();
            logger.debug("service.DisplayName = {}", serviceDisplayName);

            // The display name falls back to the service description under the same null-or-empty
            // rule as the host display name above.
            if (null != serviceDisplayName && 0 < serviceDisplayName.length()) {
                bean.setServiceDisplayName(serviceDisplayName);
            } else {
                bean.setServiceDisplayName(aServiceObj.getServiceDescription());
            }
            logger.debug("StateHistoryBean.getServiceDisplayName() = {}", bean.getServiceDisplayName());

            // The state time and last check both take aLastCheck, and the microsecond part is
            // always 0, so two changes within the same second share a timestamp.
            bean.setStateTime(aLastCheck);
            bean.setLastCheck(aLastCheck);
            bean.setStateTimeUsec(0);
            bean.setStateChange(aIsStateChanged ? 1 : 0);
            bean.setState(aCurrentState);

            bean.setLastState(aLastState);
            bean.setStateType(aStateType);

            bean.setCurrentCheckAttempt(aAttempt);
            bean.setMaxCheckAttempts(aServiceObj.getMaxCheckAttempts());
            bean.setLastHardState(aLastHardState);

            // The output is cut to at most 255 characters. A 300-character output keeps characters
            // 0 to 254, and a 10-character output is kept whole because the end index becomes its
            // own length.
            bean.setOutput(aOutput.substring(0, aOutput.length() > 255 ? 255 : aOutput.length()));

            logger.debug("Insert service state history table. state={}, lastState={}, lastHardState={}",
                    aCurrentState, aLastState, aLastHardState);
            return bean;
        }

        return null;
    }

    /**
     * This is the host counterpart of the service overload. It returns null under the same
     * instance rule and fills the same fields, except that the monitor type is 1 and the service
     * display name is an empty string.
     */
    public static StateHistoryBean convertToStateHistoryBean(IHostObject aHostObj,
                                                       boolean aIsStateChanged,
                                                       int aCurrentState,
                                                       int aStateType,
                                                       int aLastState,
                                                       int aLastHardState,
                                                       int aAttempt,
                                                       String aOutput,
                                                       Date aLastCheck) {
        // The info logs below run for every host state record written, unlike the debug-level
        // logging in the service overload.
        if (null != aHostObj.getInstance() && -1 != aHostObj.getInstance().getId()) {
            logger.info("hostObj.getInstance().getId() = {}", aHostObj.getInstance().getId());
            logger.info("hostObj.getId() = {}", aHostObj.getId());
            logger.info("hostObj.getHostName()= {}", aHostObj.getHostName());

            StateHistoryBean bean = new StateHistoryBean();
            bean.setInstanceId(aHostObj.getInstance().getId());
            bean.setObjectId(aHostObj.getId());
            bean.setHostName(aHostObj.getHostName());

            String hostDisplayName = aHostObj.getDisplayName();
            if (null != hostDisplayName && 0 < hostDisplayName.length()) {
                bean.setHostDisplayName(hostDisplayName);
            } else {
                bean.setHostDisplayName(aHostObj.getHostName());
            }

            // 1 = host monitor type
            bean.setMonitorType(1);
            // An empty string rather than null is stored for the service name, so host rows still
            // carry a non-null value in that column.
            bean.setServiceDisplayName("");

            bean.setLastCheck(aLastCheck);
            bean.setStateTimeUsec(0);
            bean.setStateChange(aIsStateChanged ? 1 : 0);

            bean.setStateTime(aLastCheck);
            bean.setState(aCurrentState);
            bean.setLastState(aLastState);
            bean.setStateType(aStateType);
            bean.setCurrentCheckAttempt(aAttempt);
            bean.setMaxCheckAttempts(aHostObj.getMaxCheckAttempts());
            bean.setLastHardState(aLastHardState);

            // The same 255-character cut applies here, and aOutput must be non-null.
            bean.setOutput(aOutput.substring(0, aOutput.length() > 255 ? 255 : aOutput.length()));

            logger.debug("Insert host state history table. state={}, lastState={}, lastHardState={}",
                    aCurrentState, aLastState, aLastHardState);
            return bean;
        }

        return null;
    }


    /**
     * Copies the instance identity, name, description and heartbeat interval without checks. A
     * timeout is written only when the model returns a non-null Integer, so any timeout left unset
     * keeps whatever value InstanceBean starts with.
     */
    public static InstanceBean convertToInstanceBean(IInstanceObject aInstanceObj) {
        InstanceBean instanceBean = new InstanceBean();
        instanceBean.setInstanceId(aInstanceObj.getId());
        instanceBean.setInstanceName(aInstanceObj.getInstanceName());
        instanceBean.setInstanceDescription(aInstanceObj.getDescription());
        instanceBean.setSsmserverHeartbeatInterval(aInstanceObj.getHeartbeatInterval());

        // The timeout variable is reused for all three timeouts. Each block re-reads it before
        // testing, so one null does not affect the others.
        Integer timeout = aInstanceObj.getServiceCheckTimeout();
        if (null != timeout) {
            instanceBean.setServiceCheckTimeout(timeout);
        }

        timeout = aInstanceObj.getHostCheckTimeout();
        if (null != timeout) {
            instanceBean.setHostCheckTimeout(timeout);
        }

        timeout = aInstanceObj.getNotificationTimeout();
        if (null != timeout) {
            instanceBean.setNotificationTimeout(timeout);
        }

        return instanceBean;
    }

    /**
     * Turns a host model object into a HostBean for storage. Names are defaulted, Boolean and
     * notification option flags become 1 or 0, and the power, IPMI and perf-data fields are copied
     * as they are.
     */
    public static HostBean convertToHostBean(IHostObject aHostObject) {
        HostBean hostBean = new HostBean();
        // SSMBeanUtils.setDefaultValues runs first, with "hostId" as its argument, so every
        // explicit setter below overrides whatever it assigned.
        SSMBeanUtils.setDefaultValues(hostBean, "hostId");
        // The host must have an instance here, because getInstance() is dereferenced with no null
        // check, unlike the state history converters.
        hostBean.setInstanceId(aHostObject.getInstance().getId());

        hostBean.setHostName(aHostObject.getHostName());
        hostBean.setWolMacAddress(aHostObject.getWolMacAddress());
        // The alias and display name each fall back to the host name when they are null or empty,
        // as tested by StringUtils.isNotEmpty.
        hostBean.setAlias(StringUtils.isNotEmpty(aHostObject.getAlias()) ?
                aHostObject.getAlias() : aHostObject.getHostName());
        hostBean.setDisplayName(StringUtils.isNotEmpty(aHostObject.getDisplayName()) ?
                aHostObject.getDisplayName() : aHostObject.getHostName());
        hostBean.setAddress(aHostObject.getAddress());
        hostBean.setIpmiId(aHostObject.getIpmiId());
        hostBean.setIpmiPassword(aHostObject.getIpmiPassword());
        hostBean.setIpmiAddress(aHostObject.getIpmiAddress());
        hostBean.setCheckInterval(aHostObject.getCheckInterval());
        hostBean.setMaxCheckAttempts(aHostObject.getMaxCheckAttempts());

        // The Boolean getters are unboxed with booleanValue(), so they must return non-null. True
        // maps to 1 and false to 0, the form that convertToHostNotificationOption(HostBean) later
        // reads back.
        hostBean.setNotificationsEnabled(aHostObject.getNotificationsEnabled().booleanValue() ? 1 : 0);
        hostBean.setNotifyOnDown(aHostObject.getNotificationOptions().isDown() ? 1 : 0);
        hostBean.setNotifyOnDowntime(aHostObject.getNotificationOptions().isScheduledDowntime() ? 1 : 0);
        hostBean.setNotifyOnFlapping(aHostObject.getNotificationOptions().isFlapping() ? 1 : 0);
        // Recovery is stored from the "up" option. The reverse conversion turns notifyOnRecovery =
        // 1 into the letter "r".
        hostBean.setNotifyOnRecovery(aHostObject.getNotificationOptions().isUp() ? 1 : 0);
        hostBean.setNotifyOnUnreachable(aHostObject.getNotificationOptions().isUnreachable() ? 1 : 0);

        hostBean.setNotificationInterval(aHostObject.getNotificationInterval());
        hostBean.setRetryInterval(aHostObject.getRetryInterval());
        hostBean.setNotes(aHostObject.getNotes());
        hostBean.setLocation(aHostObject.getLocation());
        hostBean.setMaxPowerLimit(aHostObject.getMaxPowerLimit());
        hostBean.setMinPowerLimit(aHostObject.getMinPowerLimit());
        hostBean.setMaxCorrectionTime(aHostObject.getMaxCorrectionTime());
        hostBean.setMinCorrectionTime(aHostObject.getMinCorrectionTime());
        hostBean.setMaxReportPeriod(aHostObject.getMaxReportPeriod());
        hostBean.setMinReportPeriod(aHostObject.getMinReportPeriod());
        hostBean.setPowerLimitType(aHostObject.getPowerLimitType());
        hostBean.setPowerLimitBase(aHostObject.getPowerLimitBase());
        hostBean.setDeratedAcPower(aHostObject.getDeratedAcPower());
        hostBean.setDeratedDcPower(aHostObject.getDeratedDcPower());
        hostBean.setProcessPerfData(aHostObject.getProcessPerfData().booleanValue() ? 1 : 0);
        hostBean.setContainPerfData(aHostObject.getContainPerfData().booleanValue() ? 1 : 0);
        hostBean.setMaxPsOutput(aHostObject.getMaxPsOutput());
        hostBean.setNrpeKeypairPort(aHostObject.getNrpeKeypairPort());
        hostBean.setIpmiMacAddress(aHostObject.getIpmiMacAddress());
        // The stored current state starts as the numeric value of the configured initial state.
        hostBean.setCurrentState(aHostObject.getInitialState().getValue());

        return hostBean;
    }

    /**
     * Chooses a service display name in this order: the service description of one IServiceObject
     * template found in the use list by findAny, if that description is non-empty; then the
     * service's own display name if non-empty; then its own service description. For example, a
     * template described as "Disk" wins even over a service whose display name is set.
     */
    public static String getDisplayName(IServiceObject serviceObj){
        // Templates in the use list that are not IServiceObject are skipped by the instanceof
        // filter, so a use list with only other template types goes straight to the service's own
        // names.
        Optional<IServiceObject> templateServiceObjOpt = serviceObj.getUse().stream()
                .filter(obj -> obj instanceof IServiceObject)
                .map(IServiceObject.class::cast)
                .findAny();

        if (templateServiceObjOpt.isPresent() && StringUtils.isNotEmpty(templateServiceObjOpt.get().getServiceDescription())) {
            return templateServiceObjOpt.get().getServiceDescription();
        }

        return StringUtils.isNotEmpty(serviceObj.getDisplayName()) ? serviceObj.getDisplayName() : serviceObj.getServiceDescription();
    }

    /**
     * Turns a service model object into a ServiceBean that belongs to the given host object id.
     * The display name comes from getDisplayName, and a service that inherits from an unregistered
     * power consumption template is flagged.
     */
    public static ServiceBean convertToServiceBean(int aHostObjId, IServiceObject aServiceObj) {
        ServiceBean serviceBean = new ServiceBean();
        // Defaults are applied before the explicit fields so that the setters below take
        // precedence, just as in convertToHostBean.
        SSMBeanUtils.setDefaultValues(serviceBean, "serviceId");
        serviceBean.setInstanceId(aServiceObj.getInstance().getId());
        serviceBean.setHostObjectId(aHostObjId);
        serviceBean.setDisplayName(getDisplayName(aServiceObj));
        serviceBean.setServiceDescription(aServiceObj.getServiceDescription());

        // Empty check command arguments are stored as a single space, never as empty or null.
        // convertToServiceConfig trims the value and then treats that space as "no arguments".
        serviceBean.setCheckCommandArgs(StringUtils.isEmpty(aServiceObj.getConfig().getCheckCommandArgs())
                ? " " : aServiceObj.getConfig().getCheckCommandArgs());

        serviceBean.setMaxCheckAttempts(aServiceObj.getMaxCheckAttempts());
        serviceBean.setCheckInterval(aServiceObj.getCheckInterval());
        serviceBean.setRetryInterval(aServiceObj.getRetryInterval());
        serviceBean.setNotificationsEnabled(aServiceObj.getNotificationsEnabled().booleanValue() ? 1 : 0);
        serviceBean.setNotificationInterval(aServiceObj.getNotificationInterval());
        serviceBean.setNotifyOnDowntime(aServiceObj.getNotificationOptions().isScheduledDowntime() ? 1 : 0);
        serviceBean.setNotifyOnFlapping(aServiceObj.getNotificationOptions().isFlapping() ? 1 : 0);
        // The service "ok" option is stored as notify-on-recovery and comes back as the letter "r"
        // in convertToServiceNotificationOption(ServiceBean).
        serviceBean.setNotifyOnRecovery(aServiceObj.getNotificationOptions().isOk() ? 1 : 0);
        serviceBean.setNotifyOnWarning(aServiceObj.getNotificationOptions().isWarning() ? 1 : 0);
        serviceBean.setNotifyOnCritical(aServiceObj.getNotificationOptions().isCritical() ? 1 : 0);
        serviceBean.setNotifyOnUnknown(aServiceObj.getNotificationOptions().isUnknown() ? 1 : 0);
        serviceBean.setContainPerfData(aServiceObj.getContainPerfData().booleanValue() ? 1 : 0);
        serviceBean.setProcessPerfData(aServiceObj.getProcessPerfData().booleanValue() ? 1 : 0);
        serviceBean.setCheckTimeout(aServiceObj.getCheckTimeout());
        serviceBean.setPassiveChecksEnabled(aServiceObj.getPassiveChecksEnabled().booleanValue() ? 1 : 0);
        // The flag starts at 0 and is only ever raised to 1 by the loop below, so the loop order
        // and the number of matching templates do not matter.
        serviceBean.setPowerConsution(0);

        // mark as power consumption service when it uses an unregistered power consumption template
        List<IRootObject> objs = aServiceObj.getUse();
        for (IRootObject iRootObject : objs) {
            // A template counts when its register value is 0 and its key contains either power
            // consumption substring. Register 1 templates with the same key leave the flag at 0.
            if (iRootObject.getRegister() == 0 &&
                    (iRootObject.getKey().contains("ipmi_power_consumption")
                            || iRootObject.getKey().contains("redfish_power_consumption"))) {
                serviceBean.setPowerConsution(1);
            }
        }

        return serviceBean;
    }

    /**
     * Copies a persistent SsmServices row field by field into a ServiceBean, including ids, flags,
     * thresholds, URLs and the power consumption flag. Unlike the model overload, it applies no
     * defaults, fallbacks or conversions, so nulls and empty strings pass through unchanged.
     */
    public static ServiceBean convertToServiceBean(final SsmServices ssmServices){
        ServiceBean serviceBean = new ServiceBean();
        serviceBean.setServiceId(ssmServices.getServiceId());
        serviceBean.setInstanceId(ssmServices.getInstanceId());
        serviceBean.setHostObjectId(ssmServices.getHostObjectId());
        serviceBean.setServiceObjectId(ssmServices.getServiceObjectId());
        serviceBean.setConfigType(ssmServices.getConfigType());
        serviceBean.setDisplayName(ssmServices.getDisplayName());
        serviceBean.setServiceDescription(ssmServices.getServiceDescription());
        serviceBean.setCheckCommandObjectId(ssmServices.getCheckCommandObjectId());
        serviceBean.setCheckCommandArgs(ssmServices.getCheckCommandArgs());
        serviceBean.setEventhandlerCommandObjId(ssmServices.getEventhandlerCommandObjId());
        serviceBean.setEventhandlerCommandArgs(ssmServices.getEventhandlerCommandArgs());
        serviceBean.setNotifyTimeperiodObjId(ssmServices.getNotifyTimeperiodObjId());
        serviceBean.setCheckTimeperiodObjectId(ssmServices.getCheckTimeperiodObjectId());
        serviceBean.setFailurePredictionOptions(ssmServices.getFailurePredictionOptions());
        serviceBean.setCheckInterval(ssmServices.getCheckInterval());
        serviceBean.setCheckTimeout(ssmServices.getCheckTimeout());
        serviceBean.setRetryInterval(ssmServices.getRetryInterval());
        serviceBean.setMaxCheckAttempts(ssmServices.getMaxCheckAttempts());
        serviceBean.setFirstNotificationDelay(ssmServices.getFirstNotificationDelay());
        serviceBean.setNotificationInterval(ssmServices.getNotificationInterval());
        serviceBean.setNotifyOnWarning(ssmServices.getNotifyOnWarning());
        serviceBean.setNotifyOnUnknown(ssmServices.getNotifyOnUnknown());
        serviceBean.setNotifyOnCritical(ssmServices.getNotifyOnCritical());
        serviceBean.setNotifyOnRecovery(ssmServices.getNotifyOnRecovery());
        serviceBean.setNotifyOnFlapping(ssmServices.getNotifyOnFlapping());
        serviceBean.setNotifyOnDowntime(ssmServices.getNotifyOnDowntime());
        serviceBean.setStalkOnOk(ssmServices.getStalkOnOk());
        serviceBean.setStalkOnWarning(ssmServices.getStalkOnWarning());
        serviceBean.setStalkOnUnknown(ssmServices.getStalkOnUnknown());
        serviceBean.setStalkOnCritical(ssmServices.getStalkOnCritical());
        serviceBean.setIsVolatile(ssmServices.getIsVolatile());
        serviceBean.setFlapDetectionEnabled(ssmServices.getFlapDetectionEnabled());
        serviceBean.setFlapDetectionOnOk(ssmServices.getFlapDetectionOnOk());
        serviceBean.setFlapDetectionOnWarning(ssmServices.getFlapDetectionOnWarning());
        serviceBean.setFlapDetectionOnUnknown(ssmServices.getFlapDetectionOnUnknown());
        serviceBean.setFlapDetectionOnCritical(ssmServices.getFlapDetectionOnCritical());
        serviceBean.setLowFlapThreshold(ssmServices.getLowFlapThreshold());
        serviceBean.setHighFlapThreshold(ssmServices.getHighFlapThreshold());
        serviceBean.setProcessPerfData(ssmServices.getProcessPerfData());
        serviceBean.setFreshnessChecksEnabled(ssmServices.getFreshnessChecksEnabled());
        serviceBean.setFreshnessThreshold(ssmServices.getFreshnessThreshold());
        serviceBean.setPassiveChecksEnabled(ssmServices.getPassiveChecksEnabled());
        serviceBean.setEventHandlerEnabled(ssmServices.getEventHandlerEnabled());
        serviceBean.setActiveChecksEnabled(ssmServices.getActiveChecksEnabled());
        serviceBean.setRetainStatusInformation(ssmServices.getRetainStatusInformation());
        serviceBean.setRetainNonstatusInfo(ssmServices.getRetainNonstatusInfo());
        serviceBean.setNotificationsEnabled(ssmServices.getNotificationsEnabled());
        serviceBean.setObsessOverService(ssmServices.getObsessOverService());
        serviceBean.setFailurePredictionEnabled(ssmServices.getFailurePredictionEnabled());
        serviceBean.setNotes(ssmServices.getNotes());
        serviceBean.setNotesUrl(ssmServices.getNotesUrl());
        serviceBean.setActionUrl(ssmServices.getActionUrl());
        serviceBean.setIconImage(ssmServices.getIconImage());
        serviceBean.setIconImageAlt(ssmServices.getIconImageAlt());
        serviceBean.setLastUpdate(ssmServices.getLastUpdate());
        serviceBean.setContainPerfData(ssmServices.getContainPerfData());
        serviceBean.setPowerConsution(ssmServices.getPowerConsution());
        return serviceBean;
    }

    /**
     * Turns a contact model object into a ContactBean. The six numbered address fields are stored
     * by index 1 to 6, and each host and service notification option becomes a 0/1 int flag.
     */
    public static ContactBean convertToContactBean(IContactObject aContactObj) {
        logger.debug("contact name = {} ", aContactObj.getContactName());
        ContactBean contactBean = new ContactBean();
        // The contact must have an instance, since its id is read with no null check.
        contactBean.setInstanceId(aContactObj.getInstance().getId());
        contactBean.setContactName(aContactObj.getContactName());
        contactBean.setAlias(aContactObj.getAlias());
        contactBean.setEmailAddress(aContactObj.getEmail());
        contactBean.setPagerAddress(aContactObj.getPager());

        // The index passed to addAddress is the same one convertToContactConfig later uses with
        // getAddress to rebuild address1 through address6.
        contactBean.addAddress(1, aContactObj.getAddress1());
        contactBean.addAddress(2, aContactObj.getAddress2());
        contactBean.addAddress(3, aContactObj.getAddress3());
        contactBean.addAddress(4, aContactObj.getAddress4());
        contactBean.addAddress(5, aContactObj.getAddress5());
        contactBean.addAddress(6, aContactObj.getAddress6());

        // Both enable flags are unboxed Booleans, so null values are not allowed. True is stored
        // as 1.
        contactBean.setHostNotificationsEnabled(aContactObj.getHostNotificationsEnabled().booleanValue() ? 1 : 0);
        contactBean.setServiceNotificationsEnabled(aContactObj.getServiceNotificationsEnabled().booleanValue() ? 1 : 0);

        IHostNotificationOption hostNotificationOption = aContactObj.getHostNotificationOptions();
        contactBean.setNotifyHostDown(hostNotificationOption.isDown() ? 1 : 0);
        contactBean.setNotifyHostDowntime(hostNotificationOption.isScheduledDowntime() ? 1 : 0);
        contactBean.setNotifyHostFlapping(hostNotificationOption.isFlapping() ? 1 : 0);
        contactBean.setNotifyHostRecovery(hostNotificationOption.isUp() ? 1 : 0);
        contactBean.setNotifyHostUnreachable(hostNotificationOption.isUnreachable() ? 1 : 0);

        IServiceNotificationOption serviceNotificationOption = aContactObj.getServiceNotificationOptions();
        contactBean.setNotifyServiceCritical(serviceNotificationOption.isCritical() ? 1 : 0);
        contactBean.setNotifyServiceDowntime(serviceNotificationOption.isScheduledDowntime() ? 1 : 0);
        contactBean.setNotifyServiceFlapping(serviceNotificationOption.isFlapping() ? 1 : 0);
        contactBean.setNotifyServiceRecovery(serviceNotificationOption.isOk() ? 1 : 0);
        contactBean.setNotifyServiceUnknown(serviceNotificationOption.isUnknown() ? 1 : 0);
        contactBean.setNotifyServiceWarning(serviceNotificationOption.isWarning() ? 1 : 0);

        return contactBean;
    }

    /**
     * Only the instance id, name and alias are copied. Group members are not read here.
     */
    public static ContactGroupBean convertToContactGroupBean(IContactgroupObject aContactGroupObj) {
        logger.debug("contactgroup name = {} ", aContactGroupObj.getContactgroupName());
        ContactGroupBean contactGroupBean = new ContactGroupBean();
        contactGroupBean.setInstanceId(aContactGroupObj.getInstance().getId());
        contactGroupBean.setContactGroupName(aContactGroupObj.getContactgroupName());
        contactGroupBean.setAlias(aContactGroupObj.getAlias());

        return contactGroupBean;
    }

    /**
     * Fills the caller's contact config from a ContactBean and returns that same object. Null
     * email, pager and address values become empty strings, the 0/1 option flags are rebuilt as
     * letter lists, and notification commands are joined with commas.
     */
    public static IContactConfig convertToContactConfig(IContactConfig aContactCfg, ContactBean aContactBean) {
        aContactCfg.setId(aContactBean.getContactObjectId());
        aContactCfg.setContactName(aContactBean.getContactName());
        aContactCfg.setAlias(aContactBean.getAlias());

        aContactCfg.setEmail(aContactBean.getEmailAddress() == null ? "" : aContactBean.getEmailAddress());
        aContactCfg.setPager(aContactBean.getPagerAddress() == null ? "" : aContactBean.getPagerAddress());

        // The six address slots are read back by the same indexes 1 to 6 used in
        // convertToContactBean. A slot that was never added reads as null here and becomes "".
        aContactCfg.setAddress1(aContactBean.getAddress(1) == null ? "" : aContactBean.getAddress(1));
        aContactCfg.setAddress2(aContactBean.getAddress(2) == null ? "" : aContactBean.getAddress(2));
        aContactCfg.setAddress3(aContactBean.getAddress(3) == null ? "" : aContactBean.getAddress(3));
        aContactCfg.setAddress4(aContactBean.getAddress(4) == null ? "" : aContactBean.getAddress(4));
        aContactCfg.setAddress5(aContactBean.getAddress(5) == null ? "" : aContactBean.getAddress(5));
        aContactCfg.setAddress6(aContactBean.getAddress(6) == null ? "" : aContactBean.getAddress(6));

        String hostNotificationOptionString = convertToHostNotificationOption(aContactBean);
        String serviceNotificationOptionString = convertToServiceNotificationOption(aContactBean);
        aContactCfg.setHostNotificationOptions(hostNotificationOptionString);
        aContactCfg.setServiceNotificationOptions(serviceNotificationOptionString);

        // The enable flags are written as the text of the int, so 1 becomes "1" and 0 becomes "0".
        aContactCfg.setHostNotificationsEnabled(String.valueOf(aContactBean.getHostNotificationsEnabled()));
        aContactCfg.setServiceNotificationsEnabled(String.valueOf(aContactBean.getServiceNotificationsEnabled()));

        // Register 1 marks the written contact as a concrete object. Templates elsewhere in this
        // class are recognised by register 0.
        aContactCfg.setRegister(1);

        List<String> hostCmds = new ArrayList<String>();
        List<String> serviceCmds = new ArrayList<String>();

        // Both command collections are copied into fresh lists before joining. Only their sizes
        // and contents are used.
        for (String command : aContactBean.getHostNotifyCommands()) {
            hostCmds.add(command);
        }
        for (String command : aContactBean.getServiceNotifyCommands()) {
            serviceCmds.add(command);
        }

        // No commands leaves the field null rather than an empty string. Two host commands, for
        // example, are joined into a single "first,second" value.
        aContactCfg.setHostNotificationCommands(hostCmds.size() == 0 ? null : StringUtil.arrayToDelimitedString(hostCmds.toArray(new String[0]), ","));
        aContactCfg.setServiceNotificationCommands(serviceCmds.size() == 0 ? null : StringUtil.arrayToDelimitedString(serviceCmds.toArray(new String[0]), ","));

        return aContactCfg;
    }

    /**
     * Builds the service notification option letters from a contact's 0/1 flags in the fixed order
     * c, s, f, r, u, w, adding each letter only when its flag is exactly 1. With critical,
     * recovery and warning set, the builder holds "c,r,w," and the method returns "c,r,w".
     */
    public static String convertToServiceNotificationOption(final ContactBean aContactBean) {
        StringBuilder serviceNotificationOptions = new StringBuilder();

        if (1 == aContactBean.getNotifyServiceCritical()) {
            serviceNotificationOptions.append("c").append(",");
        }
        if (1 == aContactBean.getNotifyServiceDowntime()) {
            serviceNotificationOptions.append("s").append(",");
        }
        if (1 == aContactBean.getNotifyServiceFlapping()) {
            serviceNotificationOptions.append("f").append(",");
        }
        if (1 == aContactBean.getNotifyServiceRecovery()) {
            serviceNotificationOptions.append("r").append(",");
        }
        if (1 == aContactBean.getNotifyServiceUnknown()) {
            serviceNotificationOptions.append("u").append(",");
        }
        if (1 == aContactBean.getNotifyServiceWarning()) {
            serviceNotificationOptions.append("w").append(",");
        }

        // Each letter is followed by a comma, so only the last comma is dropped. With no flags
        // set, the string stays empty and is returned as "".
        String serviceNotificationOptionString = serviceNotificationOptions.toString();
        if (serviceNotificationOptionString.toString().endsWith(",")) {
            serviceNotificationOptionString = serviceNotificationOptionString.substring(0, serviceNotificationOptionString.length() - 1);
        }

        return serviceNotificationOptionString;
    }

    /**
     * Builds the host option letters in the order d, s, f, r, u from the contact's host flags,
     * using the same rules as the service version. With down and unreachable set, the result is
     * "d,u", and with none set it is "".
     */
    public static String convertToHostNotificationOption(final ContactBean aContactBean) {
        StringBuilder hostNotificationOptions = new StringBuilder();

        if (1 == aContactBean.getNotifyHostDown()) {
            hostNotificationOptions.append("d").append(",");
        }
        if (1 == aContactBean.getNotifyHostDowntime()) {
            hostNotificationOptions.append("s").append(",");
        }
        if (1 == aContactBean.getNotifyHostFlapping()) {
            hostNotificationOptions.append("f").append(",");
        }
        if (1 == aContactBean.getNotifyHostRecovery()) {
            hostNotificationOptions.append("r").append(",");
        }
        if (1 == aContactBean.getNotifyHostUnreachable()) {
            hostNotificationOptions.append("u").append(",");
        }

        String hostNotificationOptionString = hostNotificationOptions.toString();
        if (hostNotificationOptionString.toString().endsWith(",")) {
            hostNotificationOptionString = hostNotificationOptionString.substring(0, hostNotificationOptionString.length() - 1);
        }

        return hostNotificationOptionString;
    }

    /**
     * Creates a new contactgroup config from the bean with register 1. Its members are the
     * comma-joined contact names of the member list.
     */
    public static IContactgroupConfig convertToContactgroupConfig(ContactGroupBean aContactGroupBean) {
        IContactgroupConfig contactgroupCfg = new ContactgroupConfigImp();
        contactgroupCfg.setId(aContactGroupBean.getContactgroupObjectId());
        contactgroupCfg.setAlias(aContactGroupBean.getAlias());
        contactgroupCfg.setContactgroupName(aContactGroupBean.getContactGroupName());

        contactgroupCfg.setRegister(1);

        List<ContactBean> members = aContactGroupBean.getMemberList();
        // Every name is written with a leading comma, and substring(1) removes the first one. For
        // members a and b, the buffer holds ",a,b" and the config gets "a,b".
        StringBuffer sbMembers = new StringBuffer();
        for (ContactBean contactBean : members) {
            sbMembers.append("," + contactBean.getContactName());
        }
        // An empty member list leaves members unset instead of setting an empty string.
        // getMemberList must return a non-null list for the loop above to run.
        if (0 != sbMembers.length()) {
            contactgroupCfg.setMembers(sbMembers.substring(1));
        }

        return contactgroupCfg;
    }

    /**
     * Copies the HostBean into the caller's host config, then sets the id and the notification
     * option letters from the bean's flags. When the bean refers to a notification timeperiod (id
     * above 0) and the config still names "24x7", the period is replaced with a new name built
     * from "host_tp_" and a base-62 id.
     */
    public static IHostConfig convertToHostConfig(IHostConfig hostCfg, HostBean aHostBean) {

        // The bulk copy runs first, so the id, options and period set afterwards override anything
        // it copied.
        SSMBeanUtils.populateToConfig(aHostBean, hostCfg);
        hostCfg.setId(aHostBean.getHostObjectId());
        IHostNotificationOption hostNotificationOption = convertToHostNotificationOption(aHostBean);
        hostCfg.setNotificationOptions(hostNotificationOption.getStringValue());
        // The config must already have a notification period, because equals is called on it
        // directly. Periods other than "24x7" are left as they are, even when the bean has a
        // timeperiod id.
        if (aHostBean.getNotifyTimeperiodObjId() > 0 && hostCfg.getNotificationPeriod().equals("24x7")) {
            hostCfg.setNotificationPeriod("host_tp_" + UniqueIdUtil.getIntIdByBase62());
        }

        return hostCfg;
    }

    /**
     * Same as the two-argument overload, except that the notification period is always set to the
     * given uuid, whatever the bean's timeperiod id or the config's current period.
     */
    public static IHostConfig convertToHostConfig(IHostConfig hostCfg, HostBean aHostBean, String uuid) {

        SSMBeanUtils.populateToConfig(aHostBean, hostCfg);
        hostCfg.setId(aHostBean.getHostObjectId());
        IHostNotificationOption hostNotificationOption = convertToHostNotificationOption(aHostBean);
        hostCfg.setNotificationOptions(hostNotificationOption.getStringValue());
        hostCfg.setNotificationPeriod(uuid);

        return hostCfg;
    }

    /**
     * Turns a policy model object into a PolicyBean. The config values are bulk-copied first, then
     * the model's own values override them. The correction time and report period are stored as
     * strings, and the threshold is stored as an int.
     */
    public static PolicyBean convertToPolicyBean(IPTPolicyObject aPTPolicyObject) {
        logger.debug("policy name = {} ", aPTPolicyObject.getPtpolicyName());
        PolicyBean policyBean = new PolicyBean();
        // The copy runs from the policy's config into the bean, the reverse direction of the other
        // populateToConfig calls in this class.
        SSMBeanUtils.populateToConfig(aPTPolicyObject.getConfig(), policyBean);
        policyBean.setInstanceId(aPTPolicyObject.getInstance().getId());
        // Concatenating with "" turns the value into its text form. A null value would be stored
        // as the text "null" instead of failing.
        policyBean.setCorrectionTime(""+aPTPolicyObject.getCorrectionTime());
        policyBean.setDescription(aPTPolicyObject.getDescription());
        policyBean.setEnabled(aPTPolicyObject.getEnabled().booleanValue()? 1:0);
        policyBean.setPtpolicyName(aPTPolicyObject.getPtpolicyName());
        policyBean.setPermanent(aPTPolicyObject.getPermanent().booleanValue()? 1:0);
        policyBean.setPolicyType(aPTPolicyObject.getPolicyType());
        policyBean.setReportPeriod(""+aPTPolicyObject.getReportPeriod());
        ITimeperiodObject timePeriodObj = aPTPolicyObject.getSchedulePeriod();
        // A missing schedule timeperiod stores null rather than a name.
        policyBean.setSchedulePeriod(null == timePeriodObj ? null : timePeriodObj.getTimeperiodName());
        // The double threshold is cut toward zero by the int cast, so 75.9 is stored as 75, and
        // -0.5 as 0.
        policyBean.setThreshold((int)aPTPolicyObject.getThreshold().doubleValue());
        policyBean.setNmpolicyId(aPTPolicyObject.getNmpolicyId());
        policyBean.setReserveBudget(aPTPolicyObject.getReservedBudget());

        return policyBean;
    }

    /**
     * Fills the caller's policy config from a PolicyBean after a bulk copy. Numeric bean fields
     * such as permanent, policy type, enabled, threshold and reserved budget are written as text,
     * for example 1 as "1".
     */
    public static IPTPolicyConfig convertToPolicyConfig(IPTPolicyConfig aIPTPolicyConfig, PolicyBean aPolicyBean) {
        SSMBeanUtils.populateToConfig(aPolicyBean, aIPTPolicyConfig);
        aIPTPolicyConfig.setId(aPolicyBean.getPolicyObjectId());
        aIPTPolicyConfig.setPtpolicyName(aPolicyBean.getPtpolicyName());
        aIPTPolicyConfig.setCorrectionTime(aPolicyBean.getCorrectionTime());
        aIPTPolicyConfig.setReportPeriod(aPolicyBean.getReportPeriod());
        aIPTPolicyConfig.setExceptionAction("sendalert");

        aIPTPolicyConfig.setId(aPolicyBean.getPolicyObjectId());
        aIPTPolicyConfig.setPtpolicyName(aPolicyBean.getPtpolicyName());
        aIPTPolicyConfig.setPermanent(""+aPolicyBean.getPermanent());
        aIPTPolicyConfig.setPolicyType(""+aPolicyBean.getPolicyType());
        aIPTPolicyConfig.setEnabled(""+aPolicyBean.getEnabled());
        aIPTPolicyConfig.setDescription(aPolicyBean.getDescription());
        aIPTPolicyConfig.setThreshold(""+aPolicyBean.getThreshold());
        aIPTPolicyConfig.setSchedulePeriod(aPolicyBean.getSchedulePeriod());
        aIPTPolicyConfig.setExceptionAction(aPolicyBean.getCommandName());
        aIPTPolicyConfig.setReservedBudget(""+aPolicyBean.getReserveBudget());

        return aIPTPolicyConfig;
    }
 /**
  * Builds a fresh policy config holding only the id, name, flags, description, threshold and
  * schedule period. No bulk copy is made, so fields such as correction time and report period stay
  * unset.
  */
 public static IPTPolicyConfig convertToPolicyConfig( PolicyBean aPolicyBean) {
        IPTPolicyConfig aIPTPolicyConfig = new PTPolicyConfigImp();
        aIPTPolicyConfig.setId(aPolicyBean.getPolicyObjectId());
        aIPTPolicyConfig.setPtpolicyName(aPolicyBean.getPtpolicyName());
        aIPTPolicyConfig.setPermanent(""+aPolicyBean.getPermanent());
        aIPTPolicyConfig.setPolicyType(""+aPolicyBean.getPolicyType());
        aIPTPolicyConfig.setEnabled(""+aPolicyBean.getEnabled());
        aIPTPolicyConfig.setDescription(aPolicyBean.getDescription());
        aIPTPolicyConfig.setThreshold(""+aPolicyBean.getThreshold());
        aIPTPolicyConfig.setSchedulePeriod(aPolicyBean.getSchedulePeriod());
        return aIPTPolicyConfig;
    }

    /**
     * Builds the host notification option from the HostBean's 0/1 flags in the order d, s, f, r,
     * u. It drops the trailing comma and wraps the text in a HostNotificationOptionImpl. With down
     * and recovery set, the text is "d,r".
     */
    public static IHostNotificationOption convertToHostNotificationOption(final HostBean aHostBean) {
        StringBuilder hostNotificationOptions = new StringBuilder();

        if (1 == aHostBean.getNotifyOnDown()) {
            hostNotificationOptions.append("d").append(",");
        }
        if (1 == aHostBean.getNotifyOnDowntime()) {
            hostNotificationOptions.append("s").append(",");
        }
        if (1 == aHostBean.getNotifyOnFlapping()) {
            hostNotificationOptions.append("f").append(",");
        }
        if (1 == aHostBean.getNotifyOnRecovery()) {
            hostNotificationOptions.append("r").append(",");
        }
        if (1 == aHostBean.getNotifyOnUnreachable()) {
            hostNotificationOptions.append("u").append(",");
        }

        String hostNotificationOptionString = hostNotificationOptions.toString();
        if (hostNotificationOptionString.toString().endsWith(",")) {
            hostNotificationOptionString = hostNotificationOptionString.substring(0, hostNotificationOptionString.length() - 1);
        }

        // The caller reads the text back with getStringValue and writes it into the config.
        return new HostNotificationOptionImpl(hostNotificationOptionString);
    }

    /**
     * Copies a ServiceBean into the caller's service config and returns it. The check command is
     * rebuilt from the command name and arguments, option letters come from the bean flags, and
     * register is set to 1. The period is replaced with a "service_tp_" name under the same rule
     * as the host version.
     */
    public static IServiceConfig convertToServiceConfig(IServiceConfig serviceCfg, ServiceBean aServiceBean) {

        SSMBeanUtils.populateToConfig(aServiceBean, serviceCfg);
        serviceCfg.setId(aServiceBean.getServiceObjectId());
        // Arguments that are null, empty or only whitespace leave the check command as copied.
        // Otherwise the command name and the untrimmed arguments are joined with "!", so name cmd
        // and arguments a!b give "cmd!a!b".
        if (aServiceBean.getCheckCommandArgs() != null && !StringUtils.isEmpty(aServiceBean.getCheckCommandArgs().trim())) {
            serviceCfg.setCheckCommand(serviceCfg.getCheckCommandName() + "!" + aServiceBean.getCheckCommandArgs());
        }

        IServiceNotificationOption serviceNotificationOption = convertToServiceNotificationOption(aServiceBean);
        serviceCfg.setNotificationOptions(serviceNotificationOption.getStringValue());

        serviceCfg.setRegister(1);

        // The replacement happens only when the bean has a timeperiod id above 0 and the config's
        // period is exactly "24x7". The config's period must be non-null for this comparison.
        if (aServiceBean.getNotifyTimeperiodObjId() > 0 &&
                serviceCfg.getNotificationPeriod().equals("24x7")) {
            serviceCfg.setNotificationPeriod("service_tp_" + UniqueIdUtil.getIntIdByBase62());
        }

        return serviceCfg;
    }
    /**
     * Same steps as the two-argument overload, except that the notification period is set to the
     * given uuid with no timeperiod test.
     */
    public static IServiceConfig convertToServiceConfig(IServiceConfig serviceCfg, ServiceBean aServiceBean,String uuid) {

        SSMBeanUtils.populateToConfig(aServiceBean, serviceCfg);
        serviceCfg.setId(aServiceBean.getServiceObjectId());
        if (aServiceBean.getCheckCommandArgs() != null && !StringUtils.isEmpty(aServiceBean.getCheckCommandArgs().trim())) {
            serviceCfg.setCheckCommand(serviceCfg.getCheckCommandName() + "!" + aServiceBean.getCheckCommandArgs());
        }

        IServiceNotificationOption serviceNotificationOption = convertToServiceNotificationOption(aServiceBean);
        serviceCfg.setNotificationOptions(serviceNotificationOption.getStringValue());

        serviceCfg.setRegister(1);

        serviceCfg.setNotificationPeriod(uuid);

        return serviceCfg;
    }

    /**
     * Builds the service notification option from the ServiceBean flags in the order c, s, f, r,
     * u, w. A flag counts only when it is exactly 1, so any other value leaves its letter out.
     * With critical and unknown set, the text is "c,u", and with none set it is empty.
     */
    public static IServiceNotificationOption convertToServiceNotificationOption(final ServiceBean aServiceBean) {
        StringBuilder serviceNotificationOptions = new StringBuilder();

        if (1 == aServiceBean.getNotifyOnCritical()) {
            serviceNotificationOptions.append("c").append(",");
        }
        if (1 == aServiceBean.getNotifyOnDowntime()) {
            serviceNotificationOptions.append("s").append(",");
        }
        if (1 == aServiceBean.getNotifyOnFlapping()) {
            serviceNotificationOptions.append("f").append(",");
        }
        if (1 == aServiceBean.getNotifyOnRecovery()) {
            serviceNotificationOptions.append("r").append(",");
        }
        if (1 == aServiceBean.getNotifyOnUnknown()) {
            serviceNotificationOptions.append("u").append(",");
        }
        if (1 == aServiceBean.getNotifyOnWarning()) {
            serviceNotificationOptions.append("w").append(",");
        }

        String serviceNotificationOptionString = serviceNotificationOptions.toString();
        if (serviceNotificationOptionString.toString().endsWith(",")) {
            serviceNotificationOptionString = serviceNotificationOptionString.substring(0, serviceNotificationOptionString.length() - 1);
        }

        return new ServiceNotificationOptionImpl(serviceNotificationOptionString);
    }

    /**
     * Creates a new instance config. The heartbeat interval and all three timeouts are converted
     * to text with String.valueOf, and the id, name and description are copied directly.
     */
    public static IInstanceConfig convertToInstanceConfig(InstanceBean aInstanceBean) {
        InstanceConfigImp instanceCfg = new InstanceConfigImp();
        instanceCfg.setId(aInstanceBean.getInstanceId());
        instanceCfg.setInstanceName(aInstanceBean.getInstanceName());
        instanceCfg.setHeartbeatInterval(String.valueOf(aInstanceBean.getSsmserverHeartbeatInterval()));
        instanceCfg.setDescription(aInstanceBean.getInstanceDescription());
        instanceCfg.setHostCheckTimeout(String.valueOf(aInstanceBean.getHostCheckTimeout()));
        instanceCfg.setServiceCheckTimeout(String.valueOf(aInstanceBean.getServiceCheckTimeout()));
        instanceCfg.setNotificationTimeout(String.valueOf(aInstanceBean.getNotificationTimeout()));

        return instanceCfg;
    }

    /**
     * Writes the name, alias, id, and the type and granularity as text into the caller's hostgroup
     * config. No template lines are added, unlike the single-argument overload.
     */
    public static IHostgroupConfig convertToIHostgroupConfig(IHostgroupConfig hostGroupCfg, HostGroupBean aHostGroupBean) {
        hostGroupCfg.setHostgroupName(aHostGroupBean.getHostgroupName());
        hostGroupCfg.setAlias(aHostGroupBean.getAlias());
        hostGroupCfg.setHostgroupType(String.valueOf(aHostGroupBean.getHostgroupType()));
        hostGroupCfg.setGranularity(String.valueOf(aHostGroupBean.getGranularity()));
        hostGroupCfg.setId(aHostGroupBean.getHostgroupObjectId());

        return hostGroupCfg;
    }

    /**
     * Builds a hostgroup config from raw definition lines. A physical group first gets a
     * use-template line, then name, alias and type lines are added, each as key, tabs, value and a
     * newline.
     */
    public static IHostgroupConfig convertToIHostgroupConfig(HostGroupBean aHostGroupBean) {
        List<String> list = new ArrayList<>();
        // add use template begin
        if (aHostGroupBean.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
            // The granularity is converted before the chassis check, so a physical group must have
            // a non-null granularity even when it is a chassis group.
            GranularityEnum granularity = GranularityEnum.valueOf(aHostGroupBean.getGranularity().shortValue());
            // A chassis group always takes its template from its chassis type and ignores
            // granularity. Other physical groups use the granularity template only when valueOf
            // returns an entry. Non-physical groups get no template line.
            if (aHostGroupBean instanceof ChassisGroupBean) {
                ChassisTypeEnum chassisEnum = ((ChassisGroupBean)aHostGroupBean).getChassisType();
                list.add(chassisEnum.getConfigUseTemplate());
            }
            else if (granularity != null) {
                list.add(granularity.getConfigUseTemplate());
            }
        }
        // add use template end

        list.add("hostgroup_name\t" + aHostGroupBean.getHostgroupName() + "\n");
        // Each line keeps its own tab padding and ends with "\n". The lines are handed to
        // HostgroupConfigImp in the order they were added, with the template first.
        list.add("alias\t\t\t" + aHostGroupBean.getAlias() + "\n");
        list.add("hostgroup_type\t\t\t" + aHostGroupBean.getHostgroupType() + "\n");

        IHostgroupConfig config = new HostgroupConfigImp(list.toArray(new String[0]));
        config.setId(aHostGroupBean.getHostgroupObjectId());

        return config;
    }

    /**
     * Turns each result row into a HostBean with BeanUtils.populate, which copies each map entry
     * to the bean property of the same name. The output list keeps the input order.
     */
    public static List<HostBean> convertMapToHostBean(List<Map<String, Object>> datalist) {
        List<HostBean> list = new ArrayList<HostBean>();
        for (int i = 0; i < datalist.size(); i++) {
            Map<String, Object> map = datalist.get(i);
            HostBean host = new HostBean();
            try {
                // Reflection failures stop the whole conversion and are rethrown unchecked,
                // carrying only the exception text. Rows already converted are discarded.
                BeanUtils.populate(host, map);
            } catch (IllegalAccessException e) {

                throw new RuntimeException(e.toString());
            } catch (InvocationTargetException e) {

                throw new RuntimeException(e.toString());
            }
            list.add(host);
        }

        return list;
    }

    /**
     * Expects an Integer and widens it to long. Any other type fails with a ClassCastException,
     * and null fails when it is unboxed.
     */
    private static long getLong(Object field){

        return  ((Integer)(field)).longValue();

    }

    /**
     * Expects an Integer and unboxes it, so null values and other numeric types fail.
     */
    private static int getInt(Object field){
        return(Integer)(field);
    }

    private static String getString(Object field){

        return (String)(field);
    }

    private static Date getDate(Object field){
        return (Date)(field);
    }




    /**
     * Maps each query row, by column alias, into a HostDetailBean for display. Each row must
     * contain Integer values for its int columns, because the helpers cast without conversion.
     */
    public static List<HostDetailBean> convertMapToHostDetailBean(List<Map<String, Object>> datalist) {
        List<HostDetailBean> list = new ArrayList<HostDetailBean>();


        for (Map<String, Object> map : datalist) {

            HostDetailBean host = new HostDetailBean();

            host.setId(getLong(map.get("id")));
            host.setInstanceId(getInt(map.get("instanceId")));
            host.setInstanceName(getString(map.get("instanceName")));
            host.setHostObjectId(getInt(map.get("hostObjectId")));
            host.setHostId(getInt(map.get("hostId")));
            host.setHost(getString(map.get("host")));
            host.setDisplayName(getString(map.get("displayName")));
            host.setAddress(getString(map.get("address")));
            host.setIpmiId(getString(map.get("ipmiId")));
            host.setIpmiPassword(getString(map.get("ipmiPassword")));
            host.setIpmiAddress(getString(map.get("ipmiAddress")));
            host.setIpmiMacAddress(getString(map.get("ipmiMacAddress")));
            host.setWolMacAddress(getString(map.get("wolMacAddress")));

            host.setStatus(getInt(map.get("status")));
            int currentCheckAttempt = getInt(map.get("currentCheckAttempt"));
            int maxCheckAttempts = getInt(map.get("maxCheckAttempts"));

            // The attempt text is built by passing the current attempt, a slash and the maximum to
            // StringUtil.apendStrings.
            host.setAttempt(StringUtil.apendStrings(currentCheckAttempt, "/", maxCheckAttempts));
            host.setLastCheck(getDate(map.get("lastCheck")));
            host.setLastStateChange(getDate(map.get("lastStateChange")));
            host.setOutput(getString(map.get("output")));

            host.setCommandStatus(getInt(map.get("commandStatus")));
            host.setLastCommandName(getString(map.get("lastCommandName")));
            host.setLastCommandTime(getDate(map.get("lastCommandTime")));
            host.setLastCommandExitCode(getInt(map.get("lastCommandExitcode")));
            host.setLastCommandSummary(getString(map.get("lastCommandSummary")));

            host.setServiceCombineState(getInt(map.get("serviceCombineState")));
            host.setStateType(getInt(map.get("stateType")));
            host.setAlias(getString(map.get("alias")));

            host.setLastUpdate(getDate(map.get("lastUpdate")));
            host.setHostType(getString(map.get("hostType")));
            host.setNrpeKeypairPort(getInt(map.get("nrpeKeypairPort")));

            // The duration is measured from the row's last state change to the moment this row is
            // converted, so rows in one call can differ slightly.
            Date date1 = new Date();
            Date date2 = getDate(map.get("lastStateChange"));

            host.setDuration(DateUtil.duration(date1,date2));

            list.add(host);
        }

        return list;
    }

    /**
     * Maps each query row into a ServiceDetailBean. It follows the same casting rules and uses the
     * same attempt and duration steps as the host detail converter.
     */
    public static List<ServiceDetailBean> convertMapToServiceDetailBean(List<Map<String, Object>> datalist) {
        List<ServiceDetailBean> list = new ArrayList<ServiceDetailBean>();


        for (Map<String, Object> map : datalist) {

            ServiceDetailBean service = new ServiceDetailBean();


            service.setId(getLong(map.get("id")));
            service.setInstanceId(getInt(map.get("instanceId")));
            service.setHostObjectId(getInt(map.get("hostObjectId")));

            service.setServiceId(getInt(map.get("serviceId")));
            service.setService(getString(map.get("service")));
            service.setStatus(getInt(map.get("status")));
            service.setLastCheck(getDate(map.get("lastCheck")));
            Date date1 = new Date();
            // This cast is the same as getDate, so the last state change must be a Date or null.
            Date date2 = (Date)map.get("lastStateChange");

            String duration = DateUtil.duration(date1, date2);

            service.setDuration(duration);

            int currentCheckAttempt = getInt(map.get("currentCheckAttempt"));
            int maxCheckAttempts = getInt(map.get("maxCheckAttempts"));

            service.setAttempt(StringUtil.apendStrings(currentCheckAttempt, "/", maxCheckAttempts));

            service.setOutput(getString(map.get("output")));
            service.setStateType(getInt(map.get("stateType")));
            service.setHost(getString(map.get("host")));
            service.setDisplayName(getString(map.get("displayName")));
            service.setServiceDisplayName(getString(map.get("serviceDisplayName")));

            service.setHostAddress(getString(map.get("hostAddress")));
            service.setLastUpdate(getDate(map.get("lastUpdate")));

            list.add(service);
        }

        return list;
    }

    /**
     * Turns a web command object into a WebCommandBean marked as a standard command. The instance
     * id is copied only when an instance is present, and otherwise the bean keeps its initial
     * value.
     */
    public static WebCommandBean convertToWebCommandBean(IWebCommandObject aWco) {
        WebCommandBean wcb = new WebCommandBean();
        wcb.setCommandName(aWco.getCommandName());
        wcb.setCommandLine(aWco.getCommandLine());
        if (aWco.getInstance() != null) {
            wcb.setInstanceId(aWco.getInstance().getId());
        }
        wcb.setIsStandardCmd(1);

        return wcb;
    }
}
