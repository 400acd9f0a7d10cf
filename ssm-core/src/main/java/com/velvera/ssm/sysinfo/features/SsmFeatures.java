/*
 * Contract for anything that builds a block of feature data as a Gson JSON object.
 */
package com.velvera.ssm.sysinfo.features;

import com.google.gson.JsonObject;

public interface SsmFeatures {
    JsonObject createFeaturesData();
}
