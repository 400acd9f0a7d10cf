/*
 * Turns raw IPMI sensor reading responses and SDR record fields into SensorBean values.
 * processSensorReadingMsg picks the reading byte and status flags from the response, and
 * getCurrentReading converts that byte into a value using the record. setupSensorBean then fills
 * limits, threshold masks, type-specific readings, severity and state. IPMISensorCommand calls
 * processSensorReadingMsg and then setupSensorBean on each reading attempt.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMISensorUtil {
    private static Logger logger = LoggerFactory.getLogger(IPMISensorUtil.class);

    /**
     * True when bit 0x20 of the status byte is set.
     */
    public static boolean isReadingUnavailable(byte data) {
        return ((data & 32) == 32);
    }
    /**
     * True when bit 0x40 of the status byte is clear, so a zero byte counts as disabled.
     */
    public static boolean isScanningDisabled(byte data) {
        return ((data & 64) == 0);
    }

    /**
     * On completion code 0 the status flags come from data byte 1. Switch and THERMALTEXT types
     * take their reading from byte 2 and all others from byte 0, so the data must hold at least
     * three or two bytes respectively. Any other completion code yields reading -1, unavailable
     * and unmonitored.
     */
    public static SensorReadingResult processSensorReadingMsg(IPMIMessage aReadingMsg, SDRRecord item) {
        byte type = item.getSensorType();
        byte value[] = null;
        String itemName = item.getSensorName();
        byte sensorNumber = item.getSensorNumber();

        if (aReadingMsg.completionCode == (byte)0) {
            value = new byte[aReadingMsg.data.length];
            System.arraycopy(aReadingMsg.data, 0, value, 0, value.length);

            boolean unavailable = isReadingUnavailable(value[1]);
            boolean disabled    = isScanningDisabled(value[1]);
            
            if (SensorTypeEnum.isSwitchType(item.getSensorType()) || SensorTypeEnum.THERMALTEXT.getValue() == type) {
                if (logger.isDebugEnabled()) {
                    logger.debug("{}({}), value[1]={}, value[2]={}", itemName, Integer.toHexString(sensorNumber), Integer.toHexString(value[1]), Integer.toHexString(value[2]));
                }
                // An unavailable THERMALTEXT reading is reported as 7, which the THERMALTEXT case
                // in setupSensorBean maps to 0 and marks unmonitored.
                if (SensorTypeEnum.THERMALTEXT.getValue() == type && unavailable) {
                    return new SensorReadingResult().setReading((byte)0x07)
                            .setReadingUnavailable(unavailable)
                            .setScanningDisabled(disabled)
                            .setMonitored(!unavailable);
                }
                return new SensorReadingResult().setReading(value[2])
                        .setReadingUnavailable(unavailable)
                        .setScanningDisabled(disabled)
                        .setMonitored(!unavailable);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("{}, value[0]={}", itemName, Integer.toHexString(value[0]));
                }

                return new SensorReadingResult().setReading(value[0])
                        .setReadingUnavailable(unavailable)
                        .setScanningDisabled(disabled)
                        .setMonitored(!unavailable);
            }
        } else {
            return new SensorReadingResult().setReading((byte)-1)
                    .setReadingUnavailable(true)
                    .setScanningDisabled(false)
                    .setMonitored(false);
        }
    }

    /**
     * Both mask arrays must have at least two bytes. Lower masks come from bits 0x10, 0x20 and
     * 0x40 of byte 1 of the first array. Assertion flags come from bits 0x01, 0x04, 0x10 and 0x80
     * of its byte 0 and bits 0x02 and 0x08 of its byte 1. Upper masks come from the same three
     * bits of byte 1 of the second array.
     */
    private static void setupThreadholdMaskAndAssertion(SDRRecord item, SensorBean vo) {
        byte assertion_and_lower_threshold_mask[] =  item.getAssertionEventMask_LowerThresholdReadingMask();
        vo.setLNCMaskEnabled((assertion_and_lower_threshold_mask[1] & 0x10) == 0x10);
        vo.setLCMaskEnabled((assertion_and_lower_threshold_mask[1] & 0x20) == 0x20);
        vo.setLNRMaskEnabled((assertion_and_lower_threshold_mask[1] & 0x40) == 0x40);

        vo.setLNCAssertionEnabled((assertion_and_lower_threshold_mask[0] & 0x01) == 0x01);
        vo.setLCAssertionEnabled((assertion_and_lower_threshold_mask[0] & 0x04) == 0x04);
        vo.setLNRAssertionEnabled((assertion_and_lower_threshold_mask[0] & 0x10) == 0x10);

        vo.setUNCAssertionEnabled((assertion_and_lower_threshold_mask[0] & 0x80) == 0x80);
        vo.setUCAssertionEnabled((assertion_and_lower_threshold_mask[1] & 0x02) == 0x02);
        vo.setUNRAssertionEnabled((assertion_and_lower_threshold_mask[1] & 0x08) == 0x08);

        byte deassertion_and_upper_threshold_mask[] = item.getDassertionEventMask_UpperThresholdReadingMask();
        vo.setUNCMaskEnabled((deassertion_and_upper_threshold_mask[1] & 0x10) == 0x10);
        vo.setUCMaskEnabled((deassertion_and_upper_threshold_mask[1] & 0x20) == 0x20);
        vo.setUNRMaskEnabled((deassertion_and_upper_threshold_mask[1] & 0x40) == 0x40);

    }

    /**
     * Returns null when the record's type has no SensorTypeEnum value, which makes the caller drop
     * the sensor. Monitored is forced off for completion code -53, taken from the reading result
     * for 0, and left at the bean's default for any other code.
     */
    public static SensorBean setupSensorBean(SDRRecord item, byte completionCode, byte value, SensorReadingResult sensorReadingRet, IPMIInterfaceConfig config) {
        SensorBean vo = null;
        double hl = 0.0d;
        double ll = 0.0d;
        double reading = 0.0d;
        SensorTypeEnum sensorType = SensorTypeEnum.valueOf(item.getSensorType());
        if (sensorType == null) {
            logger.warn("{}Can't identify the sensor type [{}] for {}",
                    LoggerUtil.getLogPrefix(config),
                    item.getSensorType(),
                    item.getSensorName());
            return null;
        }
        vo = new SensorBean();
        vo.setScanningDisabled(sensorReadingRet.isScanningDisabled());

        reading = getCurrentReading(item, value);
        hl = item.getHiLimit();
        ll = item.getLowLimit();

        vo.setName(item.getSensorName());
        if (completionCode == -53) {
        	vo.setMonitored(false);
        } else if (completionCode == 0) {
        	vo.setMonitored(sensorReadingRet.isMonitored());
        } 
        vo.setReading(reading);
        vo.setHiLimit(hl);
        vo.setLowLimit(ll);
        vo.setFactoryHiLimit(hl);
        vo.setFactoryLowLimit(ll);
        // The non-critical limits are converted here from raw threshold bytes, while the critical
        // and non-recoverable limits come from the record already converted.
        vo.setHiNCLimit(item.calSensorReading(item.getNumericDataFormatValue(item.getUpperNonCriticalThreshold())));
        vo.setHiCLimit(item.getHighCT());
        vo.setHiNRLimit(item.getHighNR());
        vo.setLowNCLimit(item.calSensorReading(item.getNumericDataFormatValue(item.getLowerNonCriticalThreshold())));
        vo.setLowCLimit(item.getLowCT());
        vo.setLowNRLimit(item.getLowNR());
        vo.setUnit(item.getUnit());
        vo.setSensorType(item.getSensorType());
        vo.setIndex(item.getSensorNumber());

        setupThreadholdMaskAndAssertion(item, vo);
        
        // Type-specific overrides run after the generic reading is set and before severity, so
        // severity sees the adjusted value.
        switch (sensorType) {
            case CHASSIS:
                // CHASSIS uses the signed raw byte instead of the getCurrentReading result.
                vo.setReading((double)value);
                break;
            case THERMALTEXT: {
                double newVal = 0;
                // Maps 0 to 3 up by one and keeps 4, so 2 becomes 3; anything else, such as the 7
                // used for unavailable or a negative byte, becomes 0 and unmonitored.
                if (reading >= 0 && reading < 4) {
                    newVal = (reading + 1);
                } else if (reading == 4.0) {
                    newVal = reading;
                } else {
                    newVal = 0;
                }
                vo.setReading(newVal);
                if (newVal == 0) {
                    vo.setMonitored(false);
                }
                break;
            }
            case POWER:
                vo.setReading(reading);
                break;
            default:
                break;
        }

        SeverityEnum sev = SensorUtil.getSensorSeverity(vo);

        vo.setSeverity(sev);
        vo.setState(SeverityExitCodeConverter.convert(sev).getValue());
        // The reading is replaced by the state only after severity has been computed from the real
        // reading.
        if (SensorNameUtil.isPluginPSSensor(item.getSensorName())) {
        	vo.setSource(SensorSource.PWS.getValue());
        	vo.setSlave((byte) SensorNameUtil.getPSIndex(item.getSensorName()));
        	vo.setReading(vo.getState());
        }
        return vo;
    }

	/**
	 * Switch and THERMALTEXT types keep the signed byte, so 0x85 becomes -123. Other types treat
	 * 0x00 and 0xFF as 0 and otherwise pass the unsigned value to calSensorReading, for example
	 * byte -56 as 200.
	 */
	private static double getCurrentReading(SDRRecord item, byte value) {
		double reading;
		if (SensorTypeEnum.THERMALTEXT.getValue() == item.getSensorType() || SensorTypeEnum.isSwitchType(item.getSensorType())) {
            reading = (double)value;
        } else {
        	if (value == (byte)0xFF || value == 0x00) {
        		reading = 0d;
        	} else {
        		reading = item.calSensorReading(value & 0xFF);
        	}
        }
		return reading;
	}
}
