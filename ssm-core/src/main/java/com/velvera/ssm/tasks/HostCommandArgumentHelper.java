package com.velvera.ssm.tasks;

import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static helpers for argument maps whose values are RestTaskMetadataBean instances.
 */
public class HostCommandArgumentHelper {
	/**
	 * helper class can't instance.
	 */
	private HostCommandArgumentHelper() {
	}

	/**
	 * Put the file argument at the head of the argument map.
	 * 
	 * @param args
	 *            the source of the argument map.
	 * @param file
	 *            the file append on the head of the map.
	 * @return the argument map after add the file.
	 */
	public static Map<Object, Object> putFileArgAtHead(Map<Object, Object> args, File file) {
		// first build the LinkedHashMap;
		Map<Object, Object> argMeta = new LinkedHashMap<>();
		// put the value into the map head.
		addArgs(argMeta, "file", "\"" + file.getAbsolutePath() + "\"", "file");
		// add rest of the argument.
		for (Map.Entry<Object, Object> entry : args.entrySet()) {
			// Keys must be Strings and values RestTaskMetadataBean, or the casts throw
			// ClassCastException. A "file" key in args overwrites the head entry's value, but the
			// entry keeps its first position because LinkedHashMap keeps the original insertion
			// order on re-put.
			Object key = entry.getKey();
			RestTaskMetadataBean bean = (RestTaskMetadataBean) entry.getValue();
			addArgs(argMeta, (String) key, bean.getValue(), bean.getType());
		}
		return argMeta;
	}

	public static void addArgs(Map<Object, Object> args, String key, String value, String type) {
		RestTaskMetadataBean bean = new RestTaskMetadataBean(type, value);
		args.put(key, bean);
	}

	/**
	 * Numbers follow the iteration order of aCmdArgs, so they are only stable for ordered maps
	 * such as the result of putFileArgAtHead. Example: {file, pw} becomes {"$ARG1$": file value,
	 * "$ARG2$": pw value}. The result is a HashMap, so read it by key, not by order.
	 */
	public static Map<Object, Object> argMapToNumberArgMap(Map<Object, Object> aCmdArgs) {
		Map<Object, Object> numArgMap = new HashMap<>();
		int count = 1;
		for (Map.Entry<Object, Object> entry : aCmdArgs.entrySet()) {
			if (entry.getValue() instanceof RestTaskMetadataBean) {
				RestTaskMetadataBean metadataBean = (RestTaskMetadataBean) entry.getValue();
				numArgMap.put("$" + "ARG" + count + "$", metadataBean.getValue());
			} else {
				numArgMap.put("$" + "ARG" + count + "$", entry.getValue());
			}
			count++;
		}
		return numArgMap;
	}

	/**
	 * Keeps insertion order. Only beans of type "boolean" change type; all other bean values stay
	 * Strings.
	 */
	public static Map<Object, Object> convertArgsToRawArgs(Map<Object, Object> args) {
		Map<Object, Object> argMeta = new LinkedHashMap<>();
		args.forEach((k, v) -> {
			Object rawValue = v;
			if (v instanceof RestTaskMetadataBean) {
				rawValue = decodeRestTaskMetadataBean((RestTaskMetadataBean) v);
			}
			argMeta.put(k, rawValue);
		});
		return argMeta;
	}

	private static Object decodeRestTaskMetadataBean(RestTaskMetadataBean restTaskMetadataBean) {
		// The type match is case-sensitive, and a null type throws. Any value other than a
		// case-insensitive "true" becomes false.
		if (restTaskMetadataBean.getType().equals("boolean")) {
			return Boolean.parseBoolean(restTaskMetadataBean.getValue());
		}
		return restTaskMetadataBean.getValue();
	}
}
