/*
 * Builds SNMP text lines for each BMC record that the system-info factory returns for the ipmi
 * source, and passes the joined text to OidUtil.toSortedSNMPMessage. dumpSNMPMessage walks the
 * records in order and numbers them from 1. getBmcResult turns one record into lines of the form
 * BMC_OID + column suffix + record number + type tag + value. collectIpv6Address folds up to five
 * address/prefix pairs into one comma-separated value. If getRecords throws SysInfoException, the
 * error is logged and the empty text is still sorted and returned.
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

public class BMCImpl implements ISNMPPlugin {

    private static Logger logger = LoggerFactory.getLogger(BMCImpl.class);
    /**
     * Base OID that each column suffix and the 1-based record number are appended to; for example,
     * the first BMC's IPv4 address goes under 100.1.13.1.2.1.
     */
    protected static final String BMC_OID = "100.1.13.1";

    private static final String bmcIndex = ".1.";
    private static final String bmcIPv4Address = ".2.";
    private static final String bmcIPv6Address = ".3.";
    private static final String bmcMacAddress = ".4.";
    private static final String bmcIPMIRevision = ".5.";
    private static final String bmcFirmwareType = ".6.";
    private static final String bmcVersion = ".7.";
    private static final String bmcNMRevision = ".8.";
    private static final String bmcMEFWVersion = ".9.";
    private static final String bmcKCSBaseAddress = ".10.";
    private static final String bmcMotherboardCPLDVersion = ".11.";

    /**
     * Type tags placed between OID and value, giving lines such as 100.1.13.1.1.1,integer,1 for
     * the first record's index.
     */
    private static final String INT_TYPE = ",integer,";
    private static final String STR_TYPE = ",string,";

    /**
     * Defaults to the platform factory; the package-private setSysinfo replaces it, and
     * dumpSNMPMessage reads it afresh on each call.
     */
    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();
    
    @Override
    public String dumpSNMPMessage() {

    	// Row number shared by every line of one record; it advances once per record, so all of
    	// the n-th record's OIDs end in n.
    	int status_id = 1;
    	
        String result = "";

        String[][] mibInfo = null;

        try {
			mibInfo = mSysinfo.getRecords(SysInfoNameEnum.ipmi);
			
			for (String[] obj : mibInfo) {
            	result = StringUtil.apendStrings(result, getBmcResult(obj, status_id));
				status_id++;
			}

        } catch (SysInfoException ex) {
            logger.error("Failed to get BMC MIB info.", ex);
        }
        // Lines reach the sorter grouped by record (record 1's columns, then record 2's), not by
        // column.
        return OidUtil.toSortedSNMPMessage(result);
    }

    /**
     * Reads five pairs at indexes 25/27, 29/31, 33/35, 37/39 and 41/43, keeps each pair whose
     * address is non-empty as address/prefix, and joins them with commas. The record needs at
     * least 42 entries, and 44 when the fifth address is filled.
     */
    private String collectIpv6Address(String[] obj) {

    	String ipv6 = "";
		if(!obj[25].isEmpty()) {
			ipv6 = StringUtil.apendStrings(ipv6, obj[25], "/", obj[27]);
		}
		if(!obj[29].isEmpty()) {
			ipv6 = StringUtil.apendStrings(ipv6, ",", obj[29], "/", obj[31]);
		}
		if(!obj[33].isEmpty()) {
			ipv6 = StringUtil.apendStrings(ipv6, ",", obj[33], "/", obj[35]);
		}		
		if(!obj[37].isEmpty()) {
			ipv6 = StringUtil.apendStrings(ipv6, ",", obj[37], "/", obj[39]);
		}
		if(!obj[41].isEmpty()) {
			ipv6 = StringUtil.apendStrings(ipv6, ",", obj[41], "/", obj[43]);
		}		
		
		// Only a leading comma appears, and only when the first slot is empty but a later one is
		// filled: with just 33/35 set the text is ",a/64", which becomes "a/64".
		if(ipv6.startsWith(",")) {
			ipv6 = ipv6.substring(1);
		}
		// getBmcResult adds no line end after the IPv6 value, so this newline ends that line. It
		// is added only when any slot is filled.
		if(!ipv6.isEmpty())	{
			ipv6 = StringUtil.apendStrings(ipv6, "\n");
		}
		
		logger.error("ipv6:{}",ipv6);
		
		return ipv6;
    	
    }

	/**
	 * Emits one line per non-empty column, so an all-empty record adds nothing. The index line is
	 * keyed on obj[1], the same column as the IPMI revision, so a record with no revision also
	 * gets no index line. The record needs at least 22 entries for the columns read here.
	 */
	private String getBmcResult(String[] obj, int status_id) {

		String res = "";

		if (!obj[1].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcIndex, status_id, INT_TYPE,
					status_id, "\n");
		}
		if (!obj[1].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcIPMIRevision, status_id, STR_TYPE,
					obj[1], "\n");
		}
		if (!obj[3].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcIPv4Address, status_id, STR_TYPE,
					obj[3], "\n");
		}
		if (!obj[5].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcMacAddress, status_id, STR_TYPE,
					obj[5], "\n");
		}
		if (!obj[7].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcFirmwareType, status_id, STR_TYPE,
					obj[7], "\n");
		}
		if (!obj[9].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcVersion, status_id, STR_TYPE,
					obj[9], "\n");
		}
		if (!obj[13].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcNMRevision, status_id, STR_TYPE,
					obj[13], "\n");
		}
		if (!obj[15].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcMEFWVersion, status_id, STR_TYPE,
					obj[15], "\n");
		}
		if (!obj[17].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcKCSBaseAddress, status_id, STR_TYPE,
					obj[17], "\n");
		}
		if (!obj[21].isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcMotherboardCPLDVersion, status_id, STR_TYPE,
					obj[21], "\n");
		}
		
		// The IPv6 line is written last for each record and only when at least one slot is filled;
		// its value can hold several pairs, such as a/64,b/64.
		String ipv6Msg = collectIpv6Address(obj);
		if (!ipv6Msg.isEmpty()) {
			res = StringUtil.apendStrings(res, BMC_OID, bmcIPv6Address, status_id, STR_TYPE,
					ipv6Msg);
		}
		
		return res;

	}
	
	/**
	 * Package-private hook to swap the data source; it must be called before dumpSNMPMessage to
	 * take effect.
	 */
	void setSysinfo(ISysInfoFactory sysinfo) {
		mSysinfo = sysinfo;
	}

}
