package com.velvera.ssm.tasks;

/**
 * Implementers receive the host a task runs against.
 */
public interface HostNameAware {
   /**
   * Setting Task host name.
   *
   * @param hostName Host for Task.
   */
   public void setHostName(String hostName);
}
