/*
 * Builds one IPMI information row from the BMC's IPMI data, the node manager versions, the LAN IP
 * and MAC, and the SMBIOS IPMI base address. The constructors either create a KCS node manager
 * command and a new SsmIPMI or take injected ones. Each constructor sets the base address once,
 * either from SMBIOS or from the value passed in. createValues returns null when IPMI is not
 * alive. Otherwise node manager and LAN failures are only logged, so the row is still returned
 * with those fields left null or empty.
 */
package com.velvera.ssm.sysinfo.element.ipmi.impl;

import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type38;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMIInfoSD5Impl extends AstractIPMIInfoImpl
{
    private static Logger logger = LoggerFactory
	    .getLogger(IPMIInfoSD5Impl.class);

    /**
     * The IPMI and node manager objects used by this instance.
     */
    private SsmIPMI mSsmIpmi = null;

    private NodeManagerCommand mNmc = null;
    
    /**
     * SMBIOS type 38 base address fixed at construction. It stays null when the table is absent or
     * the lookup fails, and it is passed through fVal like the other fields.
     */
    private String mBaseAddress = null;

    public IPMIInfoSD5Impl()
    {
	mSsmIpmi = new SsmIPMI();
	// The default node manager talks to the BMC over the KCS protocol.
	mNmc = new NodeManagerCommand(BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build());
	
	mBaseAddress = getBaseAddress();
    }

    public IPMIInfoSD5Impl(SsmIPMI ssmIpmi, NodeManagerCommand nmc)
    {
	mSsmIpmi = ssmIpmi;
	mNmc = nmc;
	
	mBaseAddress = getBaseAddress();
    }
    
    /**
     * Skips the SMBIOS lookup and uses the given base address as is, even when it is null.
     */
    public IPMIInfoSD5Impl(SsmIPMI ssmIpmi, NodeManagerCommand nmc, String baseAddress)
    {
	mSsmIpmi = ssmIpmi;
	mNmc = nmc;
	
	mBaseAddress = baseAddress;
    }

    /**
     * Get the IPMI base address from the SMBIOS type 38 table
     * @return base address of ipmi
     */
    private String getBaseAddress(){
	String baseAddress = null;
	
	try{
	    SystemSmBiosProvider mSysProvider = SystemSmBiosProvider.getInstance();
	    List<?> ipmiList = mSysProvider.getTablesByType(38);
	    
	    // Only the first type 38 table is used. A null or empty list leaves the address null.
	    if(null != ipmiList && 0 != ipmiList.size()){
		baseAddress = ((Type38) ipmiList.get(0)).getBaseAddressString();
	    }
	    
	}catch (Exception e) {
	    logger.error("Fails to get ipmi.", e);
	}
	
	return baseAddress;
    }
    
    @Override
    protected String[] createValues()
    {
	// A dead IPMI connection yields null instead of a row, before any node manager or LAN query is
	// made.
	if (!mSsmIpmi.isAlive()) {
	    return null;
	}
	
	String nmVersion = null;
	String nmFirmwareVersion = null;
	// Both versions are read in one try block, so if getVersion throws, the firmware version stays
	// null as well.
	try {
	    nmVersion = mNmc.getVersion();
	    nmFirmwareVersion = mNmc.getFirmwareVersion();
	}catch(NMException e){
	    logger.warn("Fails to get NM version due to {}", e.getMessage());
	}

	// Get LAN configuration
	String ip = "";
	String mac = "";
	// If getIP succeeds and getMac throws, the IP is kept and the MAC stays empty.
	try {
	    LanConfiguration config = mSsmIpmi.getLanConfiguration(new LanConfigurationEnum[] { LanConfigurationEnum.IP, LanConfigurationEnum.MAC });

	    ip =  config.getIP();
	    mac =  config.getMac();
	} catch (Exception e) {
	    logger.error("Failed to get LAN configuration due to {}", e);
	}
	
	// Eleven positional fields. The sixth, tenth and eleventh are always empty, and reordering any
	// entry shifts every column after it.
	return new String[] { fVal(mSsmIpmi.getIPMIVersion()), 
		fVal(ip), 
		fVal(mac), 
		fVal(mSsmIpmi.getFirmwareName()),
		fVal(mSsmIpmi.getFirmwareVer()),
		"",
		fVal(nmVersion),
		fVal(nmFirmwareVersion),
		fVal(mBaseAddress),
		"",
		"", 
		};
    }
}
