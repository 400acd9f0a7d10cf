/*
 * Static helpers for power-supply sensors: they build sensor names from a supply index or a CMM
 * member id, pull location and index text out of supply names, and create SensorBean objects with
 * fixed defaults. Each reading factory starts from createBasicSensorBean, then sets the reading,
 * sensor type and unit. The status factory builds its bean separately and derives severity from
 * the state. The two item lists, filled once in the static initializer, name the sensor items read
 * through FRU and PMBus.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.PowerSensorEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PSSensorUtil {

    /**
     * Default limits given to every reading sensor; fan sensors replace the low limit with
     * FAN_LOW_LIMIT.
     */
    public static final double HI_LIMIT = 10000.0;
    public static final double LOW_LIMIT = 0.0;
    public static final double FAN_LOW_LIMIT = 720.0;

    /**
     * Public, modifiable lists filled in the static block: four FRU items and eleven PMBus items,
     * both ending with Status.
     */
    public static final List<String> FRU_SENSOR_ITEMS = new ArrayList<>();
    public static final List<String> PMBUS_SENSOR_ITEMS = new ArrayList<>();

    /**
     * Position in this array is the CMM member id: "0" maps to A1, "4" to B1, "7" to B4.
     */
    private static final String[] POWER_SUPPLY_LOCATION_ID =
            new String[] { "A1", "A2", "A3", "A4", "B1", "B2", "B3", "B4" };

    static {

        FRU_SENSOR_ITEMS.add(PowerSensorEnum.Fan1.getName());
        FRU_SENSOR_ITEMS.add(PowerSensorEnum.Fan2.getName());
        FRU_SENSOR_ITEMS.add(PowerSensorEnum.Temperature.getName());
        FRU_SENSOR_ITEMS.add(PowerSensorEnum.Status.getName());

        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Fan1.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Fan2.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Temperature1.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Temperature2.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.ACInputCurrent.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.DC12VOutputCurrent.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.ACInputPower.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.DC12VOutputPower.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.ACInputVoltage.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.DC12VOutputVoltage.getName());
        PMBUS_SENSOR_ITEMS.add(PowerSensorEnum.Status.getName());
    }

    /**
     * Every bean built by this class is tagged with the BBP source value.
     */
    private static final int SENSOR_SOURCE = SensorSource.BBP.getValue();

    public static String cookSensorName(int index, String sensorItem) {
        return StringUtil.apendStrings("PS", index, " ", sensorItem);
    }

    /**
     * No separator is added: member id "5" with item "Status" gives "PSUB2Status".
     */
    public static String cookCmmSensorName(String memberId, String sensorItem) {
        return String.format("PSU%s%s", getLocation(memberId), sensorItem);
    }

    /**
     * A non-numeric id throws NumberFormatException, and one outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getLocation(String memberId) {
        return POWER_SUPPLY_LOCATION_ID[Integer.valueOf(memberId)];
    }

    /**
     * The location of a power supply is the last word of its name, e.g. "Power Supply B2" gives
     * "B2". A null or blank name gives "".
     */
    public static String getLocationFromPwsName(String pwsName) {
        if (pwsName == null || pwsName.trim().isEmpty()) {
            return "";
        }
        String[] words = pwsName.trim().split("\\s+");
        return words[words.length - 1];
    }

    /**
     * The index in a power supply name is the run of digits it ends with, e.g. "PS2" and
     * "Power Supply 2" give "2". A name that does not end with a digit, or a null name, gives "".
     */
    public static String getLocationIndexFromPwsName(String pwsName) {
        if (pwsName == null) {
            return "";
        }
        String name = pwsName.trim();
        int start = name.length();
        // Walks back from the end over digits, e.g. "PS12" moves start from 4 to 2 and returns
        // "12"; "PS" returns "" because start stays at the length.
        while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
            start--;
        }
        return name.substring(start);
    }

    /**
     * True for the enclosure supply locations that a CMM manages (A1 to A4, B1 to B4), which blade
     * nodes report along with their own supplies.
     */
    public static boolean isBladeOrCmmPsuLocation(String location) {
        // Exact, case-sensitive match against the eight ids, so "a1" or " A1" gives false.
        return location != null && Arrays.asList(POWER_SUPPLY_LOCATION_ID).contains(location);
    }

    /**
     * Shared defaults for reading sensors: monitored, limits 0 to 10000, BBP source and INFO
     * severity; callers add the reading, type and unit.
     */
    private static SensorBean createBasicSensorBean(String name) {
        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(name);
        sb.setLowLimit(LOW_LIMIT);
        sb.setHiLimit(HI_LIMIT);
        sb.setSource(SENSOR_SOURCE);
        sb.setSeverity(SeverityEnum.INFO);

        return sb;
    }

    public static SensorBean createCurrentSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.CURRENT.getValue());
        sb.setUnit(SensorUnit.AMPS);

        return sb;
    }

    public static SensorBean createTemperatureSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sb.setUnit(SensorUnit.DEGREE_C);

        return sb;
    }

    public static SensorBean createFanSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.FAN.getValue());
        sb.setUnit(SensorUnit.RPM);
        // Set after the base defaults so it overrides LOW_LIMIT; the high limit stays at 10000.
        sb.setLowLimit(FAN_LOW_LIMIT);

        return sb;
    }

    public static SensorBean createVolSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
        sb.setUnit(SensorUnit.VOLTS);

        return sb;
    }

    public static SensorBean createWattSensor(String name, double reading) {
        SensorBean sb = createBasicSensorBean(name);
        sb.setReading(reading);
        sb.setSensorType(SensorTypeEnum.WATT.getValue());
        sb.setUnit(SensorUnit.WATTS);

        return sb;
    }

    public static SensorBean createStatusSensor(String name, int state) {
        // Only state 0 is INFO; any other value, negative included, is ERROR.
        SeverityEnum severity = (state == 0 ? SeverityEnum.INFO : SeverityEnum.ERROR);

        // Built without createBasicSensorBean, so no low or high limit is set here, and the state
        // doubles as the reading.
        SensorBean sb = new SensorBean();
        sb.setMonitored(true);
        sb.setName(name);
        sb.setSource(SENSOR_SOURCE);
        sb.setReading(state);
        sb.setState(state);
        sb.setSeverity(severity);
        sb.setSensorType(SensorTypeEnum.POWER.getValue());
        sb.setUnit(SensorUnit.NO_UNIT);

        return sb;
    }

}
