/*
 * Mutable holder that pairs the category JSON with the exit state a strategy produced.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.google.gson.JsonObject;
import com.velvera.ssm.plugin.IPluginState;

/**
 *
 * GetSystemInfo return SystemInfoResult
 *
 */
public class SystemInfoResult {
    /**
     * Stays null unless a strategy sets it, as in the X9 strategy after a failed SUM run.
     */
    private JsonObject allCategories = null;
    private IPluginState state;

    public JsonObject getAllCategories() {
        return allCategories;
    }

    public void setAllCategories(JsonObject allCategories) {
        this.allCategories = allCategories;
    }

    public IPluginState getState() {
        return state;
    }

    public void setState(IPluginState state) {
        this.state = state;
    }

}
