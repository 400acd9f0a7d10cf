/*
 * Writes one event to a platform log and reports the outcome as a plugin state.
 */
package com.velvera.ssm.tool.logger;

import com.velvera.ssm.plugin.IPluginState;

public interface ILogger {

    public IPluginState log(int id, String message, String source, int level);
}
