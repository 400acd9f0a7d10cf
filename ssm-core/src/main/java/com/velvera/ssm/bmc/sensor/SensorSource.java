/*
 * Numeric codes for a sensor's origin; PSSensorUtil tags its beans with BBP, 2.
 */
package com.velvera.ssm.bmc.sensor;

public enum SensorSource {
    BUILTIN(0), PWS(1), BBP(2);

    private int value;

    private SensorSource(int aValue) {
        this.value = aValue;
    }

    public int getValue() {
        return value;
    }
}
