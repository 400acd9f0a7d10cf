/*
 * Contract for building a definition string from an action name; both implementations shown return
 * JSON text.
 */
package com.velvera.ssm.tool.genconfig.configgateway;

public interface ConfigGateway {
    String generateDefinition(String actionName);
}
