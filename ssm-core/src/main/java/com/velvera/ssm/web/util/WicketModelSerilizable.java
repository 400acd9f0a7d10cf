/*
 * Writes an IModel as the JSON of its current object rather than its wrapper fields.
 */
package com.velvera.ssm.web.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.apache.wicket.model.IModel;

/**
 * This class is helps to serilizabe the IModel
 * 
 *
 */
@SuppressWarnings("rawtypes")
public class WicketModelSerilizable implements JsonSerializer<IModel<?>> {

	@Override
	public JsonElement serialize(IModel<?> src, Type type, JsonSerializationContext context) {
		// A new default Gson is used here, so the caller's settings, such as disabled HTML
		// escaping, don't apply to the model value.
		return new Gson().toJsonTree(src.getObject());
	}
}
