/*
 * Keeps one entry from a JSON plugin result, holding its value as raw JSON text that
 * getValue(Class) turns into a typed object with Gson on each call.
 */
package com.velvera.ssm.plugin;

import com.google.gson.Gson;

public class JsonEntry implements IEntry {

    private String mType;
    private String mValue;
    private String mSeverity;

    public JsonEntry(String type, String value, String severity) {
        mType = type;
        mValue = value;
        mSeverity = severity;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(mValue, valueType);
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
