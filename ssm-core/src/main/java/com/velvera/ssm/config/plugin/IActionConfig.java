package com.velvera.ssm.config.plugin;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

/**
 * The interface represents the action from the input plugin config file.
 */
public interface IActionConfig extends IRootConfig {

  /**
   * @return the mActionName
   */
  @Necessity(Necessity.Level.Mandatory)
  public abstract String getActionName();

  /**
   * @param actionName the mActionName to set
   */
  @Necessity(Necessity.Level.Mandatory)
  public abstract void setActionName(String actionName);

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
   * @return the mdescription
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getDescription();

  /**
   * @param string the mDescription to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setDescription(String string);

  /**
   * @return the mMaxInstance
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getMaxInstance();

  /**
   * @param maxInstance the mMaxInstance to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setMaxInstance(String maxInstance);

  /**
   * @return the mMaxWaitingLength
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getMaxWaitingLength();

  /**
   * @param maxWaitingLength the mMaxWaitingLength to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setMaxWaitingLength(String maxWaitingLength);

  /**
   * @return the waitingTimeout
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getWaitingTimeout();

  /**
   * @param waitingTimeout the waitingTimeout to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setWaitingTimeout(String waitingTimeout);

  /**
   * @return the mArgs
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getArgs();

  /**
   * @param args the mArgs to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setArgs(String args);

  /**
   * @return the mCheckInterval
   */
  @Necessity(Necessity.Level.Optional)
  public abstract String getCheckInterval();

  /**
   * @param checkInterval the mCheckInterval to set
   */
  @Necessity(Necessity.Level.Optional)
  public abstract void setCheckInterval(String checkInterval);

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
   * The objects returned form this clone method are type of IActionConfig.
   */
  public IActionConfig clone();

}
