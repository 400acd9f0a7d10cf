/*
 * Fixed status messages that the sensor checker returns in its plugin results.
 */
package com.velvera.ssm.plugin.sel.sensor;

interface Consts {

    String MSG_SYSTEM_POWEROFF = "System is powered off.";

    String MSG_NO_SENSOR = "No sensor data.";

}
