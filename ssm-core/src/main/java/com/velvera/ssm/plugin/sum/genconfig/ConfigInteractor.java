/*
 * Builds a JSON definition for an IPMI-managed machine as a two-element array: the first element
 * lists a host object and the second lists the requested service checks. execute must run first,
 * because it stores the discovery type, the SsmIPMI handle and its BMC config, which
 * generateDefinition and its helpers read. Each CMM check asks SsmIPMI again and logs the answer.
 */
package com.velvera.ssm.plugin.sum.genconfig;

import com.google.common.base.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigInteractor implements UseCase<ConfigInteractorInput, ConfigInteractorOutput, Exception> {
    private static Logger logger = LoggerFactory.getLogger(ConfigInteractor.class);

    private SsmIPMI ssmipmi;

    private BmcInterfaceConfig config;

    /**
     * Each execute call overwrites this HOST default with the input's value.
     */
    private DISCOVERY_TYPE type = DISCOVERY_TYPE.HOST;

    public enum DISCOVERY_TYPE {
        HOST,
        SERVICE
    }

    public ConfigInteractor() {}

    @Override
    public void execute(ConfigInteractorInput input, ConfigInteractorOutput output) throws Exception {
        type = input.getDiscoveryType();

        ssmipmi = input.getSsmIpmi();

        config = ssmipmi.getBmcInterfaceConfig();

        String def = generateDefinition(input.getActionName());

        output.setDefinition(def);
    }

    /**
     * For actions "check_sum_support,systeminfo_oob" on a HOST, non-CMM target, the result is
     * [[],[[{check_sum_support…}],[{ipmi_systeminfo…}]]].
     */
    public String generateDefinition(String actionName) {
        JsonArray sumDefinition = new JsonArray();

        sumDefinition.add(generateHostDefinition());
        sumDefinition.add(generateServiceDefinition(actionName));

        return JsonUtil.toJson(sumDefinition);
    }

    private JsonArray generateHostDefinition() {
        JsonArray jsHostArray = new JsonArray();

        // Only SERVICE discovery emits a host object, and HOST leaves this array empty; the use
        // template depends on CMM detection, and the BMC id, password and address are written into
        // the JSON.
        if (type == DISCOVERY_TYPE.SERVICE) {
            JsonObject obj = new JsonObject();
            obj.addProperty("use", cmmDetected() ? "cmm_ipmi_host" : "ipmi_host");
            obj.addProperty("ipmi_id", config.getId());
            obj.addProperty("ipmi_password", config.getPasswd());
            obj.addProperty("ipmi_address", config.getIp());
            String description = StringUtil.apendStrings("Firmware: ", ssmipmi.getFirmwareName());
            obj.addProperty("alias", description);
            obj.addProperty("display_name", description);

            jsHostArray.add(obj);
        }

        return jsHostArray;
    }

    private JsonArray generateServiceDefinition(String actionName) {
        // Empty segments, e.g. from "a,,b", are skipped; unknown names and check_sum_support on a
        // CMM add nothing, and a repeated name adds its entry again.
        String[] actions = actionName.split(",");

        JsonArray jsServiceArray = new JsonArray();

        for (String action : actions) {
            if(Strings.isNullOrEmpty(action))
                continue;

            if ("check_sum_support".equals(action) && !cmmDetected()) {
                jsServiceArray.add(createCheckSumSupportDefinition());
            } else if ("systeminfo_oob".equals(action)) {
                jsServiceArray.add(createSystemInfoDefinition());
            }
        }

        return jsServiceArray;
    }

    /**
     * Each service entry is a one-element array, which makes the service list an array of arrays.
     */
    private JsonArray createCheckSumSupportDefinition() {
            JsonObject definition = new JsonObject();

            definition.addProperty("use", "check_sum_support");
            definition.addProperty("service_description", "Check SUM Support");
            definition.addProperty("check_command", "check_sum_support");

            JsonArray sumSupportDefinition = new JsonArray();
            sumSupportDefinition.add(definition);

            return sumSupportDefinition;
    }

    private JsonArray createSystemInfoDefinition() {
        JsonObject definition = new JsonObject();

        definition.addProperty("use", "ipmi_systeminfo");
        definition.addProperty("service_description", "IPMI System Information");
        definition.addProperty("check_command", "check_ipmi_sysinfo");

        JsonArray systemInfoDefinition = new JsonArray();
        systemInfoDefinition.add(definition);

        return systemInfoDefinition;
    }

    private boolean cmmDetected() {
        boolean isCmm = ssmipmi.isCMM();
        logger.info("{}Is CMM host: {}", LoggerUtil.getLogPrefix(config), isCmm);
        return isCmm;
    }
}
