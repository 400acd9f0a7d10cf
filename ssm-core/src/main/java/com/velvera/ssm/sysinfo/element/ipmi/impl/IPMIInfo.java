/*
 * Gathers BMC details (IPMI version, IP, MAC, firmware) plus Node Manager and ME firmware versions
 * and the SMBIOS type 38 base address into one row of text for display. The row's columns follow
 * the order of displayFields. Constructors fix the data sources: injected ones, or a local KCS
 * Node Manager link with the base address read from SMBIOS. getRecords returns no rows when the
 * BMC is not alive; otherwise a failed Node Manager or MAC query leaves only those values null.
 */
package com.velvera.ssm.sysinfo.element.ipmi.impl;

import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.ipmi.IIPMIInfo;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type38;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation class for IPMIInfo 
 */
public class IPMIInfo extends AbstractElementInfo implements IIPMIInfo {

    private static Logger logger = LoggerFactory.getLogger(IPMIInfo.class);
    protected String[][] mData = null;
    /**
     * Per instance: each instance queries through the ones given to its own constructor.
     */
    private SsmIPMI mSsmIpmi = null;
    private NodeManagerCommand mNmc = null;
    /**
     * Resolved once at construction and then reused by every getRecords call; null when no type 38
     * table is found or the lookup throws.
     */
    private String mBaseAddress = null;

    /**
     * Nine labels whose order must match the columns built in getRecords.
     */
    private static String[] displayFields = {
        "IPMI Revision",
        "IPMI IP address",
        "IPMI MAC address",
        "Firmware Type",
        "Firmware Revision",
        "Firmware Build Time",
        "NM Revision",
        "ME FW Version",
        "Base Address",
    };

    /**
     * Constructor
     */
    public IPMIInfo() {
        mSsmIpmi = new SsmIPMI();
        // The default Node Manager client uses the KCS protocol.
        mNmc = new NodeManagerCommand(BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build());
        mBaseAddress = getBaseAddress();
    }
    
    /**
     * Constructor
     * @param ipmi SsmIPMI
     * @param nmc NodeManagerCommand
     */
    public IPMIInfo(SsmIPMI ipmi, NodeManagerCommand nmc) {
        mSsmIpmi = ipmi;
        mNmc = nmc;
        mBaseAddress = getBaseAddress();
    }

    /**
     * Constructor
     * @param ipmi SsmIPMI
     * @param nmc NodeManagerCommand
     * @param baseAddress String
     */
    public IPMIInfo(SsmIPMI ipmi, NodeManagerCommand nmc, String baseAddress) {
        mSsmIpmi = ipmi;
        mNmc = nmc;
        // The SMBIOS lookup is skipped here, and baseAddress is used as given, null included.
        mBaseAddress = baseAddress;
    }

    public String[] getDisplayFields() {
        // toArray builds a new array, so callers cannot change the shared static labels through
        // it.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public String[][] getRecords() {
        List<String[]> list = new ArrayList<String[]>();
        String[] row = null;

        // With no live BMC, a zero-row array is returned and nothing is queried.
        if (!mSsmIpmi.isAlive()) {    	
        	return list.toArray(new String[list.size()][]);
        }
        
        String nmRevision = null;
        String meFwVersion = null;
        
        // Both values share one try: if getVersion throws, getFirmwareVersion is never called and
        // both stay null.
        try {
            nmRevision = mNmc.getVersion();
            meFwVersion = mNmc.getFirmwareVersion();
        } catch (NMException e) {
            logger.warn("Fails to get NM version due to {}", e.getMessage());
        }

        String mac = null;
        try {
            mac = mSsmIpmi.getMac();
        } catch (BMCCommandRequestException e) {
            logger.warn("Fails to get BMC MAC address due to {}", e.getMessage());
        }

        // The sixth column is always an empty string.
        row = new String[] {
            fVal(mSsmIpmi.getIPMIVersion()),
            fVal(mSsmIpmi.getIP()),
            fVal(mac),
            fVal(mSsmIpmi.getFirmwareName()),
            fVal(mSsmIpmi.getFirmwareVer()),
            "", // Firmware Build Time is left empty
            fVal(nmRevision),
            fVal(meFwVersion),
            fVal(mBaseAddress),
        };
        // The list is changed only through combineResult.
        combineResult(list, row);

        return list.toArray(new String[list.size()][]);
    }
    
    private String getBaseAddress() {
    	try {
            // Only the first type 38 table is used; the raw list element is cast to Type38.
            List elementList = 
                    AbstractSmBiosProvider.getInstance().getTablesByType(38);
            if (null == elementList || 0 == elementList.size()){
                return null;
            }
            return ((Type38) elementList.get(0)).getBaseAddressString();
    	} catch (Exception e){
    		logger.error("Fails to get ipmi.", e);
    	}
    	return null;
    }
}
