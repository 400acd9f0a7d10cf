/*
 * Fixed plugin messages for a powered-off system and empty results.
 */
package com.velvera.ssm.plugin.sensor;

interface Consts {
  public static final String MSG_SYSTEM_POWEROFF = "System is powered off.";
  public static final String MSG_NO_SENSOR = "No sensor data.";
}
