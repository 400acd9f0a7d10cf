/*
 * Plugin state whose summary is a JSON object. Every summary set through the constructor or
 * setSummary is parsed into output, perfData and the entry list, while getSummary still returns
 * the raw JSON.
 */
package com.velvera.ssm.plugin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;

public class JsonPluginStateImpl extends AbstractPluginState {

    private static final long serialVersionUID = 1L;

    public JsonPluginStateImpl() {

    }

    /**
     * Intialize the data.
     *
     * @param json The string is JSON format
     *
     */
    public JsonPluginStateImpl(String json) {
        super();
        mNote = json;
        getStateData();
    }

    @Override
    public void setSummary(String summary) {
        mNote = summary;
        getStateData();
    }

    private void getStateData() {
        boolean isMatch = false;
        JsonObject obj = new JsonParser().parse(mNote).getAsJsonObject();
        if (obj.has("output")) {
            // Output and perfData text are trimmed; keys missing from the JSON keep their previous
            // values.
            mOutputData = obj.get("output").getAsString().trim();
            isMatch = true;
        }

        if (obj.has("perfData")) {
            mPerfData = obj.get("perfData").getAsString().trim();
            isMatch = true;
        }

        if (obj.has("entries")) {
            mEntryList = new ArrayList<>();

            obj.getAsJsonArray("entries").forEach(e -> {
                JsonObject entry = e.getAsJsonObject();

                // A missing type or severity becomes an empty string. The value is kept as JSON
                // text, so {"value":"abc"} stores "abc" with its quotes, and
                // getValue(String.class) yields abc.
                String type = entry.has("type") ? entry.get("type").getAsString() : "";
                String severity = entry.has("severity") ? entry.get("severity").getAsString() : "";
                JsonElement value = entry.has("value") ? entry.get("value") : null;
                if (value != null) {
                    mEntryList.add(new JsonEntry(type, value.toString(), severity));
                } else {
                    mEntryList.add(new JsonEntry(type, null, severity));
                }

            });

            isMatch = true;
        }

        // A JSON object with none of the three keys is rejected; IPluginState.create catches this
        // and uses a plain state.
        if (!isMatch) {
            throw new UnhandledException("Unexpect format");
        }
    }
}
