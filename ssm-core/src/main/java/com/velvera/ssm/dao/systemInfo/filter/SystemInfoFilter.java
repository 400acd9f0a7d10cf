/*
 * Loads systeminfoDisplayCfg.json from the classpath once per instance and answers, per
 * DeviceLookupEnum, which fields a device shows, what label each carries and what value a bean
 * holds for each. The config's top level holds one object per enum key. The lookup object sets the
 * field order and names each field's bean property. The display object supplies labels and is
 * merged so every field gets one. getDeviceFieldPairList then calls each property's getter by
 * reflection and rewrites selected size values through NumberUnit.
 */
package com.velvera.ssm.dao.systemInfo.filter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.util.NumberUnit;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoFilter {
	private static Logger logger = LoggerFactory.getLogger(SystemInfoFilter.class);
	private String DEFAULT_DISPLAYCFG_NAME = "systeminfoDisplayCfg.json";
	private JsonObject rootMap;

	public SystemInfoFilter() {
		// An IOException is only logged and leaves rootMap unset. The file's top level must be a
		// JSON object.
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(DEFAULT_DISPLAYCFG_NAME)) {
			String json = IOUtils.toString(in, "UTF-8");
			JsonParser parser = new JsonParser();
			this.rootMap = parser.parse(json).getAsJsonObject();
		} catch (IOException ex) {
			logger.error("", ex);
		}
	}
	
	/**
	 * Get device field name
	 * 
	 * @param lookupEnum, {@link DeviceLookupEnum}
	 * @return A collection of field name(s)
	 */
	public List<String> getDeviceFieldNameList(DeviceLookupEnum lookupEnum){
		// A missing lookup key yields null here, which becomes an empty list below.
		JsonObject obj = getDeviceObject(lookupEnum.getName());
		return getDeviceNameList(obj);
	}
	
	/**
	 * Get device field display name
	 * 
	 * @param lookupEnum, {@link DeviceLookupEnum}
	 * @return A collection of field display name(s)
	 */
	public List<String> getDeviceFiledDisplayNameList(DeviceLookupEnum lookupEnum){
		List<String> fieldNameList = getDeviceFieldNameList(lookupEnum);
		List<String> fieldDisplayNameList = new ArrayList<>();
		Map<String, String> displayMap = getDeviceFieldDisplayNameMap(lookupEnum);
		
		// Labels come back in field order; each is non-null because the display map was already
		// filled for every field.
		for(String filedName: fieldNameList) {
			fieldDisplayNameList.add(displayMap.get(filedName));
		}
		return fieldDisplayNameList;
	}
	
	/**
	 * @param lookupEnum, {@link DeviceLookupEnum}
	 * @return A map of field display name(s)
	 */
	public Map<String, String> getDeviceFieldDisplayNameMap(DeviceLookupEnum lookupEnum){
		List<String> fieldNameList = getDeviceFieldNameList(lookupEnum);
		// mappingDisplayName fills any field the display object lacks with its own name. For
		// example, field "vendor" with no label maps to "vendor". Labels for keys that are not
		// fields stay in the map.
		Map<String, String> displayMap = getConfigMapByBeanName(lookupEnum.getDisplayName());
		return mappingDisplayName(fieldNameList, displayMap);
	}
	
	/**
	 * Get a field display name and field value pair list
	 * 
	 * @param lookupEnum, {@link DeviceLookupEnum}
	 * @return A List of Pair<Field Display Name, Field Value>
	 */
	public List<Pair<String, Object>> getDeviceFieldPairList(Object bean, DeviceLookupEnum lookupEnum){
		// keyMap maps field name to bean property name in config order, and that order becomes the
		// order of the returned pairs.
		Map<String, String> keyMap = getConfigMapByBeanName(lookupEnum.getName());
		Map<String, String> displayNameMap = getDeviceFieldDisplayNameMap(lookupEnum);
		
		return getBeanValuePair(bean, keyMap, displayNameMap);
	}
	
	private JsonObject getDeviceObject(String beanName) {
		if (rootMap.has(beanName)) {
			return rootMap.getAsJsonObject(beanName);
		}
		return null;
	}
	
	private List<String> getDeviceNameList(JsonObject obj){
		if (obj == null) {
			return Collections.emptyList();
		}
		// Gson's JsonObject keeps insertion order, so fields come back as written in the config.
		return obj.entrySet().stream()
			.map(Map.Entry::getKey)
			.collect(Collectors.toList());
	}
	
	/**
	 * Changes displayMap in place and returns that same map; labels already present are kept.
	 */
	private Map<String, String> mappingDisplayName(List<String> fieldNameList, Map<String, String> displayMap){
		for(String fieldName :fieldNameList) {
			if(displayMap.containsKey(fieldName)) {
				continue;
			}
			displayMap.put(fieldName, fieldName);
		}
		return displayMap;
	}
	
	private boolean isNeedToTranslate(Object obj, String displayName) {
		// Labels are compared ignoring case, so the check depends on the shown label text in the
		// config as well as on the bean type.
		boolean physicalHDSize = obj instanceof DiskDriveBean && displayName.equalsIgnoreCase("size");
        boolean logicalHDSize = obj instanceof LogicalDiskBean && (displayName.equalsIgnoreCase("capacity") || displayName.equalsIgnoreCase("free space"));
        boolean physicalMem = obj instanceof PhysicalMemoryBean && displayName.equalsIgnoreCase("capacity(bytes)");
        return physicalHDSize || logicalHDSize || physicalMem;
	}
	
	private String removeUnit(String displayName) {
		// Cuts at the first "(" and trims, so "Capacity (bytes)" becomes "Capacity"; a label
		// without "(" is returned unchanged.
		if(displayName.indexOf("(") > -1) {
			return displayName.substring(0, displayName.indexOf("(")).trim();
		}
		return displayName;
	}
	
	private List<Pair<String, Object>> getBeanValuePair(Object obj, Map<String, String> lookupMap, Map<String, String> displayNameMap) {
		List<Pair<String, Object>> resultPariList = new ArrayList<>();
		for (Map.Entry<String, String> entry : lookupMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			String displayName = displayNameMap.get(key);
			// The configured property name is turned into a no-argument public getter, looked up
			// on the bean's runtime class.
			String getMethodName = StringUtil.getGetterMethodName(value);
			Object result;
			try {		
				Method m = obj.getClass().getMethod(getMethodName);
				result = m.invoke(obj);
				// A translated value is cast to Long for NumberUnit, and its label loses the
				// parenthesised part.
				if(isNeedToTranslate(obj, displayName)) {
					displayName = removeUnit(displayName);
					result = new NumberUnit((Long)result).getResultString();
				}
			} catch (Exception e) {
				logger.warn("Failed to getBeanValuePair.", e);
				result = null;
			}
			Pair<String, Object> pair = new Pair<>(displayName, result);
			resultPariList.add(pair);
		}
		return resultPariList;
	}
	
	private Map<String, String> getConfigMapByBeanName(String beanName) {
		// LinkedHashMap keeps the config's key order.
		Map<String, String> map = new LinkedHashMap<>();
		JsonObject obj = getDeviceObject(beanName);
		if(obj != null) {
			obj.entrySet().forEach(
					e ->  map.put(e.getKey(), e.getValue().getAsJsonPrimitive().getAsString()));
		}
		return map;
	}
	
}
