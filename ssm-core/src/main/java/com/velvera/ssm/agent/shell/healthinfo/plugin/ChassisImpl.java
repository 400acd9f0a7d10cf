/*
 * Produces SNMP text lines for each chassis record from the system-info factory, numbering records
 * from 1 and passing the joined text to OidUtil.toSortedSNMPMessage. dumpSNMPMessage fetches the
 * chassis records and the computersystem records up front. getChassisResult maps selected chassis
 * columns to suffixes under CHASSIS_OID and takes the SKU from the first computersystem record. If
 * either lookup throws SysInfoException, the error is logged and the sorted empty text is
 * returned.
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

public class ChassisImpl implements ISNMPPlugin {

    private static Logger logger = LoggerFactory.getLogger(ChassisImpl.class);
    /**
     * Lines take the form CHASSIS_OID + suffix + record number + type tag + value; for example,
     * the first chassis's manufacturer is 100.1.15.1.2.1,string,value.
     */
    protected static final String CHASSIS_OID = "100.1.15.1";

    private static final String CHASSIS_INDEX = ".1.";
    private static final String CHASSIS_MANUFACTURER = ".2.";
    private static final String CHASSIS_SERIALNUMBER = ".3.";
    private static final String CHASSIS_ASSETTAG = ".4.";
    private static final String CHASSIS_VERSION = ".5.";
    private static final String CHASSIS_LOCKPRESENT = ".6.";
    private static final String CHASSIS_TYPE = ".7.";
    private static final String CHASSIS_OEM_DEFINEDVALUE = ".8.";
    private static final String CHASSIS_SKUNUMBER = ".9.";

    private static final String INT_TYPE = ",integer,";
    private static final String STR_TYPE = ",string,";

    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();
    
    @Override
    public String dumpSNMPMessage() {
    	
    	// Record number used in every OID of one chassis record; it is incremented after each
    	// record.
    	int status_id = 1;
    	
        String result = "";

        String[][] mibInfo = null;
        String[][] mibInfoComputerSystem = null;

        try {
        	mibInfo = mSysinfo.getRecords(SysInfoNameEnum.chassis);
        	// Fetched once before the loop, so every chassis record reads the same computersystem
        	// data.
        	mibInfoComputerSystem = mSysinfo.getRecords(SysInfoNameEnum.computersystem);

			for (String[] obj : mibInfo) {
				result = StringUtil.apendStrings(result, getChassisResult(obj, mibInfoComputerSystem, status_id));
				status_id++;
			}
			
        } catch (SysInfoException ex) {
            logger.error("Failed to get chassis MIB info.", ex);
        }
        return OidUtil.toSortedSNMPMessage(result);
    }

    /**
     * Maps obj[3] to version, obj[5] to manufacturer, obj[7] to lock present, obj[13] to serial,
     * obj[15] to asset tag, obj[19] to type and obj[21] to the OEM value; an empty column produces
     * no line. The index line is tied to obj[3], so it appears only when a version is present.
     */
    private String getChassisResult(String[] obj, String[][] mibInfoComputerSystem, int status_id) {

        String res = "";

		if (!obj[3].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_INDEX, status_id, INT_TYPE,
					status_id, "\n");
		}
		if (!obj[3].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_VERSION, status_id, STR_TYPE,
					obj[3], "\n");
		}
		if (!obj[5].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_MANUFACTURER, status_id, STR_TYPE,
					obj[5], "\n");
		}
		if (!obj[7].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_LOCKPRESENT, status_id, STR_TYPE,
					obj[7], "\n");
		}
		if (!obj[13].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_SERIALNUMBER, status_id, STR_TYPE,
					obj[13], "\n");
		}
		if (!obj[15].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_ASSETTAG, status_id, STR_TYPE,
					obj[15], "\n");
		}
		if (!obj[19].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_TYPE, status_id, STR_TYPE,
					obj[19], "\n");
		}
		if (!obj[21].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_OEM_DEFINEDVALUE, status_id, STR_TYPE,
					obj[21], "\n");
		}
		// The SKU always comes from row 0, column 33 of the computersystem records. With two
		// chassis, both get the same value, under 100.1.15.1.9.1 and 100.1.15.1.9.2. An empty
		// computersystem result throws ArrayIndexOutOfBoundsException here, which dumpSNMPMessage
		// does not catch.
		if (!mibInfoComputerSystem[0][33].isEmpty()) {
			res = StringUtil.apendStrings(res, CHASSIS_OID, CHASSIS_SKUNUMBER, status_id, STR_TYPE,
					mibInfoComputerSystem[0][33], "\n");
		}
        
        return res;
    }
    
	/**
	 * Replaces the factory that the next dumpSNMPMessage call uses for both lookups.
	 */
	void setSysinfo(ISysInfoFactory sysinfo) {
		mSysinfo = sysinfo;
	}
    
}
