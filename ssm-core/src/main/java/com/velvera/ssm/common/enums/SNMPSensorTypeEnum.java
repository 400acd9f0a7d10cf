/*
 * Defines SNMP sensor types with integer codes 0 to 8 and short names. It converts a code or a
 * name back to its constant and returns null when nothing matches.
 */
package com.velvera.ssm.common.enums;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SNMPSensorTypeEnum {

    FAN("FAN", 0),
    VOLTAGE("VOLTAGE", 1),
    TEMP("TEMP", 2),
    SWITCH("SWITCH", 3),
    DRIVE("DRIVE", 4),
    MEMORY("MEMORY", 5),
    DIVISOR("DIVISOR", 6),
    CURRENT("CURRENT", 7),
    POWER("POWER", 8)
    ;

    private final int mValue;
    private final String mShortname;
    /**
     * Static fields of an enum are initialized after its constants, so this logger is still null
     * while the constructor runs. It must only be used from static methods.
     */
    private static Logger logger = LoggerFactory.getLogger(SNMPSensorTypeEnum.class);

    private SNMPSensorTypeEnum(String shortname, int value) {
        this.mShortname = shortname;
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    public String getName() {
        return this.mShortname;
    }

    public static SNMPSensorTypeEnum valueOf(int code) {
        SNMPSensorTypeEnum responeValue = null;
        SNMPSensorTypeEnum[] vals = values();

        for (SNMPSensorTypeEnum oc : vals) {
            if (oc.getValue() == code) {
                responeValue = oc;
                break;
            }
        }

        // The unmatched code is logged at debug level only; null is still returned to the caller.
        if (responeValue == null) {
            logger.debug("SensorTypeEnum convertion fail:{}", code);
        }

        return responeValue;
    }

    /**
     * Matches getName exactly and case-sensitively: "TEMP" gives TEMP, while "temp" or null gives
     * null, because equals(null) is false.
     */
    public static SNMPSensorTypeEnum parseString(String str) {
        SNMPSensorTypeEnum responeValue = null;
        SNMPSensorTypeEnum[] vals = values();

        for (SNMPSensorTypeEnum oc : vals) {
            if (oc.getName().equals(str)) {
                responeValue = oc;
                break;
            }
        }
        return responeValue;
    }

}
