/*
 * Expands $NAME$ macro tokens in a string using the macro table taken from the model context's
 * user-defined macro object.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IUserDefinedMacroObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceUtil {
	/**
	 * Matches one dollar, then any run of non-dollar characters, then a closing dollar, so "$$"
	 * also counts as a token.
	 */
	private static final Pattern mPattern = Pattern.compile("[$][^$]*[$]");
	
	public static Map<String, String> getMarcoMap(IModelContext modelContext) {
		if(null == modelContext) {
			return new HashMap<String, String>();
		}
		// Only the first macro object in the list supplies the macros.
		List<IUserDefinedMacroObject> objList = modelContext.getObjects(IUserDefinedMacroObject.class);
		IUserDefinedMacroObject obj = objList.get(0);
		return obj.getMacros();
	}
	
	public static String replaceResource(String attribute, IModelContext modelContext) {
		Map<String, String> map = getMarcoMap(modelContext);
		return replaceResource(attribute, map);
	}
	
	//The resource is like the '$USER1$', the first field is '$' and the other
	// fields except '$'
	public static String replaceResource(String attribute, Map<String, String> map) {
		if(null == attribute) {
			return attribute;
		}
		String ret = "";
		Matcher matcher = mPattern.matcher(attribute);
		// The matcher scans the original string, so substituted values are never rescanned for
		// tokens.
		while(matcher.find()) {
			String resource = matcher.group();
			if(!map.containsKey(resource)) {
				continue;
			}
			String value = map.get(resource);
			// Map keys include the dollars: with {"$USER1$":"/opt"}, "$USER1$/x" becomes "/opt/x".
			// Tokens with no key stay unchanged.
			attribute = attribute.replace(resource, value);
		}
		return attribute;
	}
	
}
