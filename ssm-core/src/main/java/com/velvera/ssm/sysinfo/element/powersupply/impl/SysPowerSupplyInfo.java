package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type39;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get power supply information by SMBIOS.
 *
 */
public class SysPowerSupplyInfo extends AbstractSysPowerSupplyInfo {
    /** Get logger instance. */
    private static Logger logger = LoggerFactory.getLogger(SysPowerSupplyInfo.class);

    /**
     * Constructor.
     *
     * @param aSysInfoSupport An object of {@code SysInfoSupport}
     */
    public SysPowerSupplyInfo(ISysInfoSupport aSysInfoSupport) {
        // Only the support object is set here. getRecords returns an empty result whenever
        // containsNullObject() reports true, so nothing in this constructor has to prepare the
        // inherited fields.
        mSysInfoSupport = aSysInfoSupport;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        if (containsNullObject()) {
            return returnResult(result);
        }
        try {
            // gets all System Power Supply
            ISmBiosProvider smBiosProvider = mSmBiosProvider;
            // Type 39 is the SMBIOS System Power Supply structure, and every table returned is
            // cast to Type39 below.
            List<ISmBiosTable> dmiType39 = smBiosProvider.getTablesByType(39);
            // Having no type 39 tables is logged as a warning and gives an empty result, not an
            // error.
            if (dmiType39.size() == 0) {
                logger.warn("Fails to get System Power Supply.");
                return returnResult(result);
            }

            for (int i = 0; i < dmiType39.size(); i++) {
                Type39 type39 = (Type39)dmiType39.get(i);
                // Power supplies whose name is not available according to SensorNameUtil are
                // skipped, so there can be fewer rows than tables. A missing or "N/A" name is
                // checked as an empty string.
                if (!SensorNameUtil.isDeviceAvailable(getDevcieName(type39))) {
                    continue;
                }
                // Columns 9 to 12 show the 16-bit field as uppercase hex of the two bytes from
                // shortToByteArray. Columns 13 and 14 are always "" and "0".
                String[] values = new String[] {
                    // Power Supply iterNum:0
                    fVal(Byte.valueOf(type39.getPowerUnitGroup()).toString()),
                    // Power Supply iterNum:1
                    fVal(type39.getLocation()),
                    // Power Supply iterNum:2
                    fVal(getDevcieName(type39)),
                    // Power Supply iterNum:3
                    fVal(type39.getManufacturer()),
                    // Power Supply iterNum:4
                    fVal(type39.getSerialNumber()),
                    // Power Supply iterNum:5
                    fVal(type39.getAssetTagNumber()),
                    // Power Supply iterNum:6
                    fVal(type39.getModelPartNumber()),
                    // Power Supply iterNum:7
                    fVal(type39.getRevisionLevel()),
                    // Power Supply iterNum:8
                    fVal(maxPowerCapacity(type39.getMaxPowerCapacity())),
                    // Power Supply iterNum:9
                    fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getPowerSupplyCharacteristics()))
                        .toUpperCase(Locale.ENGLISH)),
                    // Power Supply iterNum:10
                    fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getInputVoltageProbeHandle()))
                        .toUpperCase(Locale.ENGLISH)),
                    // Power Supply iterNum:11
                    fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getCoolingDeviceHandle()))
                        .toUpperCase(Locale.ENGLISH)),
                    // Power Supply iterNum:12
                    fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getInputCurrentProbeHandle()))
                        .toUpperCase(Locale.ENGLISH)),
                    // Power Supply iterNum:13
                    "",
                    // Power Supply iterNum:14
                    "0"
                };
                combineResult(result, values);
            }
        } catch (Exception e) {
            // An exception stops the loop but keeps the rows already added, and those rows are
            // still returned.
            logger.error("Fails to get System Power Supply.", e);
        }

        return returnResult(result);
    }

    /**
     * Gets name of the device.
     *
     * @param type39 SMBIOS type 39 table
     * @return the device name, or an empty string if it is missing or "N/A"
     */
    private String getDevcieName(Type39 type39) {
        String deviceName = type39.getDeviceName();
        // "N/A" is treated the same as a missing name. The comparison is case-sensitive.
        if (deviceName == null || deviceName.compareTo("N/A") == 0) {
            deviceName = "";
        }

        return deviceName;
    }

    /**
     * Gets the maximum power supply capacity.
     *
     * @param maxPowerCapacity
     *            Maximum power supply capacity obtained from {@code Type39} object
     *
     * @return An instance of {@code String}, maximum power supply capacity
     */
    private String maxPowerCapacity(int maxPowerCapacity) {
        // The converter receives the capacity as uppercase hex text of the two bytes from
        // shortToByteArray, not as a number.
        String tmp = Hex.encodeHexString(Converter.shortToByteArray(maxPowerCapacity)).toUpperCase(Locale.ENGLISH);
        return Converter.byteToMaxPowerCapacity(tmp);
    }
}
