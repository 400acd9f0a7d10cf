/*
 * Builds a JSON description of one BMC host and of the monitoring services to create for it, which
 * generateDefinition returns as a string. generateDefinition first settles NM support and asks
 * whether passive checks are supported. genHostDefinition then detects a CMM and writes the host
 * entry, and only after that are the requested services added. That order matters because the
 * service builders and host-type suppliers read isPassiveCheckSupported and isCmmHostType, which
 * the earlier steps set. The result is an array whose first element holds the host object and
 * whose second, when present, holds one array per service.
 */
package com.velvera.ssm.plugin.genconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedException;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInput;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedOutput;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigInteractor {
    private static Logger logger = LoggerFactory.getLogger(ConfigInteractor.class);

    private final SsmIPMI ssmipmi;
    private final NMConfigInteractor nmConfigInteractor;
    private final IsPassiveCheckSupportedInteractor isPassiveCheckSupportedInteractor;
    /**
     * Taken from ssmipmi at construction; it supplies the credentials, address and protocol for
     * every definition and for the log prefixes.
     */
    private BmcInterfaceConfig config;
    /**
     * Fixed at construction from the protocol, and true only for BmcProtocol.REDFISH.
     */
    private boolean isRedfishHostType = false;
    /**
     * Stays false until cmmDetected runs inside genHostDefinition.
     */
    private boolean isCmmHostType = false;
    /**
     * Set by passiveCheckDetected. If the check throws, the field keeps its current value, which
     * is false on the first call.
     */
    private boolean isPassiveCheckSupported = false;

    public ConfigInteractor(SsmIPMI ssmipmi, NMConfigInteractor nmConfigInteractor, IsPassiveCheckSupportedInteractor isPassiveCheckSupportedInteractor) {
        this.config = ssmipmi.getBmcInterfaceConfig();
        this.ssmipmi = ssmipmi;
        this.isRedfishHostType = this.config.getProtocol() == BmcProtocol.REDFISH;
        this.isPassiveCheckSupportedInteractor = isPassiveCheckSupportedInteractor;
        this.nmConfigInteractor = nmConfigInteractor;
    }

    /**
     * Sends each comma-separated action to at most one builder: the first branch whose token the
     * action contains and whose host check passes. Actions that match nothing are skipped, and
     * repeated actions add repeated services. Pieces are not trimmed, but contains still matches "
     * sel_health".
     */
    private void generateServiceDefinition(String actionName, JsonArray jsArray, boolean detectNM) {
        String[] actions = actionName.split(",");
        // Only health compare can clear this flag. When it fails, the whole service array is left
        // out of jsArray, including services from other actions. A later health compare action
        // that succeeds sets the flag back to true.
        boolean shouldAdd = true;
        JsonArray jsServiceArray = new JsonArray();

        for (String action : actions) {
            if (action.contains(ConfigConst.HEALTH_COMPARE) && this.checkHostTypeForHealthCompare.getAsBoolean()) {
                shouldAdd = createHealthCompareDefinition(jsServiceArray);
            } else if (action.contains(ConfigConst.POWER_USAGE) && detectNM && this.checkHostTypeForPowerUsage.getAsBoolean()) {
                nmConfigInteractor.genPowerUsageService(jsServiceArray, false);
            } else if (action.contains(ConfigConst.SEL_HEALTH)) {
                jsServiceArray.add(createSelHealthDefinition());
            } else if (action.contains(ConfigConst.SYSTEMINFO) && this.checkHostTypeForSysInfo.getAsBoolean()) {
                jsServiceArray.add(createSystemInfoDefinition());
            } else if (action.contains(ConfigConst.MEMORY_PFA)) {
                jsServiceArray.add(createMemoryPFADefinition());
            }
        }

        if (shouldAdd) {
            jsArray.add(jsServiceArray);
        }
    }

    /**
     * These lambdas read the fields when called, not when created, so they see isCmmHostType as
     * cmmDetected set it. Example: a Redfish non-CMM host gets no health compare, but power usage
     * and system info pass.
     */
    private BooleanSupplier checkHostTypeForHealthCompare = () -> !isRedfishHostType && !isCmmHostType;
    private BooleanSupplier checkHostTypeForPowerUsage = () -> !isCmmHostType;
    private BooleanSupplier checkHostTypeForSysInfo = () -> isRedfishHostType;

    private JsonArray createSelHealthDefinition() {
        JsonObject definition = new JsonObject();
        definition.addProperty(ConfigConst.USE, isRedfishHostType ? ConfigConst.REDFISH_SEL_HEALTH_KEY : ConfigConst.IPMI_SEL_HEALTH_KEY);
        definition.addProperty(ConfigConst.SERVICE_DESC, isRedfishHostType ? ConfigConst.REDFISH_SEL_HEALTH_NAME : ConfigConst.IPMI_SEL_HEALTH_NAME);
        definition.addProperty(ConfigConst.CHECK_CMD, isRedfishHostType ? ConfigConst.REDFISH_SEL_HEALTH_CMD : ConfigConst.IPMI_SEL_HEALTH_CMD);
        // Example: with passive checks supported, the entry gets check_interval "7200" and
        // passive_checks_enabled "1"; otherwise it gets "300" and "0", both as JSON strings.
        definition.addProperty(ConfigConst.CHECK_INTERVAL, isPassiveCheckSupported ? ConfigConst.PASSIVECHECK_INTERVAL : ConfigConst.ACTIVECHECK_INTERVAL);
        definition.addProperty(ConfigConst.PASSIVE_CHECKS_ENABLED, String.valueOf(isPassiveCheckSupported ? 1 : 0));

        JsonArray selHealthDefinition = new JsonArray();
        selHealthDefinition.add(definition);
        return selHealthDefinition;
    }

    /**
     * Reached only through the Redfish check in generateServiceDefinition, so Redfish constants
     * are used without a protocol test.
     */
    private JsonArray createSystemInfoDefinition() {
        JsonObject definition = new JsonObject();
        definition.addProperty(ConfigConst.USE, ConfigConst.REDFISH_SYSINFO_KEY);
        definition.addProperty(ConfigConst.SERVICE_DESC, ConfigConst.REDFISH_SYSINFO_NAME);
        definition.addProperty(ConfigConst.CHECK_CMD, ConfigConst.REDFISH_SYSINFO_CMD);

        JsonArray systemInfoDefinition = new JsonArray();
        systemInfoDefinition.add(definition);
        return systemInfoDefinition;
    }

    /**
     * The caller makes no host-type check here, unlike for system info, so IPMI hosts also get
     * these Redfish constants when the action asks for them.
     */
    private JsonArray createMemoryPFADefinition() {
        JsonObject definition = new JsonObject();
        definition.addProperty(ConfigConst.USE, ConfigConst.MEMORY_PFA);
        definition.addProperty(ConfigConst.SERVICE_DESC, ConfigConst.REDFISH_MEMORY_PFA_NAME);
        definition.addProperty(ConfigConst.CHECK_CMD, ConfigConst.REDFISH_MEMORY_PFA_CMD);
        definition.addProperty(ConfigConst.CHECK_INTERVAL, ConfigConst.MEMORY_PFA_CHECK_INTERVAL);

        JsonArray memoryPfaDefinition = new JsonArray();
        memoryPfaDefinition.add(definition);
        return memoryPfaDefinition;
    }

    /**
     * Appends one single-object array per monitored sensor straight into the caller's service
     * array and returns true. Any exception, including one from getSensors, is logged and turned
     * into false, and sensors already added stay in jsArray.
     */
    private boolean createHealthCompareDefinition(JsonArray jsArray) {
        try {
            List<SensorBean> sensors = ssmipmi.getSensors();

            for (SensorBean sensorBean : sensors) {
                if (!sensorBean.isMonitored()) {
                    continue;
                }
                JsonArray sensorArray = new JsonArray();
                JsonObject sensor = new JsonObject();

                // Chassis and power sensors get the fixed limits 1 and 1 instead of their own.
                // Example: index 3 gives "check_ipmi_health!6!3!1!1".
                if (sensorBean.getSensorType() == SensorTypeEnum.CHASSIS.getValue()
                        || sensorBean.getSensorType() == SensorTypeEnum.POWER.getValue()){ //Generate sub service with special argv in general chassis or power sensor

                    sensor.addProperty(ConfigConst.USE, ConfigConst.IPMI_HEALTH_COMPARE_KEY);
                    sensor.addProperty(ConfigConst.SERVICE_DESC, sensorBean.getName());
                    sensor.addProperty(ConfigConst.CHECK_CMD, ConfigConst.IPMI_HEALTH_COMPARE_CMD + "!6!" + sensorBean.getIndex() + "!1!1");

                    sensorArray.add(sensor);
                    jsArray.add(sensorArray);

                } else {
                    sensor.addProperty(ConfigConst.USE, ConfigConst.IPMI_HEALTH_COMPARE_KEY);
                    sensor.addProperty(ConfigConst.SERVICE_DESC, sensorBean.getName());
                    // Example: a sensor with index 12, low limit 10 and high limit 90 gives
                    // "check_ipmi_health!6!12!10!90".
                    sensor.addProperty(ConfigConst.CHECK_CMD, ConfigConst.IPMI_HEALTH_COMPARE_CMD + "!6!" + sensorBean.getIndex() + "!"
                            + sensorBean.getLowLimit() + "!" + sensorBean.getHiLimit());

                    sensorArray.add(sensor);
                    jsArray.add(sensorArray);
                }
            }
            return true;
        } catch (Exception e) {
            logger.warn("{}Fail to get sensors for health compare.", LoggerUtil.getLogPrefix(this.config), e);
            return false;
        }
    }

    /**
     * The host entry always comes first in the returned array. The caller's isDetectNM only allows
     * the NM probe and does not force NM on.
     */
    public String generateDefinition(String actionName, boolean isDetectNM) {
        boolean detectNM = nmDetected(isDetectNM);
        passiveCheckDetected();

        JsonArray definition = new JsonArray();
        genHostDefinition(definition, detectNM);
        generateServiceDefinition(actionName, definition, detectNM);
        return definition.toString();
    }

    /**
     * When isDetectNM is false it returns false without calling isSupportNM; otherwise the probe's
     * answer replaces it.
     */
    private boolean nmDetected(boolean isDetectNM) {
        logger.debug("Is detect nm = {}" , isDetectNM);
        if (isDetectNM) {
            isDetectNM = nmConfigInteractor.isSupportNM();
        }
        logger.info("{}Get statistics result = {}", LoggerUtil.getLogPrefix(config), isDetectNM );
        return isDetectNM;
    }

    /**
     * Only IsPassiveCheckSupportedException is caught here; any other exception from execute
     * propagates out of generateDefinition.
     */
    private void passiveCheckDetected() {
        IsPassiveCheckSupportedInput input = new IsPassiveCheckSupportedInput();
        input.setIpmiAddr(this.config.getIp());
        input.setIpmiId(this.config.getId());
        input.setIpmiPwd(this.config.getPasswd());
        input.setProtocol(this.config.getProtocol());
        IsPassiveCheckSupportedOutput output = new  IsPassiveCheckSupportedOutput();

        try {
            isPassiveCheckSupportedInteractor.execute(input, output);
            isPassiveCheckSupported = output.isSupported();

        } catch (IsPassiveCheckSupportedException ex) {
            logger.debug("ex: {}", ex.getMessage(), ex);
        }
        logger.info("{}Is PassiveCheck Supported: {}", LoggerUtil.getLogPrefix(this.config), isPassiveCheckSupported);
    }

    /**
     * Sets isCmmHostType as a side effect, and the service suppliers read that field later.
     */
    private boolean cmmDetected() {
        isCmmHostType = ssmipmi.isCMM();

        logger.info("{}Is CMM host: {}", LoggerUtil.getLogPrefix(this.config), isCmmHostType);
        return isCmmHostType;
    }

    private void genHostDefinition(JsonArray definition, boolean detectNM) {
        logger.info("{}Get Protocol type result is Redfish = {}", LoggerUtil.getLogPrefix(config), isRedfishHostType);

        JsonArray hostDefinition;
        // CMM hosts never get NM host setup, even when NM was detected.
        if (cmmDetected()) {
            hostDefinition = createCmmHostDefinition();
        } else {
            hostDefinition = createGenericHostDefinition(detectNM);
        }
        definition.add(hostDefinition);
    }

    /**
     * Writes the same fields as the generic host except for the CMM template key and the NM setup,
     * which is left out.
     */
    private JsonArray createCmmHostDefinition() {
        JsonArray cmmDefinition = new JsonArray();
        JsonObject obj = new JsonObject();
        obj.addProperty(ConfigConst.USE, isRedfishHostType ? ConfigConst.CMM_REDFISH_HOST_KEY : ConfigConst.CMM_IPMI_HOST_KEY);
        obj.addProperty(ConfigConst.IPMI_ID, this.config.getId());
        obj.addProperty(ConfigConst.IPMI_PASSWD, this.config.getPasswd());
        obj.addProperty(ConfigConst.IPMI_ADDR, this.config.getIp());
        String description = StringUtil.apendStrings("Firmware: ", this.ssmipmi.getFirmwareName());
        obj.addProperty(ConfigConst.ALIAS, description);
        obj.addProperty(ConfigConst.DISPLAY_NAME, description);
        // Stored as a JSON boolean under the isValidPwd key.
        obj.addProperty(ConfigConst.IS_VALID_PWD, this.ssmipmi.isLoginable());
        // If reading the MAC fails, the host object has no ipmi_mac_address, and only a warning
        // without the exception is logged.
        try {
            obj.addProperty(ConfigConst.IPMI_MAC_ADDR, this.ssmipmi.getMac());
        } catch (BMCCommandRequestException e) {
            logger.warn("{}Fail to get BMC MAC address.", LoggerUtil.getLogPrefix(this.config));
        }
        cmmDefinition.add(obj);
        return cmmDefinition;
    }

    private JsonArray createGenericHostDefinition(boolean detectNM) {
        JsonArray hostDefinition = new JsonArray();
        JsonObject obj = new JsonObject();
        obj.addProperty(ConfigConst.USE, isRedfishHostType ? ConfigConst.REDFISH_HOST_KEY : ConfigConst.IPMI_HOST_KEY);
        obj.addProperty(ConfigConst.IPMI_ID, this.config.getId());
        obj.addProperty(ConfigConst.IPMI_PASSWD, this.config.getPasswd());
        obj.addProperty(ConfigConst.IPMI_ADDR, this.config.getIp());
        String description = StringUtil.apendStrings("Firmware: ", this.ssmipmi.getFirmwareName());
        obj.addProperty(ConfigConst.ALIAS, description);
        obj.addProperty(ConfigConst.DISPLAY_NAME, description);
        obj.addProperty(ConfigConst.IS_VALID_PWD, this.ssmipmi.isLoginable());
        try {
            obj.addProperty(ConfigConst.IPMI_MAC_ADDR, this.ssmipmi.getMac());
        } catch (BMCCommandRequestException e) {
            logger.warn("{}Fail to get BMC MAC address.", LoggerUtil.getLogPrefix(this.config));
        }
        // NM fields are added to obj, along with the firmware description, before obj goes into
        // the array.
        if (detectNM) {
            nmConfigInteractor.addHostNMSetup(obj, description);
        }
        hostDefinition.add(obj);
        return hostDefinition;
    }
}
