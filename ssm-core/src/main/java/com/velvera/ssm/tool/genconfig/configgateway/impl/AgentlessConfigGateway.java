/*
 * Builds a fixed definition with one agent_less_host host entry and an empty service list;
 * actionName is not read, so every call returns the same text.
 */
package com.velvera.ssm.tool.genconfig.configgateway.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.tool.genconfig.configgateway.ConfigGateway;

public class AgentlessConfigGateway implements ConfigGateway {
    @Override
    public String generateDefinition(String actionName) {
        JsonArray rootJa = new JsonArray();
        JsonArray hostJa = new JsonArray();
        JsonObject hostJobj = new JsonObject();
        hostJobj.addProperty("use", "agent_less_host");
        hostJa.add(hostJobj);
        rootJa.add(hostJa);
        // The empty second element keeps the [hosts, services] shape of the CDU output:
        // [[{"use":"agent_less_host"}],[]].
        rootJa.add(new JsonArray());
        return rootJa.toString();
    }
}
