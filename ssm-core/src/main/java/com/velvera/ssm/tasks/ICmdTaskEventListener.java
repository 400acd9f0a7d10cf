/*
 * Combines task lifecycle callbacks for plugin-state results with command output change callbacks.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.plugin.IPluginState;

public interface ICmdTaskEventListener extends ITaskEventListener<IPluginState>, ICmdStatusListener {

}
