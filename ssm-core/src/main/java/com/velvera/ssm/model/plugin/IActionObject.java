/*
 * Declares what an action belonging to a plugin exposes: its config, name, description, an
 * argument list, an enabled flag and numeric settings for maximum instances, maximum waiting
 * length, waiting timeout and check interval. The owning plugin is reachable both as an object and
 * by name, and an action can be shallow-copied or unloaded.
 */
package com.velvera.ssm.model.plugin;

import com.velvera.ssm.config.plugin.IActionConfig;
import com.velvera.ssm.model.IRootObject;

import java.util.List;

public interface IActionObject extends IRootObject{

  public IActionConfig getConfig();

	public IActionObject shallowCopy();
	
	public String getActionName();
  public void setActionName(String actionName);
     
  public IPluginObject getPlugin();
  public void setPlugin(IPluginObject pluginObject);
  
	public String getDescription();
	public void setDescription(String description);
		
  public Integer getMaxInstance();
  public void setMaxInstance(Integer maxInstance);
 
  public Integer getMaxWaitingLength();
  public void setMaxWaitingLength(Integer maxWaitingLength);	
	
  public Integer getWaitingTimeout();
  public void setWaitingTimeout(Integer waitingTimeout);

  public List<String> getArgs();
  /**
   * Takes one string per call; getArgs returns the arguments as a list.
   */
  public void addArgs(String args);
    
  public Integer getCheckInterval();
  public void setCheckInterval(Integer checkInterval);
  
  public Boolean getEnabled();
  public void setEnabled(Boolean enabled);	
  
  public void unload();
  
  public String getPluginName();
  public void setPluginName(String pluginName);
}
