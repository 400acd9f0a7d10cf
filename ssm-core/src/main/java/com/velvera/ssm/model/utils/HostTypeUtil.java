/*
 * Classifies hosts by the templates they use, and matches comma-separated host type strings. The
 * name-based predicates look up the host through the adapter and turn its resolved use into a
 * stream of template keys via getUse. They then test those keys against the DEFINE_* names.
 * checkHostType and isCMMHostType work on type labels such as Agentless or CMM_IPMI instead and do
 * no model lookup.
 */
package com.velvera.ssm.model.utils;

import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HostTypeUtil {
    /**
     * Host type labels, which checkHostType matches case-insensitively.
     */
    public static final String AGENT = "Agent Managed";
    public static final String AGENTLESS = "Agentless";
    public static final String REDFISH = "Redfish";
    public static final String IPMI = "IPMI";
    public static final String NM = "NM";
    public static final String CMM_IPMI = "CMM_IPMI";
    public static final String CMM_REDFISH = "CMM_Redfish";
    public static final String CDU = "CDU";

    /**
     * Template keys that the predicates look for in a host's resolved use.
     */
    public static final String DEFINE_IPMI_HOST_NAME = "ipmi_host";
    public static final String DEFINE_REDFISH_HOST_NAME = "redfish_host";
    public static final String DEFINE_CMM_IPMI_HOST_NAME = "cmm_ipmi_host";
    public static final String DEFINE_CMM_REDFISH_HOST_NAME = "cmm_redfish_host";
    public static final String DEFINE_NM_HOST_NAME = "nm_host";
    public static final String DEFINE_AGENTED_HOST_NAME = "agent_managed_host";

    public static boolean isRedfishHost(ServerModelContextAdapter adapter, String hostName) {
        return getUse(adapter, hostName).anyMatch(key -> key.equals(DEFINE_REDFISH_HOST_NAME));
    }

    public static boolean isCMMRedfishHost(ServerModelContextAdapter adapter, String hostName) {
        return getUse(adapter, hostName).anyMatch(key -> key.equals(DEFINE_CMM_REDFISH_HOST_NAME));
    }

    public static boolean isCMMIPMIHost(ServerModelContextAdapter adapter, String hostName) {
        Set<String> use = getUse(adapter, hostName).collect(Collectors.toSet());
        // True only when the CMM IPMI template is used and the CMM Redfish one is not. A host that
        // uses both counts as a CMM Redfish host, not a CMM IPMI host.
        return use.contains(DEFINE_CMM_IPMI_HOST_NAME) && !use.contains(DEFINE_CMM_REDFISH_HOST_NAME);
    }

    public static boolean isIPMIOrRedfishOrCMMHost(ServerModelContextAdapter adapter, String hostName) {
        // Only the ipmi_host key is tested here.
        return getUse(adapter, hostName).anyMatch(key -> key.equals(DEFINE_IPMI_HOST_NAME));
    }

    public static boolean isNMHost(ServerModelContextAdapter adapter, String hostName) {
        return getUse(adapter, hostName).anyMatch(key -> key.equals(DEFINE_NM_HOST_NAME));
    }

    public static Stream<String> getUse(ServerModelContextAdapter adapter, String hostName) {
        return getUse(adapter.getHost(hostName));
    }

    public static Stream<String> getUse(IHostObject hostObject) {
        // Each call builds a new stream, so each predicate gets its own single-use stream.
        return hostObject.getResolvedUse().stream().map(u -> u.getKey());
    }

    public static boolean isCMMHostType(String hostType) {
        return HostTypeUtil.checkHostType(hostType, HostTypeUtil.CMM_IPMI)
                || HostTypeUtil.checkHostType(hostType, HostTypeUtil.CMM_REDFISH);
    }

    /**
     * Check host type is match one of array of checkType .
     *
     * @param hostType the host type
     * @return is match one of array of checkType
     */
    public static Boolean checkHostType(String hostType, String... checkType) {
        if (hostType != null) {
            // The type string is split on commas, and each token is trimmed and compared, ignoring
            // case, with every checkType. Example: "Agentless, cmm_redfish" checked against
            // CMM_IPMI and CMM_REDFISH fails on the first token and matches CMM_Redfish on the
            // second, giving true. A null type, or no checkType values, gives false.
            for (String type : hostType.trim().split(",")) {
                boolean isMatch = Arrays.asList(checkType).stream().anyMatch(t -> type.trim().equalsIgnoreCase(t) );
                if (isMatch) {
                    return true;
                }
            }
        }
        return false;
    }

}
