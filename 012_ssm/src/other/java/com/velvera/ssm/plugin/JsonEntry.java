/*
 * Holds a type, a severity and a raw JSON string. getValue(Class) parses that string with a new
 * Gson instance on every call, while getValue() returns the text unparsed.
 */
package com.velvera.ssm.plugin;

import com.google.gson.Gson;

public class JsonEntry implements IEntry {

	private String mType;
	private String mValue;
	private String mSeverity;

	public JsonEntry(String aType, String aValue, String aSeverity) {
		mType = aType;
		mValue = aValue;
		mSeverity = aSeverity;
	}

	@Override
	public String getType() {
		return mType;
	}

	@Override
	public <T> T getValue(Class<T> aClass) {
		return new Gson().fromJson(mValue, aClass);
	}

	@Override
	public String getSeverity() {
		return mSeverity;
	}
	
	@Override
	public String getValue() {
		return mValue;
	}

}
