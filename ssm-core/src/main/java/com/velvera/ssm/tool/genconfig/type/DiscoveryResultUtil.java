/*
 * Combines host discovery results into plugin states whose summary is a JSON array, where element
 * 0 is a host array and its first object holds fields such as use, agent_os_version and the IPMI
 * credentials. mergeAgentAndRedfish first rewrites the agent summary in place, which can include a
 * live Redfish login check. Then, only when Redfish discovery succeeded, it builds a
 * "key=value;key=value" override string and passes it with both results to TypeMergeUtil.merge.
 * getOverwrittens builds the same credential overrides from the command options instead of from a
 * discovered host.
 */
package com.velvera.ssm.tool.genconfig.type;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.IDiscoveryOptions;
import com.velvera.ssm.tool.genconfig.type.agent.AgentOptions;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessOptions;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiOptions;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishOptions;
import com.velvera.ssm.tool.genconfig.util.JacksonResultUtil;
import com.velvera.ssm.tool.genconfig.util.TypeMergeUtil;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryResultUtil {
    private static final Logger logger = LoggerFactory.getLogger(DiscoveryResultUtil.class);
    private static final String USE = "use";
    private static final String AGENT_OS_VERSION = "agent_os_version";
    private static final String DISPLAY_NAME = "display_name";

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private DiscoveryResultUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The result has the shape [[{"use":"agent_less_host"}], aServiceJa], with the given service
     * array added as its second element, and exit code OK.
     */
    public static IPluginState createAgentlessHostWithServices(JsonArray aServiceJa) {
        JsonArray rootJa = new JsonArray();
        JsonArray hostJa = new JsonArray();
        JsonObject hostJobj = new JsonObject();
        hostJobj.addProperty(USE, "agent_less_host");
        hostJa.add(hostJobj);
        rootJa.add(hostJa);
        rootJa.add(aServiceJa);
        return new PluginStateImpl(ExitCodeEnum.OK, rootJa.toString());
    }

    public static IPluginState mergeAgentAndRedfish(
            IPluginState aAgentDiscoveryResult, IPluginState aRedfishDiscoveryResult, RedfishOptions redfishOptions) {
        logger.debug("Merge agent and redfish configurations...");

        IPluginState finalDiscoveryResult = aAgentDiscoveryResult;

        // The agent summary is rewritten before the exit-code check, so a failed Redfish discovery
        // still returns the agent state with ipmi_host dropped from use and possibly
        // isValidPwd=false.
        aAgentDiscoveryResult.setSummary(reorganizeAgentDiscoverySummary(aAgentDiscoveryResult, aRedfishDiscoveryResult.getExitCode(), redfishOptions));

        if(!aRedfishDiscoveryResult.getExitCode().equals(ExitCodeEnum.OK)) {
            return finalDiscoveryResult;
        }

        // build overwritten string instance.
        JsonNode redfishHostObj = JacksonResultUtil.getHostJsonObject(aRedfishDiscoveryResult.getSummary());
        // The presence of min_report_period on the Redfish host object selects the merge that also
        // combines use lists and firmware descriptions.
        if(redfishHostObj.get("min_report_period") != null) {
            finalDiscoveryResult = DiscoveryResultUtil.mergeAgentWithNm(aAgentDiscoveryResult, aRedfishDiscoveryResult, redfishHostObj);
        } else {
            finalDiscoveryResult = DiscoveryResultUtil.mergeAgentWithoutNm(aAgentDiscoveryResult, aRedfishDiscoveryResult);
        }

        return finalDiscoveryResult;
    }

    private static IPluginState mergeAgentWithoutNm(IPluginState agentDiscoveryResult, IPluginState redfishDiscoveryResult) {
        logger.debug("Merge agent and redfish (w/o NM) configurations...");

        JsonNode agentHostObj = JacksonResultUtil.getHostJsonObject(agentDiscoveryResult.getSummary());
        // requireNonNull throws NullPointerException when the agent host object has no use field.
        String agentUses = Objects.requireNonNull(agentHostObj.get(USE)).textValue();

        StringBuilder overwritten = new StringBuilder();
        // The override carries the agent's use unchanged, so the merged host keeps the list
        // already rewritten by reorganizeAgentDiscoverySummary.
        overwritten.append("use=" + agentUses);

        overwriteIpmiIdAndPwd(agentHostObj, overwritten);

        return TypeMergeUtil.merge(overwritten.toString(), agentDiscoveryResult, redfishDiscoveryResult);
    }

    private static IPluginState mergeAgentWithNm(IPluginState aAgentDiscoveryResult, IPluginState aRedfishDiscoveryResult, JsonNode aRedfishHostObj) {
        logger.debug("Merge agent and redfish (with NM) configurations...");

        JsonNode agentHostObj = JacksonResultUtil.getHostJsonObject(aAgentDiscoveryResult.getSummary());
        StringBuilder overwritten = new StringBuilder();

        String redfishDisplaynames = Objects.requireNonNull(aRedfishHostObj.get(DISPLAY_NAME)).textValue();
        String agentOsVersions = Objects.requireNonNull(agentHostObj.get(AGENT_OS_VERSION)).textValue();
        // Example: display_name "BMC, Node Manager Version 4.0" and agent_os_version "Ubuntu" give
        // "agent_os_version=Ubuntu, Node Manager Version 4.0"; commas stay inside a value and ";"
        // separates pairs.
        overwritten.append(AGENT_OS_VERSION +  "=" + mergeDesc(redfishDisplaynames, agentOsVersions));

        String agentUses = Objects.requireNonNull(agentHostObj.get(USE)).textValue();
        String redfishUses = Objects.requireNonNull(aRedfishHostObj.get(USE)).textValue();

        // The leading ";" separates this pair from agent_os_version.
        overwritten.append(";" + USE + "=" + mergeUse(redfishUses, agentUses));

        // overwritten result JSON payload
        overwriteIpmiIdAndPwd(agentHostObj, overwritten);

        return TypeMergeUtil.merge(overwritten.toString(), aAgentDiscoveryResult, aRedfishDiscoveryResult);
    }

    /**
     * Appends ";ipmi_id=…" and ";ipmi_password=…" only for fields present on the node, so each
     * append assumes something may already precede it.
     */
    private static void overwriteIpmiIdAndPwd(final JsonNode agentHostObj, StringBuilder overwritten) {
        if(null != agentHostObj.get("ipmi_id")) {
            overwritten.append(";ipmi_id=" + agentHostObj.get("ipmi_id").asText());
        }
        if(null != agentHostObj.get("ipmi_password")) {
            // A blank or whitespace-only password becomes an empty value; any other password is
            // encoded untrimmed and wrapped in double quotes.
            String encodedPwd = (agentHostObj.get("ipmi_password").asText().trim().isEmpty() ? "" : "\"" + EncryptorUtil.encode(agentHostObj.get("ipmi_password").asText()) + "\"");
            overwritten.append(";ipmi_password=" + encodedPwd);
        }
    }

    /**
     * Picks the credentials by option type: Redfish credentials for an agent only when Redfish
     * checking is on, otherwise a null pair.
     */
    private static Pair<String, String> getIpmiIdAndPawd(ConfigGenOption aOption) {
        IDiscoveryOptions options = aOption.getDiscoveryOptions();
        if(options instanceof AgentOptions) {
            //has_redfish
            if(((AgentOptions)options).isCheckRedfish()) {
                RedfishOptions redfishOptions = ((AgentOptions)options).getRedfishOptions();
                return new Pair<String, String>(redfishOptions.getIpmiId(), redfishOptions.getIpmiPwd());
            }else {
                return new Pair<String, String>(null, null);
            }
        }else if(options instanceof IpmiOptions || options instanceof RedfishOptions) {
            // The cast relies on a RedfishOptions instance also being an IpmiOptions.
            IpmiOptions ipmiOptions = (IpmiOptions)options;
            return new Pair<String, String>(ipmiOptions.getIpmiId(), ipmiOptions.getIpmiPwd());
        }else {
            // Every remaining option type is cast as agentless, so any other type would throw
            // ClassCastException here.
            AgentlessOptions agentlessOptions = (AgentlessOptions)options;
            return new Pair<String, String>(agentlessOptions.getId(), agentlessOptions.getPassword());
        }
    }

    public static String getOverwrittens(ConfigGenOption aGenConfigObj) {
        Pair<String, String> ipmi = DiscoveryResultUtil.getIpmiIdAndPawd(aGenConfigObj);

        StringBuilder overwritten = new StringBuilder();
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode objectNode = mapper.createObjectNode();
        // Nulls become "", so both fields are present and an absent password yields an empty,
        // unencoded value.
        objectNode.put("ipmi_id", null == ipmi.getFirst() ? "" : ipmi.getFirst());
        objectNode.put("ipmi_password", null == ipmi.getSecond() ? "" : ipmi.getSecond());
        DiscoveryResultUtil.overwriteIpmiIdAndPwd(objectNode, overwritten);

        if (overwritten.toString().isEmpty()) {
            return aGenConfigObj.getOverwritten();
        } else {
            // Example: an existing override "use=x" with credentials admin and "" gives
            // "use=x;ipmi_id=admin;ipmi_password=".
            return null != aGenConfigObj.getOverwritten() ? aGenConfigObj.getOverwritten() + overwritten.toString() : overwritten.toString();
        }
    }

    /**
     * Keeps the agent text and appends, with ", ", every trimmed Redfish display name that
     * contains "Node Manager Version", in their original order.
     */
    private static String mergeDesc(String aRedfishDisplaynames, String aAgentOsVersions) {
        String[] redfishDisplaynames = aRedfishDisplaynames.split(",");
        StringBuffer sb = new StringBuffer(aAgentOsVersions);
        for (String redfishDisplayname : redfishDisplaynames) {
            redfishDisplayname = redfishDisplayname.trim();
            if (redfishDisplayname.contains("Node Manager Version")) {
                sb.append(", ").append(redfishDisplayname);
            }
        }
        return sb.toString();
    }

    /**
     * Starts from the agent use list and appends each trimmed Redfish entry not already found as a
     * substring of the agent list. Example: "linux_host, redfish_host" and "redfish_host, nm_host"
     * give "linux_host, redfish_host, nm_host".
     */
    private static String mergeUse(String aRedfishUses, String aAgentUses) {
        String[] redfishUses = aRedfishUses.split(",");
        StringBuffer sb = new StringBuffer(aAgentUses);
        for (String redfishUse : redfishUses) {
            redfishUse = redfishUse.trim();
            if (aAgentUses.contains(redfishUse)) {
                continue;
            } else {
                sb.append(", ").append(redfishUse);
            }
        }
        return sb.toString();
    }

    private static String reorganizeAgentDiscoverySummary(IPluginState agentDiscoveryResult, ExitCodeEnum redfishDiscoveryExitCode, RedfishOptions redfishOptions) {
        JsonArray discoverySummaryJson = new Gson().fromJson(agentDiscoveryResult.getSummary(), JsonArray.class);
        // requireNonNull covers fromJson returning null for empty input; the host is the first
        // object of the first inner array.
        JsonObject hostObj = Objects.requireNonNull(discoverySummaryJson).get(0).getAsJsonArray().get(0).getAsJsonObject();
        // Throws NullPointerException if the host has no agent_os_version.
        hostObj.addProperty(AGENT_OS_VERSION, hostObj.get(AGENT_OS_VERSION).getAsString().replace("IPMI Firmware:", "Firmware:"));

		/*
		* 1. redfish discovery ok => replace ipmi by redfish in use field
		* 2. otherwise => drop ipmi_host from use field, and set isValidPwd = false when the BMC rejects the credentials
		* */
        if (redfishDiscoveryExitCode == ExitCodeEnum.OK) {
            hostObj.addProperty(USE, hostObj.get(USE).getAsString().replace("ipmi_host", "redfish_host"));
        } else {
            // Only ", ipmi_host" is removed, so an ipmi_host at the very start of the list, with
            // no preceding comma, stays.
            hostObj.addProperty(USE, hostObj.get(USE).getAsString().replace(", ipmi_host", ""));
            // This triggers a live Redfish check against the BMC, so failed discoveries pay for
            // one more network round trip.
            if (DiscoveryResultUtil.isInvalidBmcAccountPassword(redfishOptions)) {
                hostObj.addProperty("isValidPwd", false);
            }
        }

        // Returns the whole array re-serialized, with only the host object changed.
        return discoverySummaryJson.toString();
    }

    /**
     * Returns true only when the manageability check fails with at least one BMCAuthException;
     * other failures, or a success, give false.
     */
    private static boolean isInvalidBmcAccountPassword(final RedfishOptions redfishOptions) {
        SsmIPMI ssmIpmi = SsmIPMIProvider.get().provide(generateBmcConfig(redfishOptions));
        Result result = ssmIpmi.checkManageable();
        if (result.isFail()) {
            for (Throwable e : result.getErrors()) {
                if (e instanceof BMCAuthException) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BmcInterfaceConfig generateBmcConfig(final RedfishOptions redfishOptions) {
        String ip = "";
        // With no preference the host name is used; InetAddress.getHostName may do a reverse DNS
        // lookup.
        if (null == redfishOptions.getConfigGenPref()) {
            ip = redfishOptions.getInetAddr().getHostName();
        } else {
            ip = redfishOptions.getConfigGenPref().isHostnamePrefered() ? redfishOptions.getInetAddr().getHostName() : redfishOptions.getInetAddr().getHostAddress();
        }

        return BmcInterfaceConfig.custom()
                .withIp(ip)
                .withId(redfishOptions.getIpmiId())
                .withPasswd(redfishOptions.getIpmiPwd())
                .withProtocol(BmcProtocol.REDFISH)
                .build();
    }
}
