/*
 * Declares agent administration operations: loading, reloading and unloading plugins by name,
 * restarting, and exiting, mostly returning plugin state.
 */
package com.velvera.ssm.model.agent;

import com.velvera.ssm.plugin.IPluginState;

public interface IAgentAdminProvider {

	IPluginState reloadPlugin(String pluginName);
	
	/**
	 * Nameless overload; implementations decide which plugin is unloaded.
	 */
	IPluginState unloadPlugin();
	
	void exit();
	
	IPluginState restart(int seconds);
	
	IPluginState loadPlugin(String pluginName);
	
	IPluginState unloadPlugin(String pluginName);
	
}
