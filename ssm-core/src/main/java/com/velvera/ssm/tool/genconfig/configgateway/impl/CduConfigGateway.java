/*
 * Builds a JSON definition for a CDU host. First comes a one-element host array holding the host's
 * id and password as ipmi credentials. Then comes a service array built from the comma-separated
 * action names.
 */
package com.velvera.ssm.tool.genconfig.configgateway.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.tool.genconfig.HostInfo;
import com.velvera.ssm.tool.genconfig.configgateway.ConfigGateway;

public class CduConfigGateway implements ConfigGateway {

    private final HostInfo hostInfo;

    public CduConfigGateway(HostInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    @Override
    public String generateDefinition(String actionName) {
        // Order matters: index 0 is the host section and index 1 the services, matching the
        // agentless shape.
        JsonArray definition = new JsonArray();
        genHostDefinition(definition, hostInfo);
        generateServiceDefinition(actionName, definition);
        return definition.toString();
    }

    private static void genHostDefinition(JsonArray definition, HostInfo hostInfo) {
        JsonArray hostDefinition = new JsonArray();
        JsonObject obj = new JsonObject();
        obj.addProperty("use", "cdu_host");
        obj.addProperty("ipmi_id",hostInfo.getId());
        obj.addProperty("ipmi_password",hostInfo.getPassword());
        hostDefinition.add(obj);
        definition.add(hostDefinition);
    }

    private static void generateServiceDefinition(String actionName, JsonArray jsArray) {
        // A null actionName throws NullPointerException here; an empty one splits to [""] and
        // yields an empty service array.
        String[] actions = actionName.split(",");
        JsonArray jsServiceArray = new JsonArray();
        for (final String action : actions) {
            // This is a substring match, so "check_cdu,check_cdu_x" adds two identical entries and
            // "ping" adds none.
            if (action.contains("check_cdu")) {
                jsServiceArray.add(createCheckCduDefinition());
            }
        }
        jsArray.add(jsServiceArray);
    }

    /**
     * Each service is wrapped in its own one-element array, so the service section looks like
     * [[{...}],[{...}]].
     */
    private static JsonArray createCheckCduDefinition() {
        JsonObject definition = new JsonObject();
        definition.addProperty("use", "check_cdu");
        definition.addProperty("service_description", "Check CDU");
        definition.addProperty("check_command", "check_cdu!\"\"");
        JsonArray checkCduDefinition = new JsonArray();
        checkCduDefinition.add(definition);
        return checkCduDefinition;
    }
}
