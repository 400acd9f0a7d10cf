/*
 * Unit labels stored on SensorBean objects; PSSensorUtil uses one per sensor kind, such as RPM for
 * fans.
 */
package com.velvera.ssm.bmc.sensor;

/**
 * Usually used SensorUnit
 */
public interface SensorUnit {

    String DEGREE_C = "degree C";
    String VOLTS = "Volts";
    String RPM = "RPM";
    String WATTS = "Watts";
    String AMPS = "Amps";
    String UNSPECIFIED = "unspecified";
    String NO_UNIT = "";
    String PERCENTAGE = "%";
}
