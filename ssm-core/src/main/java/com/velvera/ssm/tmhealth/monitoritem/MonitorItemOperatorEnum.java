/*
 * Names the kinds of monitor item operator and resolves a kind from an integer code, a sensor type
 * or a text name. Each constant has a full name, a second name (empty unless given), a short name
 * and a code. getValue() is not ordinal(): Unknown is -1, and STORAGE (6) is declared after POWER
 * (7). Unknown is the result of each lookup that finds nothing.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.ipmi.SensorTypeEnum;

public enum MonitorItemOperatorEnum {
    Unknown("Unknown", "u", -1),
    ALL("ALL", "a", 0),
    FAN("FAN", "f", 1),
    VOLTAGE("VOLTAGE", "v", 2),
    TEMP("TEMP", "TEMPERATURE", "t", 3),
    SWITCH("SWITCH", "CHASSIS", "s", 4),
    CURRENT("CURRENT", "c", 5),
    POWER("POWER", "p", 7),
    /**
     * Shares the short name "s" with SWITCH. SWITCH is declared first, so parseString("s") returns
     * SWITCH and never STORAGE.
     */
    STORAGE("STORAGE", "s", 6),
    CECC("CECC", "m", 8),
    UECC("UECC", "M", 9);

    private final String mFullname1;
    private final String mFullname2;
    private final String mShortname;
    private int mValue;

    private MonitorItemOperatorEnum(String name1, String name2, String name, int value) {
        this.mValue = -1;
        this.mFullname1 = name1;
        this.mFullname2 = name2;
        this.mShortname = name;
        this.mValue = value;
    }

    private MonitorItemOperatorEnum(String name1, String name, int value) {
        this.mValue = -1;
        this.mFullname1 = name1;
        this.mFullname2 = "";
        this.mShortname = name;
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    public String getName() {
        return this.mFullname1;
    }

    public String getName2() {
        return this.mFullname2;
    }

    public String getShortName() {
        return this.mShortname;
    }

    /**
     * Overloads the implicit valueOf(String) with a lookup by code. For example, valueOf(4)
     * returns SWITCH and valueOf(10) returns Unknown.
     */
    public static MonitorItemOperatorEnum valueOf(int value) {
        MonitorItemOperatorEnum monitorItemOperatorEnum = Unknown;
        MonitorItemOperatorEnum[] itemOperatorValues = MonitorItemOperatorEnum.values();

        for (MonitorItemOperatorEnum anEnum : itemOperatorValues) {
            if (anEnum.getValue() == value) {
                monitorItemOperatorEnum = anEnum;
                break;
            }
        }

        return monitorItemOperatorEnum;
    }

    /**
     * POWER and CHASSIS sensor types both map to SWITCH, THERMALTEXT maps to TEMP and WATT maps to
     * POWER. CURRENT maps directly. Any other sensor type is resolved through parseString on its
     * toString(). A null argument fails all four comparisons and then throws NullPointerException
     * at toString().
     */
    public static MonitorItemOperatorEnum valueOf(SensorTypeEnum value) {
        if(value == SensorTypeEnum.POWER || value == SensorTypeEnum.CHASSIS) {
            return SWITCH;
        } else if(value == SensorTypeEnum.THERMALTEXT) {
            return TEMP;
        } else if(value == SensorTypeEnum.WATT) {
            return POWER;
        } else if (value == SensorTypeEnum.CURRENT) {
            return CURRENT;
        }
        return parseString(value.toString());
    }

    /**
     * A null or empty name returns Unknown without scanning. This check also keeps an empty input
     * from matching the empty second names. Within each constant the order is: full name ignoring
     * case, then short name with case, then second name ignoring case. So "temperature" gives
     * TEMP, "chassis" gives SWITCH, "m" gives CECC and "M" gives UECC.
     */
    public static MonitorItemOperatorEnum parseString(String name) {
        MonitorItemOperatorEnum monitorItemOperatorEnum = Unknown;

        if (name != null && !name.isEmpty()) {
            for (MonitorItemOperatorEnum anEnum : MonitorItemOperatorEnum.values()) {
                if ((anEnum.getName()).equalsIgnoreCase(name)) {
                    monitorItemOperatorEnum = anEnum;
                    break;
                }

                if ((anEnum.getShortName()).equals(name)) {
                    monitorItemOperatorEnum = anEnum;
                    break;
                }
                if ((anEnum.getName2()).equalsIgnoreCase(name)) {
                    monitorItemOperatorEnum = anEnum;
                    break;
                }
            }
        }

        return monitorItemOperatorEnum;
    }
}
