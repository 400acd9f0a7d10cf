/*
 * Reads power-supply records from the sysinfo factory and turns each row into a block of SNMP
 * lines, indexed from 1. A row's fields at odd indexes 1 to 17 are emitted only when non-empty,
 * and the combined text is sorted through OidUtil. A SysInfoException is logged and the message is
 * built from whatever was gathered.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Power Supply implement class
 */
public class PowerSupplyImpl implements ISNMPPlugin {
    private static Logger logger = LoggerFactory.getLogger(PowerSupplyImpl.class);
    /**
     * Unlike the memory plugin, the column suffixes below carry both dots, so a line's OID is this
     * prefix plus a suffix plus the index; for example, the device name of the second supply is
     * 100.1.14.1.3.2.
     */
    protected static final String PS_OID = "100.1.14.1";
    
    private static final String powerSupplyUnitGroup = ".1.";
    private static final String powerSupplyLocation = ".2.";
    private static final String powerSupplyDeviceName = ".3.";
    private static final String powerSupplyManufacturer = ".4.";
    private static final String powerSupplySerialNumber = ".5.";
    private static final String powerSupplyAssetTagNumber = ".6.";
    private static final String powerSupplyModelPartNumber = ".7.";
    /**
     * The suffixes do not follow declaration order: revision level is column 9 and maximum
     * capacity is column 8.
     */
    private static final String powerSupplyRevisionLevel = ".9.";
    private static final String powerSupplyMaxPowerCapacity = ".8.";

    private static final String INT_TYPE =  ",integer,";
    private static final String STR_TYPE =  ",string,";

    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();

    /**
     * Implement dumpSNMPMessage() method to collect Power Supply information 
     * from hardware to generate SNMP message.
     */
    @Override
    public String dumpSNMPMessage() {
        String result = "";
        String[][] psInfoArray = null;
        try {
            psInfoArray = mSysinfo.getRecords(SysInfoNameEnum.powersupply);
            int psIndex = 1;
            for (String[] psString : psInfoArray) {
                // Each supply's block is appended to the running result.
                result = StringUtil.apendStrings(result,getPowreSupplyResult(psString,psIndex));
                // Advances for every row, including rows that produced no lines.
                psIndex = psIndex + 1;
            }
        } catch (SysInfoException e) {
            // The error is logged, and the lines gathered so far are still sorted and returned.
            logger.error("Failed to get power supply MIB info.", e);
        }

        return OidUtil.toSortedSNMPMessage(result);
    }

    /**
     * Builds one supply's lines; the row needs at least 18 non-null entries, and an all-empty row
     * yields "".
     */
    private String getPowreSupplyResult(String[] psString, int psIndex) {
        String sbuf = "";
        if (!psString[1].isEmpty()) {
            // Typed as integer, but the field's text is copied unchanged.
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplyUnitGroup,psIndex,INT_TYPE,psString[1],"\n");
        }

        if (!psString[3].isEmpty()) {
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplyLocation,psIndex,STR_TYPE,psString[3],"\n");
        }
        if (!psString[5].isEmpty()) {
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplyDeviceName,psIndex,STR_TYPE,psString[5],"\n");
        }

        if (!psString[7].isEmpty()) {
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplyManufacturer,psIndex,STR_TYPE,psString[7],"\n");
        }

        if (!psString[9].isEmpty()) {
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplySerialNumber,psIndex,STR_TYPE,psString[9],"\n");
        }
        if (!psString[11].isEmpty()) {
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplyAssetTagNumber,psIndex,STR_TYPE,psString[11],"\n");
        }
        if (!psString[13].isEmpty()) {
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplyModelPartNumber,psIndex,STR_TYPE,psString[13],"\n");
        }
        if (!psString[15].isEmpty()) {
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplyRevisionLevel ,psIndex,STR_TYPE,psString[15],"\n");
        }
        if (!psString[17].isEmpty()) {
            // Maximum power capacity is sent as a string, not an integer.
            sbuf = StringUtil.apendStrings(sbuf,PS_OID,powerSupplyMaxPowerCapacity,psIndex,STR_TYPE,psString[17],"\n");
        }
        return sbuf;
    }
    
    
    /**
     * Package-private, so only code in this package can substitute the record source.
     */
    void setSysinfo(ISysInfoFactory sysinfo) {
        this.mSysinfo = sysinfo;
    }
}
