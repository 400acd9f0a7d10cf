/*
 * Turns each computersystem record from the system-info factory into SNMP string lines under
 * SYSTEM_OID, numbering records from 1, and returns them through OidUtil.toSortedSNMPMessage.
 * There is no integer index column: suffix .1. carries obj[1] as a string. A SysInfoException from
 * the lookup is logged, and the sorted empty text is returned.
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

public class ComputerSystemImpl implements ISNMPPlugin {

    private static Logger logger = LoggerFactory.getLogger(ComputerSystemImpl.class);
    /**
     * For example, the first record's model (obj[9]) becomes 100.1.16.1.3.1,string,value.
     */
    protected static final String SYSTEM_OID = "100.1.16.1";

    private static final String SYSTEM_NAME = ".1.";
    private static final String SYSTEM_MANUFACTURER = ".2.";
    private static final String SYSTEM_MODEL = ".3.";
    private static final String SYSTEM_BOOTUPSTATE = ".4.";
    private static final String SYSTEM_UUID = ".5.";
    private static final String SYSTEM_SERIALNUMBER = ".6.";
    private static final String SYSTEM_VERSION = ".7.";
    private static final String SYSTEM_SKUNUMBER = ".8.";
    private static final String SYSTEM_FAMILY = ".9.";

    private static final String STR_TYPE = ",string,";

    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();
    
    @Override
    public String dumpSNMPMessage() {
    	// Appended to every OID of the current record; it is incremented after each record, so the
    	// second record's lines end in 2.
    	int status_id = 1;
    	
        String result = "";

        String[][] mibInfo = null;

        try {
        	mibInfo = mSysinfo.getRecords(SysInfoNameEnum.computersystem);	
        	
			for (String[] obj : mibInfo) {
				result = StringUtil.apendStrings(result, getComputerSystemResult(obj, status_id));	
				status_id++;
			}
        } catch (SysInfoException ex) {
            logger.error("Failed to get computer system MIB info.", ex);
        }
        return OidUtil.toSortedSNMPMessage(result);
    }

	/**
	 * Maps obj[1], 7, 9, 15, 25, 31, 29, 33 and 35 to suffixes .1. through .9. The serial (31) is
	 * emitted before the version (29), which only changes line order before sorting. Empty columns
	 * add nothing, and reading obj[35] means each record needs at least 36 entries.
	 */
	private String getComputerSystemResult(String[] obj, int status_id) {
		
		String res = "";
		
		if (!obj[1].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_NAME, status_id, STR_TYPE,
					obj[1], "\n");
		}
		if (!obj[7].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_MANUFACTURER, status_id, STR_TYPE,
					obj[7], "\n");
		}
		if (!obj[9].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_MODEL, status_id, STR_TYPE,
					obj[9], "\n");
		}
		if (!obj[15].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_BOOTUPSTATE, status_id, STR_TYPE,
					obj[15], "\n");
		}
		if (!obj[25].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_UUID, status_id, STR_TYPE,
					obj[25], "\n");
		}
		if (!obj[31].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_SERIALNUMBER, status_id, STR_TYPE,
					obj[31], "\n");
		}
		if (!obj[29].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_VERSION, status_id, STR_TYPE,
					obj[29], "\n");
		}
		if (!obj[33].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_SKUNUMBER, status_id, STR_TYPE,
					obj[33], "\n");
		}
		if (!obj[35].isEmpty()) {
			res = StringUtil.apendStrings(res, SYSTEM_OID, SYSTEM_FAMILY, status_id, STR_TYPE,
					obj[35], "\n");
		}
		
		return res;
	}

	/**
	 * Replaces the factory read by the next dumpSNMPMessage call; ChassisImpl reads column 33 of
	 * the same computersystem source for its SKU.
	 */
	void setSysinfo(ISysInfoFactory sysinfo) {
		mSysinfo = sysinfo;
	}
    
}
