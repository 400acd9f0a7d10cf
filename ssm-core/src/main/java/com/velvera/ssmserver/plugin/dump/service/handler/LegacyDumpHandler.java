/*
 * Copies each JSON row field onto a bean property, with the lookup map turning a JSON key into a
 * property name. A value matching the date pattern is set as a Date, otherwise a non-empty string
 * is set as-is. Failed property writes are only logged, so the loop carries on.
 */
package com.velvera.ssmserver.plugin.dump.service.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle the legacy sysInfo dump data
 *
 */
public class LegacyDumpHandler implements ISysInfoDumpHandler {
	
	private static Logger logger = LoggerFactory.getLogger(LegacyDumpHandler.class);
	/**
	 * Only one pattern is tried, and the whole value must match it to become a Date.
	 */
	private String[] parsePatterns = {"yyyy-MM-dd HH:mm:ss.SS"};
	@Override
	public Object populateData(Object bean, JsonObject rowData, Map<String, String> lookup) {
		for (Map.Entry<String, JsonElement> entry : rowData.entrySet()) {
			String key = entry.getKey();
			String name = lookup.get(key);
			logger.debug("{}:{}", name, entry.getValue());
			Object obj = null;
			// Keys missing from the lookup are skipped, so the lookup decides which fields reach
			// the bean.
			if (name != null) {
				try {
					obj = DateUtils.parseDate(entry.getValue().getAsString(), parsePatterns);
				} catch (Exception e) {
					// if the data is not date type, use the string type
					if (logger.isDebugEnabled()) {
						logger.debug("{}:{}", key, entry.getKey());
					}
					// Null, JSON-null and empty values leave obj null, so the property keeps
					// whatever value it already had.
					if (entry.getValue()!=null && !entry.getValue().isJsonNull() && StringUtils.isNotEmpty(entry.getValue().getAsString())) {
						obj = entry.getValue().getAsString();
					}
				}
				try {
					if(null != obj) {
						// BeanUtils converts obj to the property's type; a failure is caught below
						// so the remaining fields are still copied.
						BeanUtils.setProperty(bean, name, obj);
					}
				} catch (Exception e) {
					logger.error("Dervice={}", bean.getClass());
					logger.error("Attribute={},Value={}", name, obj);
				}
			}
		}
		// The same instance passed in is returned, now mutated.
		return bean;
	}

}
