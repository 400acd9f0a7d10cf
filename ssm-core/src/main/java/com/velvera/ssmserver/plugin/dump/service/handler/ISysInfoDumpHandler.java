/*
 * Declares one method that fills a bean from a JSON row using a key lookup map.
 */
package com.velvera.ssmserver.plugin.dump.service.handler;

import com.google.gson.JsonObject;

import java.util.Map;

public interface ISysInfoDumpHandler {

	Object populateData(Object bean, JsonObject rowData, Map<String, String> lookup);

}
