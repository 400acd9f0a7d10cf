/*
 * Callback that receives the number of a disk whose SMART state is being reported.
 */
package com.velvera.ssm.agent.plugin.smarthd;

public interface ILogListener {
  public void log(int deviceNumber) throws Exception;
}
