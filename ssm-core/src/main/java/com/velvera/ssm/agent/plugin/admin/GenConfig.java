/*
 * Builds the JSON configuration for the -H admin path: a host entry describing this machine,
 * followed by service entries collected from plugins. Each public method returns an OK plugin
 * state whose summary is a JSON array shaped like [[hostObject], [serviceArray1, serviceArray2,
 * ...]]. getServiceJsonArray puts a header array with OS and agent version where the host array
 * would go. getHostConfig gathers MAC, OS text, agent version and host templates, and when the
 * IPMI options ask for it, BMC and Node Manager data through processIpmi and retrieveIpv6. Plugins
 * are matched to requested actions by isTargetPluginObject, and a plugin that throws is logged and
 * skipped so the others still contribute.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.Ipv6AddressTypeEnum;
import com.velvera.ssm.ipmi.Ipv6Data;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenConfig {
	private static Logger logger = LoggerFactory.getLogger(GenConfig.class);

	/**
	 * Host entry only: the service part is always an empty array, giving a result such as
	 * [[{...}],[]].
	 */
	public static IPluginState getHostJsonArray(IPluginExecutionContext pec, CheckIPMIOptions checkIPMIOptions, String ip) {
		JSONArray resultJsonArray = new JSONArray();
		JSONArray hostJsonArray = getHostConfig(pec, checkIPMIOptions, ip);
		JSONArray serviceJsonArray = new JSONArray();
		if (null != hostJsonArray) {
			resultJsonArray.add(hostJsonArray);
		}
		resultJsonArray.add(serviceJsonArray);
		return new PluginStateImpl(ExitCodeEnum.OK, resultJsonArray.toString());
	}

	/**
	 * Actions are looped inside plugins, so each plugin is asked once for every requested action
	 * it owns. A null list from a plugin, and null arrays within it, are dropped.
	 */
	public static IPluginState getServiceJsonArray(IPluginExecutionContext pec, String action, String[] actions) {

		List<IPluginObject> plugins = pec.getPlugins();
		JSONArray resultJsonArray = new JSONArray();
		JSONArray serviceJsonArray = new JSONArray();

		resultJsonArray.add(getHeaderConfig(pec));

		for (IPluginObject pluginObj : plugins) {
			try {

				IPlugin plugin = (IPlugin) pluginObj.getClsInstance();

				for (String actionName : actions) {
					if (isTargetPluginObject(pec, actionName, pluginObj)) {
						logger.debug("plugin name = {}", pluginObj.getPluginName());

						List<JSONArray> configArray = plugin.getConfigArray(actionName);
						if (null != configArray) {
							for (JSONArray jsonArray : configArray) {
								if (null != jsonArray) {
									serviceJsonArray.add(jsonArray);
								}
							}
						}
					}
				}

			} catch (Exception e) {
				logger.warn("Plugin can't generate config:{}", pluginObj.getPluginName(), e);
			} catch (Throwable e) {
				logger.warn("Plugin can't generate config:{}", pluginObj.getPluginName(), e);
			}
		}

		resultJsonArray.add(serviceJsonArray);

		return new PluginStateImpl(ExitCodeEnum.OK, resultJsonArray.toString());
	}

	public static IPluginState getAllJsonArray(IPluginExecutionContext pec, CheckIPMIOptions checkIPMIOptions,String ip, String[] actions) {
		List<IPluginObject> plugins = pec.getPlugins();
		JSONArray resultJsonArray = new JSONArray();
		JSONArray hostJsonArray = getHostConfig(pec, checkIPMIOptions, ip);
		JSONArray serviceJsonArray = new JSONArray();

		if (null != hostJsonArray) {
			resultJsonArray.add(hostJsonArray);
		}

		for (IPluginObject pluginObj : plugins) {
			try {
				logger.debug("plugin name = {}", pluginObj.getPluginName());
				IPlugin plugin = (IPlugin) pluginObj.getClsInstance();

				for (String actionName : actions) {
					// ping_host asks for no plugin configuration, since the host entry is already
					// built above, so no action lookup is made for it.
					if ("ping_host".equals(actionName)) {
						continue;
					}
					if (isTargetPluginObject(pec, actionName, pluginObj)) {
						logger.debug("plugin name = {}", pluginObj.getPluginName());

						List<JSONArray> configArray = plugin.getConfigArray(actionName);
						if (null != configArray) {
							for (JSONArray jsonArray : configArray) {
								if (null != jsonArray) {
									serviceJsonArray.add(jsonArray);
								}
							}
						}
					}
				}

			} catch (Exception e) {
				logger.warn("Plugin can't generate config:{}", pluginObj.getPluginName(), e);
			} catch (Throwable ex) {
				logger.warn("Plugin can't generate config:{}", pluginObj.getPluginName(), ex);
			}
		}

		resultJsonArray.add(serviceJsonArray);

		return new PluginStateImpl(ExitCodeEnum.OK, resultJsonArray.toString());
	}

	/**
	 * Without an action list, every plugin is asked for its "ALL" configuration, with no
	 * action-to-plugin matching.
	 */
	public static IPluginState getAllJsonArray(IPluginExecutionContext pec, CheckIPMIOptions checkIPMIOptions,String ip) {

		List<IPluginObject> plugins = pec.getPlugins();
		JSONArray resultJsonArray = new JSONArray();
		JSONArray hostJsonArray = getHostConfig(pec, checkIPMIOptions, ip);
		JSONArray serviceJsonArray = new JSONArray();

		if (null != hostJsonArray) {
			resultJsonArray.add(hostJsonArray);
		}

		for (IPluginObject pluginObj : plugins) {
			try {
				logger.debug("plugin name = {}", pluginObj.getPluginName());
				IPlugin plugin = (IPlugin) pluginObj.getClsInstance();

				List<JSONArray> configArray = plugin.getConfigArray("ALL");
				if (null != configArray) {
					for (JSONArray jsonArray : configArray) {
						if (null != jsonArray) {
							serviceJsonArray.add(jsonArray);
						}
					}
				}
			} catch (Exception e) {
				logger.warn("Plugin can't generate config:{}", pluginObj.getPluginName(), e);
			} catch (Throwable ex) {
				logger.warn("Plugin can't generate config:{}", pluginObj.getPluginName(), ex);
			}
		}

		resultJsonArray.add(serviceJsonArray);

		return new PluginStateImpl(ExitCodeEnum.OK, resultJsonArray.toString());
	}

	private static JSONArray getHeaderConfig(IPluginExecutionContext pec) {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();

		String[] para = { "systeminfo_item", "14" };
		// Runs the systeminfo_item plugin with item 14 and parses its summary for OS text only
		// when it returns OK. The agent version is added either way.
		IPluginState pluginState = AdminUtil.executePlugin(pec, "systeminfo_item", para);
		if (ExitCodeEnum.OK == pluginState.getExitCode()) {
			String osInfo = getOSinfo(pluginState.getSummary());
			jo.put("agent_os_version", osInfo);
		}

		jo.put("agent_version", pec.getAgent().getVersion());

		ja.add(jo);

		return ja;
	}

	private static JSONArray getHostConfig(IPluginExecutionContext pec, CheckIPMIOptions checkIPMIOptions,String ip) {
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();

                try {
                        // The MAC for the given IP is added only when non-empty; an IOException
                        // leaves the field out without affecting the rest of the entry.
                        if(!NetUtils.getMacAddressByIp(ip).isEmpty()) {
                                jo.put("wol_mac_address", NetUtils.getMacAddressByIp(ip));
                        }
                } catch (IOException e) {}

		String[] para = { "systeminfo_item", "14" };
		IPluginState pluginState = AdminUtil.executePlugin(pec, "systeminfo_item", para);
		if (ExitCodeEnum.OK == pluginState.getExitCode()) {
			String osInfo = getOSinfo(pluginState.getSummary());
			jo.put("agent_os_version", osInfo);
		}

		jo.put("agent_version", pec.getAgent().getVersion());

		// use starts as a comma-separated template list such as "agent_managed_host, linux_host",
		// which processIpmi may extend.
		StringBuilder useList = new StringBuilder();
		useList.append("agent_managed_host").append(", ");
		if (PlatformUtil.isLinux()) {
			useList.append("linux_host");
		}else {
			useList.append("windows_host");
		}
		
		jo.put("use", useList.toString());

		if (checkIPMIOptions.isCheckIPMI()) {
			processIpmi(jo, checkIPMIOptions);
		}

		// Context data keyed by the IAcceptorObject class name holds an acceptor name. When it is
		// present, that acceptor's port is published as nrpe_keypair_port.
		Object soipmgr = pec.getData(IAcceptorObject.class.getName());
		if (soipmgr != null) {
			IAcceptorObject acceptorObject = pec.getAgent().getAcceptor((String) soipmgr);
			jo.put("nrpe_keypair_port", acceptorObject.getPort());
		}

		ja.add(jo);

		return ja;
	}

	/**
	 * Mutates the host object in place. IPMI fields are added only when the BMC answers isAlive.
	 * Node Manager fields are added independently when checkNM is set, and an exception there is
	 * logged, leaving out any of those keys not yet written.
	 */
	private static void processIpmi(JSONObject oneHostJsonObj, CheckIPMIOptions checkIPMIOptions) {
	    SsmIPMI ipmiHandler = new SsmIPMI();
	    boolean isAlive = ipmiHandler.isAlive();
	    if (isAlive) {
	    	String ipmiType = IpmiUtil.getFirmwareType();
			String ipmiAddress = IpmiUtil.getIPMIAddress();
			if(ipmiAddress != null && ipmiAddress.equals("0.0.0.0")){
				ipmiAddress = retrieveIpv6(ipmiHandler, ipmiAddress);
			}
			oneHostJsonObj.put("ipmi_address", ipmiAddress);
			String use = (String) oneHostJsonObj.get("use");
			String type = getSSMKVMtype(ipmiType);
			logger.info("IPMI_TYPE = {}", type);
			// Example: "agent_managed_host, linux_host" becomes "agent_managed_host, linux_host,
			// ipmi_host".
			use = use + ", " + type;
			oneHostJsonObj.put("use", use);
			
			String agentOsVersion = (String) oneHostJsonObj.get("agent_os_version");
			// Missing OS text drops the prefix: null gives "IPMI Firmware: " plus the type, while
			// "Linux" gives "Linux, IPMI Firmware: " plus the type.
			agentOsVersion = (agentOsVersion == null ? "" : agentOsVersion + ", ") + "IPMI Firmware: " + ipmiType;
			oneHostJsonObj.put("agent_os_version", agentOsVersion);
			
			// The mac address of IPMI 
			String macAddr = IpmiUtil.getMACAddress();
			oneHostJsonObj.put("ipmi_mac_address", macAddr);
	    }
		
		if (checkIPMIOptions.isCheckNM()) {
			BmcInterfaceConfig bmcInterfaceCfg  = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
		    NodeManagerCommand nmc = new NodeManagerCommand(bmcInterfaceCfg);
		    String strNMVersion;
		    String strPlatFormVersion;
		    NMCapabilitiesBean bean;
		    try {
		    	// All three Node Manager reads happen before any key is written, so a failure in
		    	// any of them adds none of the Node Manager fields.
		    	strNMVersion = nmc.getVersion();
		        strPlatFormVersion = nmc.getVersionType();
		        bean = nmc.getNMCapabilities();
		    
			    oneHostJsonObj.put("use", StringUtil.apendStrings((String) oneHostJsonObj.get("use"), ", ", strPlatFormVersion));
			    oneHostJsonObj.put("agent_os_version",
				    StringUtil.apendStrings((String) oneHostJsonObj.get("agent_os_version"), ", Node Manager Version: ", strNMVersion));
			    oneHostJsonObj.put("max_power_limit", String.valueOf(bean.getMaxPowerLimit()));
			    oneHostJsonObj.put("min_power_limit", String.valueOf(bean.getMinPowerLimit()));
			    // Correction times are divided by 1000 before formatting, while power limits,
			    // report periods and limit type and base are written as returned.
			    oneHostJsonObj.put("max_correction_time", String.valueOf(bean.getMaxCorrectionTime() / 1000));
			    oneHostJsonObj.put("min_correction_time", String.valueOf(bean.getMinCorrectionTime() / 1000));
			    oneHostJsonObj.put("max_report_period", String.valueOf(bean.getMaxStatReportingPeriod()));
			    oneHostJsonObj.put("min_report_period", String.valueOf(bean.getMinStatReportingPeriod()));
			    oneHostJsonObj.put("power_limit_type", String.valueOf(bean.getPowerLimitType()));
			    oneHostJsonObj.put("power_limit_base", String.valueOf(bean.getPowerLimitBase()));
		    } catch (Exception e) {
		    	logger.warn("Generate nm info failure.", e);
		    }
		    
		}

		return;
	}

	/**
	 * Preference order is global, then unique local, then link local, then the first listed
	 * address. A read failure or an empty list returns the given address unchanged.
	 */
	private static String retrieveIpv6(SsmIPMI ipmiHandler, String ipmiAddress) {
		List<Ipv6Data> ipv6List = new ArrayList<Ipv6Data>();
		try{
			ipv6List = ipmiHandler.getIPv6s();
		}catch (Exception e) {
			return ipmiAddress;
		}
		if (ipv6List.isEmpty()) {
			return ipmiAddress;
		}
		Optional<Ipv6Data> globalIpv6 = filterIPv6WithType(ipv6List, Ipv6AddressTypeEnum.GLOBAL);
		if(globalIpv6.isPresent()){
			return globalIpv6.get().getAddress();
		}
		Optional<Ipv6Data> uniqueLocalIpv6 = filterIPv6WithType(ipv6List, Ipv6AddressTypeEnum.UNIQUE_LOCAL);
		if(uniqueLocalIpv6.isPresent()){
			return uniqueLocalIpv6.get().getAddress();
		}
		Optional<Ipv6Data> linkLocalIpv6 = filterIPv6WithType(ipv6List, Ipv6AddressTypeEnum.LINK_LOCAL);
		if(linkLocalIpv6.isPresent()){
			return linkLocalIpv6.get().getAddress();
		}
		return ipv6List.get(0).getAddress();
	}

	private static Optional<Ipv6Data> filterIPv6WithType(List<Ipv6Data> ipv6List, Ipv6AddressTypeEnum addressType) {
		// findAny returns some matching entry, not necessarily the first one in list order.
		return ipv6List.stream().filter(ipv6Data -> ipv6Data.getAddressType() == addressType).findAny();
	}

	/**
	 * Returns "ipmi_host" for every firmware type; the argument is not consulted.
	 */
	private static String getSSMKVMtype(String ipmiType) {
		return "ipmi_host";
	}

	/**
	 * Expects a JSON array whose first element is an object with Caption and CSD Version keys. The
	 * two values are joined by a space and trimmed, so an empty CSD Version leaves just the
	 * caption.
	 */
	private static String getOSinfo(String jsonData) {
		JSONArray ja = (JSONArray) JSONValue.parse(jsonData);
		JSONObject jo = (JSONObject) ja.get(0);

		StringBuilder sb = new StringBuilder();
		sb.append(jo.get("Caption").toString()).append(" ");
		sb.append(jo.get("CSD Version").toString());

		return sb.toString().trim();
	}

	/**
	 * An action unknown to the context matches nothing. Otherwise the plugin that owns the action
	 * is compared with pluginObj by plugin name.
	 */
	private static boolean isTargetPluginObject(IPluginExecutionContext pec, String actionName, IPluginObject pluginObj) {
		IActionObject actionObj = pec.getAction(actionName);
		if (null == actionObj) {
			return false;
		}

		IPluginObject pObj = actionObj.getPlugin();

		return pluginObj.getPluginName().equals(pObj.getPluginName());
	}

}
