/*
 * Builds network adapter records on Linux by combining several commands. A PCI slot listing gives
 * each adapter's slot ID and description, a per-slot lookup maps slot IDs to interface names, and
 * ip addr output, or ifcfg output when that yields nothing, gives addresses per interface.
 * getRecords must load the slot map first, because execute and the name lookup both iterate it.
 * Command outputs and the slot-name map are cached through the parent's content providers. The OS
 * type, parsed once at class load from CatEtcIssueCmd output, chooses how address output is
 * parsed.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatEtcIssueCmd;
import com.velvera.ssm.sysinfo.command.impl.FindAdapterSpeedCmd;
import com.velvera.ssm.sysinfo.command.impl.FindNetDeviceNameCmd;
import com.velvera.ssm.sysinfo.command.impl.IfcfgCmd;
import com.velvera.ssm.sysinfo.command.impl.IpAddrCmd;
import com.velvera.ssm.sysinfo.command.impl.NetworkAdapterSlotCmd;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxNetworkAdapterInfo extends AbstractNetworkAdapterInfo {

	private static Logger logger = LoggerFactory
			.getLogger(LinuxNetworkAdapterInfo.class);

	public static final String CONST_PCI_SLOT = "PciSlot";
	public static final String CONST_IF_CFG = "IfCfg";
	public static final String CONST_IP_ADDR = "IpAddr";
	public static final String CONST_SLOT_NAME = "SlotName";

	/**
	 * Slot ID to description; replaced on each getRecords call and read by execute and
	 * getSlotNameMap.
	 */
	private Map<String, String> mSlotNDespMap = new HashMap<String, String>();
	/**
	 * Static and shared by all instances; RHEL holds only until the static block assigns the
	 * parsed type.
	 */
	private static OSTypeEnum mOsType = OSTypeEnum.RHEL;

	static {
		ICommand catCmd = new CatEtcIssueCmd();
		mOsType = OSTypeEnum.parseType((String) catCmd
				.parse(catCmd.execute()));
	}

	@Override
	public String[][] getRecords() {
		String[][] networkAdapterConfiguration = new String[0][];
		// Any exception from the commands or parsing is logged, and the result stays an empty
		// array.
		try {
			// Find the slot ID of every adapters
			mSlotNDespMap = getParsedSlotResult();
			networkAdapterConfiguration = execute();
		} catch (Exception e) {
			logger.error("Fails to get network adapter.", e);
		}

		return networkAdapterConfiguration;
	}

	public String getDescription() {

		return "NetworkAdapter parser on Linux(RehHat and Suse) platform";
	}

	private String[][] execute() {
		List<String[]> records = new LinkedList<String[]>();
		// Get command Contents
		Map<String, String> slotNameContent = getSlotNameContent();

		// Rows follow this HashMap's key order, which is unspecified.
		Iterator<String> it = mSlotNDespMap.keySet().iterator();
		Map<String, NetworkAdapter> networkAdapters = getNetworkAdapters();
		logger.debug("get network adapter num: {}",
				networkAdapters);
		while (it.hasNext()) {
			String adapterSlotNum = it.next();
			// Slot ID leads to an interface name, which leads to an adapter; if either lookup
			// misses, the address columns hold fVal("").
			String adapterSlotName = slotNameContent.get(adapterSlotNum);
			NetworkAdapter na = null;
			if(adapterSlotName != null)
				na = networkAdapters.get(adapterSlotName);
			logger.debug("network adapter: {}", na);
			// Twenty-seven columns. Only the description, MAC, IPv4 address and mask, IPv6
			// address, adapter name and speed are filled, and speed is not passed through fVal.
			String[] networkAdapterInfo = { fVal(this.mSlotNDespMap
					.get(adapterSlotNum)), // Adapter Slot Description
					fVal(na != null ? na.getMacAddress() : ""),  // MAC Address
					fVal(na != null ? na.getIpV4Address() : ""), // Ipv4 Address
					fVal(na != null ? na.getIpSubnet() : ""), // IpV4 Mask
					"", // IPv4 Gateway
					"", // IPV4 Network
					"", // DHCP Status
					"", // DHCP Server
					"", // DNS IP 1
					"", // DNS IP 2
					"", // WINS IP 1
					"", // WINS IP 2
					"", // WINS Server
					"", // DHCP Lease obtained
					fVal(na != null ? na.getIpV6Address() : ""), // IPv6 Address
					"", // IPv6 Gateway
					"", // IPv6 Network
					"", // IPv6 Prefix
					"", // IPv6 Scope
					"", // Host Name
					"", // Domain
					"", // WINS Enabled
					fVal(adapterSlotName), // Adapter Name
					adapterSlotName != null ? getAdapterSpeed(adapterSlotName): "", // Speed
					"",
					"",
					"" 
			};

			combineResult(records, networkAdapterInfo);

		}

		return returnResult(records);
	}

	private Map<String, String> getParsedSlotResult() {

		Map<String, String> result = (Map) new NetworkAdapterSlotCmd()
				.parse(this.getSlotContent());

		return result;
	}

	private String getSlotContent() {
		// Already have content?
		String result = (String) this.getContentProvider(CONST_PCI_SLOT);
		if (null != result) {
			// Return it.
			return result;
		}

		// Runs only on a cache miss; the text is stored under CONST_PCI_SLOT, so later calls on
		// this instance reuse it, and getIpAddrContent and getIfCfgContent cache the same way.
		String content = new NetworkAdapterSlotCmd().execute();
		logger.debug("network slot content: {}", content);
		this.addContentProvider(CONST_PCI_SLOT, content);

		return content;
	}

	private Map<String, NetworkAdapter> getNetworkAdapters() {
		// Parses ip addr output first; a null or empty map makes it fall back to parsing ifcfg
		// output.
		Map<String, NetworkAdapter> networkAdapters = this.mOsType.getNetworkAdapters(this
				.getIpAddrContent());
		if(networkAdapters == null || networkAdapters.isEmpty()) {
			networkAdapters = this.mOsType.getNetworkAdapters(this.getIfCfgContent());
		}
		return networkAdapters;
	}
	
	private String getIpAddrContent() {
		// Already have content?
		String result = (String) this.getContentProvider(CONST_IP_ADDR);
		if (null != result) {
			// Return it.
			return result;
		}

		String content = new IpAddrCmd().execute();
		logger.debug("ip addr result: {}", content);
		this.addContentProvider(CONST_IP_ADDR, content);

		return content;
	}

	private String getIfCfgContent() {
		// Already have content?
		String result = (String) this.getContentProvider(CONST_IF_CFG);
		if (null != result) {
			// Return it.
			return result;
		}

		String content = new IfcfgCmd().execute();
		logger.debug("ifcfg result: {}", content);

		this.addContentProvider(CONST_IF_CFG, content);

		return content;
	}

	/**
	 * Map<lspci id, if name>
	 */
	private Map<String, String> getSlotNameContent() {
		// Already have content?
		@SuppressWarnings("unchecked")
		Map<String, String> result = (Map<String, String>) this.getContentProvider(CONST_SLOT_NAME);
		if (null != result) {
			// Return it.
			return result;
		}

		// Built once per instance and then served from the CONST_SLOT_NAME cache.
		result = getSlotNameMap();
		this.addContentProvider(CONST_SLOT_NAME, result);

		return result;
	}
	/**
	 * find all names in the adapter slots via slot IDs (lspci IDs)
	 * @return Map<slot ID, interface name>
	 */
	private Map<String, String> getSlotNameMap() {
		// TreeMap, so entries are sorted by slot ID.
		Map<String, String> slotNameMap = new TreeMap<String, String>();
		Set<String> slotIDs = this.mSlotNDespMap.keySet();
		for (String slotID : slotIDs) {
			logger.debug("network slot found : {}", slotID);
			ICommand command = new FindNetDeviceNameCmd();
			// Runs FindNetDeviceNameCmd once per slot; slots whose lookup parses to null are left
			// out, and execute then finds no name for them.
			command.setArgument("", slotID);
			Object value = command.parse(command.execute());
			if(null == value){
				continue;
			}
			logger.debug("network slot found name : {}", value);
			slotNameMap.put(slotID, (String) value);
		}
		return slotNameMap;
	}
	
	private String getAdapterSpeed(String adapterSlotName) {
		ICommand command = new FindAdapterSpeedCmd();
		String name = adapterSlotName;
		command.setArgument(name);
		Object value = command.parse(command.execute());
		if (value == null) {
			return "";
		} else {
			String speed = (String) value;
			try {
				// For example, "1000Mb/s" becomes 1000 × 1000 × 1000 = 1,000,000,000 bps for
				// convertBps; text that is not a number makes Long.valueOf throw, which is logged
				// and gives "".
				return UnitConverter
						.convertBps(Long.valueOf(speed.replace("Mb/s", "")) 
								* 1000L * 1000L);
			} catch (Exception e) {
				logger.error("Convert network speed unit fail: {}", e);
				return "";
			}
		}
	}
	
	public String getIPAddress() {
		List<String> ips = new ArrayList<String>();
		try {
			// A failure is swallowed and leaves the list empty.
			ips = NetUtils.getLocalNetworkIps();  
		}catch(Exception e) {
		}
		
		String ipStr =  StringUtil.apendStrings(",", ips.toArray(new Object[ips.size()]));
		
		if(!ipStr.isEmpty()){
			// Keeps only the text before the last ',' in the joined string.
			ipStr = ipStr.substring(0,ipStr.lastIndexOf(","));
		}
		
		return ipStr;
	}

	public String getCommand() {
		return "lspci | grep -i Ethernet";
	}
}
