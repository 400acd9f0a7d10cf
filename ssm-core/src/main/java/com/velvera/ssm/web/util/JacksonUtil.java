/*
 * Wraps two shared Jackson ObjectMappers. Both ignore any property whose field is marked
 * transient, and the second also leaves null-valued properties out of its output.
 */
package com.velvera.ssm.web.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class JacksonUtil {
	private JacksonUtil() {
		
	}
	private static ObjectMapper objectMapper = new ObjectMapper().configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true);
	private static ObjectMapper objectMapperWithoutNull = new ObjectMapper().configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true).setSerializationInclusion(JsonInclude.Include.NON_NULL);
	
	/**
	 * Keys keep document order through LinkedHashMap. The JSON literal null makes readValue return
	 * null, which is turned into an immutable empty map.
	 */
	public static Map<String, Object> readValueToMap(String content) throws IOException{
		Map<String, Object> map = objectMapper.readValue(
				content,
				new TypeReference<LinkedHashMap<String, Object>>(){});
		if(map == null){
			return Collections.emptyMap();
		}
		return map;
	}
	
	/**
	 * Example: an object with name "a" and note null writes {"name":"a"}, while writeValueAsString
	 * also writes "note":null.
	 */
	public static String writeValueWithoutNullAsString(Object value) throws IOException{
		return objectMapperWithoutNull.writeValueAsString(value);
	}
	
	public static String writeValueAsString(Object value) throws IOException{
		return objectMapper.writeValueAsString(value);
	}
}
