/*
 * Builds JSON configuration documents from the agent's plugins: host properties, service
 * definitions, or both. Each public method returns an OK plugin state whose summary is a JSON
 * array. The first element describes the host: a header for the service-only form, or the host
 * configuration for the others. The last element holds every service array that the chosen plugins
 * return. The host configuration comes from getHostConfig, which runs the systeminfo_item plugin
 * and, when asked, fills in IPMI and Node Manager fields through processIpmi.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.ipmi.IpmiUtil;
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
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenConfig {
    private static Logger logger = LoggerFactory.getLogger(GenConfig.class);

    @SuppressWarnings("unchecked")
    public static IPluginState getHostJsonArray(IPluginExecutionContext pec, CheckIPMIOptions ipmiOptions, String host) {

        // The result takes the shape [[hostObject], []]: the host array first, then an empty
        // service array, so consumers always see two elements.
        JSONArray out = new JSONArray();
        JSONArray jsa = getHostConfig(pec, ipmiOptions, host);
        if (null != jsa) {
            out.add(jsa);
        }
        out.add(new JSONArray());
        return new PluginStateImpl(ExitCodeEnum.OK, out.toString());
    }

    @SuppressWarnings("unchecked")
    public static IPluginState getServiceJsonArray(IPluginExecutionContext pec, String host, String[] args) {
        List<IPluginObject> pluginObjectList = pec.getPlugins();
        JSONArray out = new JSONArray();
        JSONArray jsa1 = new JSONArray();
        // Unlike the other builders, the first element here is only a header with the OS and agent
        // versions, not the full host configuration.
        out.add(getHeaderConfig(pec));
        for (IPluginObject pluginObject : pluginObjectList) {
            try {
                IPlugin cln = (IPlugin) pluginObject.getClsInstance();
                for (String arg : args) {
                    // A plugin is asked only for the args whose action belongs to it. One plugin
                    // that owns several listed actions is called once per action.
                    if (isTargetPluginObject(pec, arg, pluginObject)) {
                        logger.debug("plugin name = {}", pluginObject.getPluginName());
                        // Null lists and null entries are skipped. Every non-null array is added
                        // as its own element of the service array.
                        List<JSONArray> joList = cln.getConfigArray(arg);
                        if (null != joList) {
                            for (JSONArray jso : joList) {
                                if (null != jso) {
                                    jsa1.add(jso);
                                }
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName(), e);
            } catch (final Throwable t) {
                logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName(), t);
            }
        }
        out.add(jsa1);
        return new PluginStateImpl(ExitCodeEnum.OK, out.toString());
    }

    @SuppressWarnings("unchecked")
    public static IPluginState getAllJsonArray(IPluginExecutionContext pec, CheckIPMIOptions ipmiOptions, String host,
            String[] args) {
        List<IPluginObject> pluginObjectList = pec.getPlugins();
        JSONArray out = new JSONArray();
        JSONArray jsa = getHostConfig(pec, ipmiOptions, host);
        JSONArray jsa1 = new JSONArray();
        if (null != jsa) {
            out.add(jsa);
        }
        for (IPluginObject pluginObject : pluginObjectList) {
            try {
                logger.debug("plugin name = {}", pluginObject.getPluginName());
                IPlugin cln = (IPlugin) pluginObject.getClsInstance();
                for (String arg : args) {
                    // The host entry comes from getHostConfig, so a "ping_host" argument is left
                    // out of the per-plugin service lookup.
                    if (!"ping_host".equals(arg)) {
                        if (isTargetPluginObject(pec, arg, pluginObject)) {
                            logger.debug("plugin name = {}", pluginObject.getPluginName());
                            List<JSONArray> joList = cln.getConfigArray(arg);
                            if (null != joList) {
                                for (JSONArray jso : joList) {
                                    if (null != jso) {
                                        jsa1.add(jso);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName(), e);
            } catch (final Throwable t) {
                logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName(), t);
            }
        }
        out.add(jsa1);
        return new PluginStateImpl(ExitCodeEnum.OK, out.toString());
    }

    @SuppressWarnings("unchecked")
    public static IPluginState getAllJsonArray(IPluginExecutionContext pec, CheckIPMIOptions ipmiOptions,
            String host) {
        List<IPluginObject> pluginObjectList = pec.getPlugins();
        JSONArray out = new JSONArray();
        JSONArray jsa = getHostConfig(pec, ipmiOptions, host);
        JSONArray jsa1 = new JSONArray();
        if (null != jsa) {
            out.add(jsa);
        }
        for (IPluginObject pluginObject : pluginObjectList) {
            try {
                logger.debug("plugin name = {}", pluginObject.getPluginName());
                IPlugin cln = (IPlugin) pluginObject.getClsInstance();
                // Every plugin is asked for its full configuration with the fixed argument "ALL",
                // without any action matching.
                List<JSONArray> joList = cln.getConfigArray("ALL");
                if (null != joList) {
                    for (JSONArray jso : joList) {
                        if (null != jso) {
                            jsa1.add(jso);
                        }
                    }
                }
            } catch (final Exception e) {
                logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName(), e);
            } catch (final Throwable t) {
                logger.warn("Plugin can't generate config:{}", pluginObject.getPluginName(), t);
            }
        }
        out.add(jsa1);
        return new PluginStateImpl(ExitCodeEnum.OK, out.toString());
    }

    @SuppressWarnings("unchecked")
    private static JSONArray getHeaderConfig(IPluginExecutionContext pec) {
        JSONArray jsa = new JSONArray();
        JSONObject jso = new JSONObject();
        // The summary must be a JSON array, because getOSinfo parses it. Any exit code other than
        // OK just leaves agent_os_version unset.
        IPluginState state = AdminUtil.executePlugin(pec, "systeminfo_item", new String[] { "systeminfo_item", "14" });
        if (ExitCodeEnum.OK == state.getExitCode()) {
            jso.put("agent_os_version", getOSinfo(state.getSummary()));
        }
        jso.put("agent_version", pec.getAgent().getVersion());
        jsa.add(jso);
        return jsa;
    }

    @SuppressWarnings("unchecked")
    private static JSONArray getHostConfig(IPluginExecutionContext pec, CheckIPMIOptions ipmiOptions, String host) {
        JSONArray jsa = new JSONArray();
        JSONObject jso = new JSONObject();
        try {
            // The MAC lookup runs twice, once for the empty check and once for the value. An empty
            // result, or an IOException from either call, leaves wol_mac_address unset.
            if (!NetUtils.getMacAddressByIp(host).isEmpty()) {
                jso.put("wol_mac_address", NetUtils.getMacAddressByIp(host));
            }
        } catch (IOException io) {
            // The wake-on-LAN MAC address is optional
        }
        IPluginState state = AdminUtil.executePlugin(pec, "systeminfo_item", new String[] { "systeminfo_item", "14" });
        if (ExitCodeEnum.OK == state.getExitCode()) {
            jso.put("agent_os_version", getOSinfo(state.getSummary()));
        }
        jso.put("agent_version", pec.getAgent().getVersion());
        // The base value is "agent_managed_host, linux_host" on Linux and "agent_managed_host,
        // windows_host" on any other platform. processIpmi may append further types to it.
        StringBuilder use = new StringBuilder();
        use.append("agent_managed_host");
        use.append(", ");
        if (PlatformUtil.isLinux()) {
            use.append("linux_host");
        } else {
            use.append("windows_host");
        }
        jso.put("use", use.toString());
        // processIpmi reads and extends the use and agent_os_version values put above, so it must
        // run after them.
        if (ipmiOptions.isCheckIPMI()) {
            processIpmi(jso, ipmiOptions);
        }

        // The context data stored under the IAcceptorObject class name is cast to a String and
        // used as the acceptor name. Its port is published only when that data is present.
        Object keypairPortName = pec.getData(IAcceptorObject.class.getName());
        if (keypairPortName != null) {
            jso.put("nrpe_keypair_port", pec.getAgent().getAcceptor((String) keypairPortName).getPort());
        }

        jsa.add(jso);
        return jsa;
    }

    @SuppressWarnings("unchecked")
    private static void processIpmi(JSONObject jsonObject, CheckIPMIOptions ipmiOptions) {
        SsmIPMI ipmi = new SsmIPMI();
        if (ipmi.isAlive()) {
            // The IPMI fields are added only when the IPMI interface answers. The Node Manager
            // block below does not depend on this result.
            String ipmiType = IpmiUtil.getFirmwareType();
            jsonObject.put("ipmi_address", IpmiUtil.getIPMIAddress());
            String use = (String) jsonObject.get("use");
            logger.info("IPMI_TYPE = {}", getSSMKVMtype(ipmiType));
            // For example, "agent_managed_host, linux_host" becomes "agent_managed_host,
            // linux_host, ipmi_host".
            jsonObject.put("use", use + ", " + getSSMKVMtype(ipmiType));

            // With an existing OS string "X", the result reads "X, IPMI Firmware: <type>". Without
            // one, it starts directly at "IPMI Firmware: ".
            String agent = (null == jsonObject.get("agent_os_version") ? "" : jsonObject.get("agent_os_version") + ", ") + "IPMI Firmware: " + ipmiType;
            jsonObject.put("agent_os_version", agent);

            String macAddress = IpmiUtil.getMACAddress();
            jsonObject.put("ipmi_mac_address", macAddress);
        }
        if (ipmiOptions.isCheckNM()) {
            NodeManagerCommand nmCmd = new NodeManagerCommand();
            try {
                // All three Node Manager queries run before any field is written, so if one of
                // them throws, none of the Node Manager fields are added.
                String nmVer = nmCmd.getVersion();
                String nmVerType = nmCmd.getVersionType();

                NMCapabilitiesBean nmCapBean = nmCmd.getNMCapabilities();

                // use is read again here, so it already carries any ", ipmi_host" entry added
                // above. The Node Manager version type comes after it.
                jsonObject.put("use",
                        StringUtil.apendStrings(new Object[] { (String) jsonObject.get("use"), ", ", nmVerType }));
                jsonObject.put(
                        "agent_os_version",
                        StringUtil.apendStrings(new Object[] { (String) jsonObject.get("agent_os_version"),
                                ", Node Manager Version: ", nmVer }));

                jsonObject.put("max_power_limit", String.valueOf(nmCapBean.getMaxPowerLimit()));
                jsonObject.put("min_power_limit", String.valueOf(nmCapBean.getMinPowerLimit()));
                // Integer division by 1000 drops the remainder, so for example 2500 is written as
                // "2".
                jsonObject.put("max_correction_time", String.valueOf(nmCapBean.getMaxCorrectionTime() / 1000));
                jsonObject.put("min_correction_time", String.valueOf(nmCapBean.getMinCorrectionTime() / 1000));
                jsonObject.put("max_report_period", String.valueOf(nmCapBean.getMaxStatReportingPeriod()));
                jsonObject.put("min_report_period", String.valueOf(nmCapBean.getMinStatReportingPeriod()));
                // Every Node Manager value is stored as a string, not a number.
                jsonObject.put("power_limit_type", String.valueOf(nmCapBean.getPowerLimitType()));
                jsonObject.put("power_limit_base", String.valueOf(nmCapBean.getPowerLimitBase()));
            } catch (Exception e) {
                logger.warn("Generate nm info failure.", e);
            }

        }
    }

    // Every firmware type maps to the generic IPMI host type
    private static String getSSMKVMtype(String ipmiType) {
        // The firmware type is ignored and the result is always the same.
        return "ipmi_host";
    }

    private static String getOSinfo(String inputStr) {
        // Only the first element is read. A summary that is not a JSON array, or that is empty,
        // throws instead of returning a value.
        JSONArray result = (JSONArray) JSONValue.parse(inputStr);
        // Assume there is only one JSONObject in JSONArray
        JSONObject tmp = (JSONObject) result.get(0);
        // Caption and CSD Version are joined by one space and trimmed, so an empty CSD Version
        // leaves no trailing space. A missing key gives a null and throws a NullPointerException.
        return (tmp.get("Caption").toString() + " " + tmp.get("CSD Version").toString()).trim();
    }

    private static boolean isTargetPluginObject(IPluginExecutionContext pec, String arg, IPluginObject pluginObject) {
        // An arg with no matching action returns false, so an unknown name simply contributes
        // nothing.
        IActionObject actionObj = pec.getAction(arg);
        if (null == actionObj) {
            return false;
        }

        IPluginObject actionPlugin = actionObj.getPlugin();

        // The match is by plugin name, so the action's plugin and the listed plugin need not be
        // the same object.
        if (pluginObject.getPluginName().equals(actionPlugin.getPluginName())) {
            return true;
        }
        return false;
    }
}
