/*
 * Turns a power-supply reading, given as a sensor name and a value, into a SensorBean built by
 * PSSensorUtil. The three-argument cook2SensorBean sends names containing "status" to the status
 * check and all other names to the two-argument form. That form picks a builder by substring of
 * the lower-cased name. The two name arrays list the sensors each kind of supply reports and are
 * handed out only as copies.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.bmc.sensor.PSSensorUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.Locale;

public class II2CPMBusUtil {
    public static final double HI_LIMIT = 10000.00;
    public static final double LOW_LIMIT = 00.00;
    public static final double FAN_LOW_LIMIT = 720.00;
    private static final int OK = ExitCodeEnum.OK.getValue();
    private static final int CRITICAL = ExitCodeEnum.CRITICAL.getValue();

    /** Sensors of a PMBus power supply, as PowerSensorEnum names. */
    private static final String[] PMBUS_SENSOR_NAMES = { "Status", "Fan1", "Fan2", "Temperature1", "Temperature2",
            "ACInputCurrent", "DC12VOutputCurrent", "ACInputPower", "DC12VOutputPower", "ACInputVoltage",
            "DC12VOutputVoltage" };

    /** Sensors of a power supply monitored through its FRU device, as PowerSensorEnum names. */
    private static final String[] FRU_SENSOR_NAMES = { "Status", "Fan1", "Fan2", "Temperature", "ACInputCurrent",
            "DC12VOutputCurrent", "ACInputPower", "DC12VOutputPower", "ACInputVoltage", "DC12VOutputVoltage" };

    /**
     * Returns a copy, so a caller that changes the array cannot alter the shared list.
     */
    public static String[] getSensorNames() {
        return PMBUS_SENSOR_NAMES.clone();
    }

    public static String[] getFRUSensorNames() {
        return FRU_SENSOR_NAMES.clone();
    }

    /**
     * Only this form handles status keys, and needViewFRU affects only them.
     */
    public static SensorBean cook2SensorBean(String key, Object value, boolean needViewFRU) {

        String keyLwCase = key.toLowerCase(Locale.ENGLISH);

        if (keyLwCase.indexOf("status") > -1) {
            return getPowerStatusSensor(key, value, needViewFRU);
        }

        return cook2SensorBean(key, value);
    }

    /**
     * Unrecognised keys, status keys included, give null. The checks are not exclusive, so a name
     * holding several words would get the builder of the last match. For example,
     * "DC12VOutputCurrent" lower-cases to "dc12voutputcurrent", matches only "current" and becomes
     * a current sensor.
     */
    public static SensorBean cook2SensorBean(String key, Object value) {

        SensorBean bean = null;
        String keyLwCase = key.toLowerCase(Locale.ENGLISH);

        if (keyLwCase.indexOf("fan") > -1) {
            bean = getFanSensor(key, value);
        }

        if (keyLwCase.indexOf("temperature") > -1) {
            bean = getTempSensor(key, value);
        }

        if (keyLwCase.indexOf("current") > -1) {
            bean = getCurrentSensor(key, value);
        }
        if (keyLwCase.indexOf("power") > -1) {
            bean = getPowerSensor(key, value);
        }

        if (keyLwCase.indexOf("voltage") > -1) {
            bean = getVoltageSensor(key, value);
        }

        // The builder's limits are copied as factory limits, so both pairs start equal.
        if (bean != null) {
            bean.setFactoryHiLimit(bean.getHiLimit());
            bean.setFactoryLowLimit(bean.getLowLimit());
        }

        return bean;
    }

    private static SensorBean getPowerStatusSensor(String key, Object value, boolean needViewFRU) {

        // value must be non-null, since toString is called on it.
        String valueLwCase = value.toString().toLowerCase(Locale.ENGLISH);
        int status = OK;

        // A value containing "ok" or "on", or equal to "1" or "true", counts as OK, and with
        // needViewFRU false every value is OK. For example, "Off" with needViewFRU true matches
        // none of these and gives CRITICAL.
        if ((valueLwCase.indexOf("ok") > -1)
                || (valueLwCase.indexOf("on") > -1)
                || valueLwCase.equals("1")
                || valueLwCase.equals("true")
                || !needViewFRU) {
            status = OK;
        } else {
            status = CRITICAL;
        }

        return PSSensorUtil.createStatusSensor(key, status);
    }

    private static SensorBean getFanSensor(String key, Object value) {
        // A value that does not parse as a number makes Double.parseDouble throw
        // NumberFormatException out of cook2SensorBean, here and in the builders below.
        double fanValue = Double.parseDouble(value.toString());
        return PSSensorUtil.createFanSensor(key, fanValue);
    }

    private static SensorBean getTempSensor(String key, Object value) {
        double tempValue = Double.parseDouble(value.toString());
        return PSSensorUtil.createTemperatureSensor(key, tempValue);
    }

    private static SensorBean getCurrentSensor(String key, Object value) {
        double currentValue = Double.parseDouble(value.toString());
        return PSSensorUtil.createCurrentSensor(key, currentValue);
    }

    private static SensorBean getPowerSensor(String key, Object value) {
        double powerValue = Double.parseDouble(value.toString());
        return PSSensorUtil.createWattSensor(key, powerValue);
    }

    private static SensorBean getVoltageSensor(String key, Object value) {
        double voltageValue = Double.parseDouble(value.toString());
        return PSSensorUtil.createVolSensor(key, voltageValue);
    }
}
