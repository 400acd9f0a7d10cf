/*
 * Declares what a plugin exposes: config, name, description, version, class name and class loader,
 * from which its implementation class and an instance are obtained. It holds its actions, looked
 * up by string key, can name one required plugin, is attached to an agent, and carries active and
 * enabled flags; it can be shallow-copied or unloaded.
 */
package com.velvera.ssm.model.plugin;

import com.velvera.ssm.config.plugin.IPluginConfig;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.agent.IAgentObject;

import java.util.List;

public interface IPluginObject extends IRootObject{

  public IPluginConfig getConfig();

	public IPluginObject shallowCopy();
	
  public String getPluginName();
  public void setPluginName(String pluginName);
  
	public String getDescription();
	public void setDescription(String description);	  	
	
  public Class<IPlugin> getCls() throws ClassNotFoundException;
  /**
   * Callers must handle class lookup failing as well as instantiation failing through the two
   * reflective exceptions.
   */
  public Object getClsInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException;
  public ClassLoader getClassLoader();
  public void setClassLoader(ClassLoader classLoader);
  
  public String getClassName();
  public void setClassName(String className);	
  
  public IPluginObject getRequire();
  public void setRequire(IPluginObject requirePluginObject);  

  public String getVersion();
  public void setVersion(String version);	
	
  public void addAction(IActionObject child);
  public boolean hasAction(String key);
  public IActionObject getAction(String key);
  public List<IActionObject> getActions();	
 
  public void setAgent(IAgentObject agentObject);
  public IAgentObject getAgent();
  
  public void unload();
  
  public boolean getActive();
  public void setActive(Boolean active);
  
  public boolean getEnabled();
  public void setEnabled(Boolean enable);
  
}
