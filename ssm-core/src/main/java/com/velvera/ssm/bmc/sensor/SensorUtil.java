/*
 * Maps one SensorBean reading to a SeverityEnum through the static getSensorSeverity, which
 * switches on the sensor's type. Builtin temperature, current, watt, voltage and fan sensors go
 * through getSensorSeverityGeneric. It tests the non-recoverable limits before the critical ones,
 * each only when that limit's mask and assertion flags are both enabled. Other types are compared
 * with the bean's plain high/low limits or decoded as code values or bit flags. Any reading that
 * matches no rule ends as INFO, and the class keeps no state beyond its logger.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The util class to get sensor info.
 */
public class SensorUtil {

    /**
     * Used only to report a battery reading outside the known codes.
     */
    private static Logger logger = LoggerFactory.getLogger(SensorUtil.class);

    /**
     * All members are static, so the class is never instantiated.
     */
    private SensorUtil() {
    }

    /**
     * To check the reading overs upper non-recoverable threshold.
     *
     * @param sensor the sensor info.
     * @return Return true if the reading overs the upper non-recoverable threshold.
     */
    private static boolean isSensorUpperNonRecoverable(SensorBean sensor) {
        // If either flag is off, this threshold is ignored whatever the reading; when both are on,
        // a reading equal to the limit already counts as crossed.
        if (sensor.isUNRMaskEnabled() && sensor.isUNRAssertionEnabled()) {
            double reading = sensor.getReading();

            return reading >= sensor.getHiNRLimit();
        }

        return false;
    }

    /**
     * To check the reading is below lower non-recoverable threshold.
     *
     * @param sensor sensor info.
     * @return Return true if the reading is below lower non-recoverable threshold.
     */
    private static boolean isSensorLowerNonRecoverable(SensorBean sensor) {
        if (sensor.isLNRMaskEnabled() && sensor.isLNRAssertionEnabled()) {
            double reading = sensor.getReading();

            return reading <= sensor.getLowNRLimit();
        }

        return false;
    }

    /**
     * To check the reading overs upper critical threshold.
     *
     * @param sensor sensor info.
     * @return Return true if the reading overs upper critical threshold.
     */
    private static boolean isSensorUpperCritical(SensorBean sensor) {
        if (sensor.isUCMaskEnabled() && sensor.isUCAssertionEnabled()) {
            double reading = sensor.getReading();

            return reading >= sensor.getHiCLimit();
        }

        return false;
    }

    /**
     * To check the reading is below lower critical threshold.
     *
     * @param sensor sensor info.
     * @return Return true if the reading is below lower critical threshold.
     */
    private static boolean isSensorLowerCritical(SensorBean sensor) {
        if (sensor.isLCMaskEnabled() && sensor.isLCAssertionEnabled()) {
            double reading = sensor.getReading();

            return reading <= sensor.getLowCLimit();
        }

        return false;
    }

    /**
     * To get sensor severity.
     *
     * @param sensor sensor info.
     * @return the SensorSeverity enum.
     */
    private static SeverityEnum getSensorSeverityGeneric(SensorBean sensor) {
        // Non-recoverable limits are tested first, so a reading past both limits reports ERROR
        // rather than CRITICAL: with an upper critical limit of 80 and a non-recoverable limit of
        // 95, a reading of 96 gives ERROR and 85 gives CRITICAL.
        if (isSensorUpperNonRecoverable(sensor)
                || isSensorLowerNonRecoverable(sensor)) {
            return SeverityEnum.ERROR;
        }

        if (isSensorUpperCritical(sensor)
                || isSensorLowerCritical(sensor)) {
            return SeverityEnum.CRITICAL;
        }

        return SeverityEnum.INFO;
    }

    /**
     * To get sensor severity.
     *
     * @param sensor sensor info.
     * @return the SensorSeverity enum.
     * @see SeverityEnum
     */
    @SuppressWarnings({"checkstyle:CyclomaticComplexity", "checkstyle:BooleanExpressionComplexity"})
    public static SeverityEnum getSensorSeverity(SensorBean sensor) {
        final double reading = sensor.getReading();
        final boolean isBuiltin = (sensor.getSource() == SensorSource.BUILTIN.getValue());
        final double hl = sensor.getHiLimit();
        final double ll = sensor.getLowLimit();
        // A type code that valueOf maps to null gives ERROR before the switch is reached.
        final SensorTypeEnum sensorType = SensorTypeEnum.valueOf(sensor.getSensorType());
        if (sensorType == null) {
            return SeverityEnum.ERROR;
        }
        switch (sensorType) {
            case TEMPERATURE:
                if (isBuiltin) {
                    return getSensorSeverityGeneric(sensor);
                }

                // A non-builtin temperature sensor checks only the high limit, inclusively.
                if (reading >= hl) {
                    return SeverityEnum.CRITICAL;
                }
                break;
            case CURRENT:
            case WATT:
            case VOLTAGE:
                if (isBuiltin) {
                    return getSensorSeverityGeneric(sensor);
                }

                // Both bounds are inclusive: with low 10 and high 20, a reading of 10 or 20 is
                // CRITICAL, while 15 breaks out and ends as INFO.
                if (ll >= reading || reading >= hl) {
                    return SeverityEnum.CRITICAL;
                }
                break;
            case FAN:
                if (isBuiltin) {
                    return getSensorSeverityGeneric(sensor);
                }

                // A non-builtin fan checks only the low limit, since a slow fan is the failure
                // case here.
                if (ll >= reading) {
                    return SeverityEnum.CRITICAL;
                }
                break;
            case CHASSIS:
                // Any nonzero chassis reading is treated as an alarm.
                if (reading != 0) {
                    return SeverityEnum.CRITICAL;
                }
                break;
            case POWER:
                if (sensor.getSource() == SensorSource.BUILTIN.getValue()) {
                    final boolean isBuildinSensor = !SensorNameUtil.isPluginPSSensor(sensor.getName());
                    // The mask tests every bit except bit 0 of the reading's integer part, so 1
                    // counts as normal and 2 or 3 do not.
                    final boolean isNotNormal = (((int) reading & 0xFE) != 0);
                    // Only sensors that SensorNameUtil classifies as plugin power supplies get
                    // WARNING here; a reading of 2 gives WARNING for them and ERROR for other
                    // builtin power sensors, while 3 gives ERROR for both.
                    if (!isBuildinSensor && reading % 2 == 0 && isNotNormal) {
                        return SeverityEnum.WARNING;
                    }

                    // A plugin power-supply sensor reading 0 is a warning; other builtin sensors
                    // reading 0 break out to INFO.
                    if (!isBuildinSensor && reading == 0) {
                        return SeverityEnum.WARNING;
                    }

                    if (isNotNormal) {
                        return SeverityEnum.ERROR;
                    }
                    break;
                } else {
                    // For non-builtin power sensors, the reading's integer part is an exit code
                    // converted to a severity; an unrecognised code gives ERROR. Both branches
                    // leave the case, so control never falls into THERMALTEXT.
                    final ExitCodeEnum state = ExitCodeEnum.valueOf((int) sensor.getReading());
                    return (state == null)
                            ? SeverityEnum.ERROR
                            : SeverityExitCodeConverter.convert(state);
                }
            case THERMALTEXT:
                // Only codes 4 and 3 raise a level; every other thermal reading ends as INFO.
                if (reading == 4) {
                    return SeverityEnum.CRITICAL;
                }
                if (reading == 3) {
                    return SeverityEnum.WARNING;
                }
                break;
            case BATTERY:
                if (reading == 1) {
                    return SeverityEnum.WARNING;
                }
                if (reading == 2) {
                    return SeverityEnum.CRITICAL;
                }
                if (reading == 4) {
                    return SeverityEnum.INFO;
                }
                // Readings other than 1, 2 or 4 are logged and then reported as INFO.
                logger.warn("{} result reading \"{}\" is invalid.", sensor.getName(), sensor.getReading());
                break;
            case SWHSTATUS:
                // Bits are checked in priority order, bit 2 before bit 1: a reading of 6 gives
                // ERROR, 3 gives WARNING, and 1 or 0 ends as INFO.
                if ((((int) reading & 0x04)) != 0) {
                    return SeverityEnum.ERROR;
                }
                if ((((int) reading & 0x02)) != 0) {
                    return SeverityEnum.WARNING;
                }
                if (reading == 1) {
                    return SeverityEnum.INFO;
                }
                break;
            case SYSSTATUS:
                // Exact codes only: a combined value such as 3 matches none and ends as INFO.
                if (reading == 0) {
                    return SeverityEnum.INFO;
                }
                if (reading == 1) {
                    return SeverityEnum.WARNING;
                }
                if (reading == 2) {
                    return SeverityEnum.CRITICAL;
                }
                if (reading == 4) {
                    return SeverityEnum.WARNING;
                }
                if (reading == 8) {
                    return SeverityEnum.WARNING;
                }
                break;
            case HDD:
                if (reading == 1) {
                    return SeverityEnum.INFO;
                }
                if (reading == 2) {
                    return SeverityEnum.CRITICAL;
                }
                break;
            default:
                break;
        }

        // Every reading that breaks out of the switch, including unhandled types, is INFO.
        return SeverityEnum.INFO;
    }
}
