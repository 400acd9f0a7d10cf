package com.velvera.ssm.tasks;

/**
 * Takes a boxed Integer, so null is a possible value.
 */
public interface InstanceIdAware {
   /**
   * Setting Plugin Instance Id.
   *
   * @param instanceId Plugin Instance Id
   */
   public void setInstanceId(Integer instanceId);
}
