/*
 * Adds thermal-text reporting to the W83627 family. isSupportThermalText decides once per item key
 * whether an item qualifies. It qualifies only if it sits on the board's core temperature chip,
 * uses offset 0x50, and the Super I/O register 0xE1 of logical device 0x0C reads 0x64. On success
 * it stores TControl, TCritical and its hysteresis in instance fields. getThermalTextValue uses
 * those fields to choose between TControl-based bands and fixed bands. getTemperatureReading keeps
 * the required order by calling the check first and routing only supported offset-0x50 items to
 * thermal text; everything else goes to the generic reading.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// base for ChipW83627DHG
public abstract class ChipW83627 extends ChipGenericHealth {

    private static Logger logger = LoggerFactory.getLogger(ChipW83627.class);

    /**
     * Results are cached per item key, so each key's hardware check runs at most once for the life
     * of this object.
     */
    protected Map<String, Boolean> cacheIsSupportThermalText = new HashMap<>(); // key: item key, value

    /**
     * This field stays null until a support check succeeds. getThermalTextValue unboxes it, so it
     * relies on isSupportThermalText having returned true first.
     */
    private Boolean mLinearFanSpeedCtrl = null;
    private byte mTControl;
    private byte mTCritical;
    private byte mTCriticalHys;

    public boolean isSupportThermalText(IMonitorItemObject item) throws ChipException {

        logger.debug("cacheIsSupportThermalText= {}", cacheIsSupportThermalText);
        if (cacheIsSupportThermalText.get(item.getKey()) != null)
            return cacheIsSupportThermalText.get(item.getKey());

        // Only the item on the board's core temperature chip can show thermal text. Any other item
        // is cached as false.
        if (item.getChip().getMotherboardObject().getCoreTempChipCode() != item.getChipCode()) {
            cacheIsSupportThermalText.put(item.getKey(), false);
            return cacheIsSupportThermalText.get(item.getKey());
        }

        if (item.getOffset() != 0x50) {
            cacheIsSupportThermalText.put(item.getKey(), false);
            return cacheIsSupportThermalText.get(item.getKey());
        }

        final byte LDN = 0x0C;
        final byte ADDRESS_PORT1 = (byte) 0x2E;
        final byte DATA_PORT1 = (byte) 0x2F;

        final byte GLOBAL_LOGICAL_DEVICE_NUMBER_REG_INDEX = (byte) 0x07;
        final byte VENDOR_ID_REG_LOW_INDEX = (byte) 0xE1;

        final byte[] data = {0x00};

        // The do/while(false) lets any failed step break out to the shared path that caches false.
        do {
            // The sequence writes 0x87 twice to address port 0x2E, selects logical device 0x0C
            // through register 0x07, reads register 0xE1 via data port 0x2F, and then writes 0xAA
            // to the address port. If any call fails, the evaluation stops.
            if (!HWFactory.setDataByte((byte) 4, ADDRESS_PORT1, (byte) 0, (byte) 0x87)
                    || !HWFactory.setDataByte((byte) 4, ADDRESS_PORT1, (byte) 0, (byte) 0x87)
                    || !HWFactory.setDataByte((byte) 4, ADDRESS_PORT1, (byte) 0,
                    GLOBAL_LOGICAL_DEVICE_NUMBER_REG_INDEX)
                    || !HWFactory.setDataByte((byte) 4, DATA_PORT1, (byte) 0, LDN)
                    || !HWFactory.setDataByte((byte) 4, ADDRESS_PORT1, (byte) 0,
                    VENDOR_ID_REG_LOW_INDEX)
                    || !HWFactory.getDataByte((byte) 4, DATA_PORT1, (byte) 0, data)
                    || !HWFactory.setDataByte((byte) 4, ADDRESS_PORT1, (byte) 0, (byte) 0xAA)) {
                logger.debug("Warning! Cat not read LDN 0x0C Reg. 0xE1 to tell if it needs to display CPU thermal text.");
                break;
            }

            if (data[0] == 0x64) {
                // A TControl read of -1 (0xFF) is treated as a failure and the item is cached as
                // false.
                byte TControl = getRawReading(item.getSource(), (byte) 0x02, (byte) 0x04, (byte) 0x5F);
                if (TControl == -1)
                    break;

                mTControl = TControl;

                mTCritical = getRawReading(item.getSource(), (byte) 0x02, (byte) 0x01, (byte) 0x55);
                mTCriticalHys = getRawReading(item.getSource(), (byte) 0x02, (byte) 0x01, (byte) 0x53);
                // A critical minus hysteresis difference of exactly 5 selects the TControl-based
                // bands; any other difference selects the fixed bands. For example, 90 and 85 give
                // the TControl-based bands.
                if (mTCritical - mTCriticalHys == 5)
                    mLinearFanSpeedCtrl = false;
                else
                    mLinearFanSpeedCtrl = true;

                logger.debug("is support thermal text= true;(mLinearFanSpeedCtrl={},mTCritical={},mTCriticalHys={})",
                        mLinearFanSpeedCtrl, mTCritical, mTCriticalHys);

                cacheIsSupportThermalText.put(item.getKey(), true);
                return cacheIsSupportThermalText.get(item.getKey());
            }
        } while (false);

        logger.debug("is support thermal text= false");
        cacheIsSupportThermalText.put(item.getKey(), false);
        return cacheIsSupportThermalText.get(item.getKey());
    }

    protected int getThermalTextValue(IMonitorItemObject item) throws ChipException {

        final byte rawReading = getRawReading(item.getSource(), item.getBusType(), item.getSlave(),
                (byte) item.getOffset());
        // The raw value is a signed byte, so 0x80-0xFF are negative. These, along with 0x7F and 0,
        // all give NA.
        if (rawReading == (byte) 0x7F || 0 != (rawReading & (byte) 0x80) || 0 == rawReading)
            return ThermalTextEnum.NA.getIndex();

        final int highRawReading = getTemperatureHighLimit(item);

        if (logger.isTraceEnabled()) {
            logger.trace("mLinearFanSpeedCtrl={}", mLinearFanSpeedCtrl);
            logger.trace("mTControl={}", mTControl);
            logger.trace("mTCritical={}", mTCritical);
            logger.trace("mTCriticalHys={}", mTCriticalHys);
            logger.trace("rawReading={}", rawReading);
            logger.trace("highRawReading={}", highRawReading);
        }

        // Anything above the high limit is OVERHEAT, whichever band scheme applies.
        if (rawReading > highRawReading) {
            return ThermalTextEnum.OVERHEAT.getIndex();
        }

        if (!mLinearFanSpeedCtrl) {
            // With TControl 20 the bands are: up to 70 LOW, 71-80 MEDIUM, and above 80 HIGH.
            if (rawReading <= (100 - mTControl - 10)) {
                return ThermalTextEnum.LOW.getIndex();
            }

            if (rawReading > (100 - mTControl - 10) && rawReading <= (100 - mTControl)) {
                return ThermalTextEnum.MEDIUM.getIndex();
            }

            if (rawReading > (100 - mTControl)) {
                return ThermalTextEnum.HIGH.getIndex();
            }
        } else {
            // These fixed bands apply: up to 70 LOW, 71-85 MEDIUM, and anything else up to the
            // high limit HIGH.
            if (rawReading <= 70) {
                return ThermalTextEnum.LOW.getIndex();
            }

            if (rawReading > 70 && rawReading <= 85) {
                return ThermalTextEnum.MEDIUM.getIndex();
            }

            return ThermalTextEnum.HIGH.getIndex();
        }

        return ThermalTextEnum.NA.getIndex();
    }

    public int getTemperatureReading(IMonitorItemObject item) throws ChipException {
        int result = 0;
        // isSupportThermalText is always called first here. This sets the mode and threshold
        // fields before getThermalTextValue reads them.
        if (isSupportThermalText(item) && item.getOffset() == 0x50)
            result = getThermalTextValue(item);
        else
            result = super.getTemperatureReading(item);
        return result;
    }
}
