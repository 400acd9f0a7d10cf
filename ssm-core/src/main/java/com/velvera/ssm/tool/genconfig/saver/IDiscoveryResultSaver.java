/*
 * Contract for discovery-result savers: save stores one host's refined JSON and returns a count,
 * alongside three lifecycle hooks.
 */
package com.velvera.ssm.tool.genconfig.saver;

import com.google.gson.JsonArray;
import com.velvera.ssm.tool.genconfig.Host;

public interface IDiscoveryResultSaver {
    public void setUp() throws Exception;
    public void doActionOnError() throws Exception;
    public void tearDown() throws Exception;
    public int save(Host aHost, JsonArray aRefinedJsonArray) throws Exception;
}
