package com.velvera.ssm.config.plugin;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * The interface represents the plugin from the input plugin config file. 
 */
public interface IPluginConfig extends IRootConfig {
  
  /**
   * @return the mPluginName
   */
  @Necessity(Necessity.Level.Mandatory)
  public abstract String getPluginName();
  
  /**
   * @param pluginName the mPluginName to set
   */
  @Necessity(Necessity.Level.Mandatory)
  public abstract void setPluginName(String pluginName);
  
  /**
   * @return the mDescription
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getDescription();
  
  /**
   * @param description the mDescription to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setDescription(String description);
  
  /**
   * @return the mClassName
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getClassName();
  
  /**
   * @param className the mClassName to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setClassName(String className);
  
  /**
   * @return the mRequire
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getRequire();
  
  /**
   * @param require the mRequire to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setRequire(String require);
  
  /**
   * @return the mVersion
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getVersion();
  
  /**
   * @param version the mVersion to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setVersion(String version);
  
  /**
   * @return the mClassLoader
   */
  public abstract ClassLoader getClassLoader();
  
  /**
   * @param classLoader the mClassLoader to set
   */
  public abstract void setClassLoader(ClassLoader classLoader);
  
  /**
   * @return the mActive
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getActive();
  
  /**
   * @param active the mActive to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setActive(String active);
  
  /**
   * @return the mEnabled
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getEnabled();
  
  /**
   * @param enabled the mEnabled to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setEnabled(String enabled);
  
  /*
   * The clone objects override the Object.clone(). 
   * The objects returned form this clone method are type of IPluginConfig.
   */
  public IPluginConfig clone();
}
