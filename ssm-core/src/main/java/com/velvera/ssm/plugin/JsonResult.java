/*
 * Builds plugin states whose note is a JSON object string holding a fresh random id plus only
 * those of output, performance data and entries that are non-null.
 */
package com.velvera.ssm.plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * A final class with a private constructor, used only through its static factory methods.
 */
public final class JsonResult {

    private JsonResult() {}

    /**
     * Produces a note with just the id and, if given, the output.
     */
    public static IPluginState createJsonPluginState(final String output, final ExitCodeEnum exitCode) {
        return createJsonPluginState(output, null, null, exitCode);
    }

    public static IPluginState createJsonPluginState(
            final String output, final String perfData,
            final JsonArray entriesJArr, final ExitCodeEnum exitCode) {
        JsonObject notes = new JsonObject();
        // A new random UUID on each call means two calls with identical arguments still give
        // different notes.
        notes.addProperty("id", UUID.randomUUID().toString());
        if (output != null) {
            notes.addProperty("output", output);
        }
        if (perfData != null) {
            notes.addProperty("perfData", perfData);
        }
        if (entriesJArr != null) {
            notes.add("entries", entriesJArr);
        }
        IPluginState state = new JsonPluginStateImpl(notes.toString());
        // A null exit code leaves whatever default JsonPluginStateImpl sets.
        if (exitCode != null) {
            state.setExitCode(exitCode);
        }
        return state;
    }
}
