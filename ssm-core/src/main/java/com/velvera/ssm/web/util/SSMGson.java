/*
 * Holds one shared Gson, built once, that leaves HTML characters unescaped and writes any IModel
 * as its wrapped object. toJson is synchronized on the class.
 */
package com.velvera.ssm.web.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.apache.wicket.model.IModel;

public class SSMGson {
	private static Gson gson;
	static {
		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		builder.registerTypeAdapter(new TypeToken<IModel<?>>() {
		}.getType(), new WicketModelSerilizable());
		gson = builder.create();
	}

	public static synchronized String toJson(Object src) {
		return gson.toJson(src);
	}
}
