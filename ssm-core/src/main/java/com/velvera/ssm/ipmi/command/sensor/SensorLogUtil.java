/*
 * Trace-logs one sensor-reading response as a single line: the sensor number, completion code,
 * data bytes in hex and, when there are at least two bytes, the availability and scanning flags
 * decoded from the second byte. It returns at once when trace logging is off, so nothing is built
 * in that case.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorLogUtil {
    private static Logger logger = LoggerFactory.getLogger(SensorLogUtil.class);

    public static void displayIPMIMessage(byte aSensorNum, IPMIMessage aResponeMsg) {
        if (!logger.isTraceEnabled()) {
            return;
        }

        StringBuilder sb = new StringBuilder("Num: ");
        // Masking prints the number unsigned, 0 to 255, instead of a negative byte value.
        sb.append(aSensorNum & 0xFF);

        if (aResponeMsg == null) {
            sb.append(" , IPMIMessage is null.");
            logger.trace(sb.toString());
            return;
        }

        sb.append(", CC: ").append(ByteUtil.getHexStrWithNo0x(aResponeMsg.completionCode));
        // On a non-zero completion code only the number and code are logged, since the data is not
        // read.
        if (aResponeMsg.completionCode != 0) {
            logger.trace(sb.toString());
            return;
        }
        sb.append(", Data:");

        for (byte data : aResponeMsg.data) {
            sb.append(" ").append(ByteUtil.getHexStrWithNo0x(data));
        }

        if (aResponeMsg.data.length >= 2) {
            // Both flags are negated, so A:true means a reading is available and E:true means
            // scanning is enabled.
            sb.append(", A:").append(!IPMISensorUtil.isReadingUnavailable(aResponeMsg.data[1]));
            sb.append(", E:").append(!IPMISensorUtil.isScanningDisabled(aResponeMsg.data[1]));
        }

        logger.trace(sb.toString());
    }
}
