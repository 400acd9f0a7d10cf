/*
 * Turns objects into JSON strings for log output with one shared Gson instance that writes null
 * fields explicitly and uses OptionalTypeAdapter.FACTORY. The same instance also deep-copies an
 * object by serialising it and parsing the JSON back into the object's runtime class.
 */
package com.velvera.ssm.web.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.common.StringUtil;

import org.slf4j.Logger;

public class LoggerUtil {

	// mark static to cache
	private static Gson gson = new GsonBuilder().registerTypeAdapterFactory(OptionalTypeAdapter.FACTORY)
			.serializeNulls().create();

	private LoggerUtil() {
	}

	public static void loggingObjectProperty(Object obj, Logger logger) {
		String gsonString = covertObjectToString(obj);
		logger.info("{}", gsonString);
	}

	public static String convertForLogging(Object obj) {
		return covertObjectToString(obj);
	}

	/**
	 * Gson quotes and escapes a string, so the quotes are removed again: abc becomes "abc" and
	 * then abc.
	 */
	public static String convertForLogging(String value) {
		return StringUtil.removeQuotes(covertObjectToString(value));
	}

	private static String covertObjectToString(Object obj) {
		return gson.toJson(obj);

	}

	/**
	 * deep copy for object.
	 */
	public static <T> T clone(T object) {
		try {
			String elementString = gson.toJson(object);
			@SuppressWarnings("unchecked")
			T t = (T) gson.fromJson(elementString, object.getClass());
			return t;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
