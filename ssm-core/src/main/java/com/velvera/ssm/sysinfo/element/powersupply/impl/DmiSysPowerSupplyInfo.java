/*
 * Reads system power supply rows from dmidecode output on Linux. The constructor runs dmidecode
 * once and caches its text in mDmiContent, and getRecords passes that text to execute. execute
 * uses DMITypeInfo to select the DMI type 39 records and builds one row of thirteen values per
 * record. Some values are fetched by SysPowerSupplyEnum keys and others by literal field names. A
 * null cache, left by a missing or silent dmidecode, gives an empty result.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.powersupply.SysPowerSupplyEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiSysPowerSupplyInfo extends AbstractSysPowerSupplyInfo implements ICommandParser {

    private static Logger logger = LoggerFactory.getLogger(DmiSysPowerSupplyInfo.class);
    /**
     * Stays null when dmidecode prints nothing or its output reports the command as not found;
     * execute then returns no rows.
     */
    private String mDmiContent = null;

    public DmiSysPowerSupplyInfo() {
        String outputStr = CommandShell.execute("dmidecode");
        // Keep the output only if dmidecode is available and printed something.
        if (outputStr.equals("") || -1 != outputStr.indexOf("command not found")) {
            return;
        }
        mDmiContent = outputStr;
    }

    public String[][] getRecords() {
        // Works on the output cached at construction, so each instance runs dmidecode only once
        // however often this is called.
        return execute(mDmiContent);
    }

    public String[][] execute(String commandResult) {
        List rcd = new LinkedList();
        if (null == commandResult) {
            return returnResult(rcd);
        }
        // Any exception thrown while parsing is logged, and the rows combined before it are still
        // returned, so a failing record cuts the result short instead of reaching the caller.
        try {
            DMITypeInfo dmiTypeInfoDecoder = new DMITypeInfo(commandResult);
            int dmiDataType = 39;
            String[] records = (null != dmiTypeInfoDecoder) ? dmiTypeInfoDecoder.getDMITypeInfoString(dmiDataType) : null;
            if (null == records || 0 == records.length) {
                return returnResult(rcd);
            }
            for (int k = 0; k < records.length; k++) {
                String unitGroup = dmiTypeInfoDecoder.getValue(records[k], SysPowerSupplyEnum.UNIT_GROUP);
                String location = dmiTypeInfoDecoder.getValue(records[k], SysPowerSupplyEnum.LOCATION);
                // Name, Asset Tag and Revision are looked up by literal field name; the other
                // values use SysPowerSupplyEnum keys.
                String deviceName = dmiTypeInfoDecoder.getValue(records[k], "Name");
                String manufacturer = dmiTypeInfoDecoder.getValue(records[k], SysPowerSupplyEnum.MANUFACTURER);
                String serialNumber = dmiTypeInfoDecoder.getValue(records[k],
                        SysPowerSupplyEnum.SERIAL_NUMBER);
                String assetTag = dmiTypeInfoDecoder.getValue(records[k], "Asset Tag");
                String modelPartNumber = dmiTypeInfoDecoder.getValue(records[k],
                        SysPowerSupplyEnum.MODEL_PART_NUMBER);
                String revision = dmiTypeInfoDecoder.getValue(records[k], "Revision");
                String maxPowerCapacity = dmiTypeInfoDecoder.getValue(records[k],
                        SysPowerSupplyEnum.MAX_POWER_CAPACITY);
                String characteristics = dmiTypeInfoDecoder.getValue(records[k],
                        SysPowerSupplyEnum.CHARACTERISTICS);
                String inputVoltageProbeHandle = dmiTypeInfoDecoder.getValue(records[k],
                        SysPowerSupplyEnum.INPUT_VOLTAGE_PROBE_HANDLE);
                String coolingDeviceHandle = dmiTypeInfoDecoder.getValue(records[k],
                        SysPowerSupplyEnum.COOLING_DEVICE_HANDLE);
                String inputCurrentProbeHandle = dmiTypeInfoDecoder.getValue(records[k],
                        SysPowerSupplyEnum.INPUT_CURRENT_PROBE_HANDLE);

                // Each type 39 record becomes one row of thirteen columns in a fixed order, so
                // inserting or moving a field shifts every later column.
                combineResult(rcd, new String[]{unitGroup, location, deviceName, manufacturer, serialNumber, assetTag,
                    modelPartNumber, revision, maxPowerCapacity, characteristics, inputVoltageProbeHandle, coolingDeviceHandle, inputCurrentProbeHandle});
            }
        } catch (Exception e) {
            logger.error("Fails to get system power supply via dmidecode.", e);
        }
        return returnResult(rcd);
    }

    public String getCommand() {
        return "dmidecode";
    }

    public String getDescription() {
        return "system power supply(dmidecode) parser on Linux(RehHat and Suse) platform";
    }
}
