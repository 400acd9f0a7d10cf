/*
 * Turns the protocol names a BMC reports into a BmcProtocol, using two vocabularies: host keys
 * such as redfish_host and ipmi_host, and type names such as Redfish and IPMI. Each String
 * overload splits on commas, trims every item into a set and delegates to its Set overload.
 * Redfish takes precedence over IPMI, and null, empty or unmatched input gives AUTO.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.bmc.BmcProtocol;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public class CheckProtocolUtil {

    public static final String IPMI_HOST = "ipmi_host";
    public static final String REDFISH_HOST = "redfish_host";
    public static final String REDFISH = "Redfish";
    public static final String IPMI = "IPMI";
    public static final String CMM_IPMI = "CMM_IPMI";
    public static final String CMM_REDFISH = "CMM_REDFISH";

    /**
     * Maps a comma-separated list of supported host keys to a protocol.
     */
    public static BmcProtocol getBmcProtocol(String supportedProtocols) {
        if (supportedProtocols == null) {
            return BmcProtocol.AUTO;
        }
        // Example: " ipmi_host , redfish_host" becomes {ipmi_host, redfish_host}; matching is
        // case-sensitive, and an empty string yields {""}, which falls through to AUTO.
        Set<String> supportProtocolSet= Arrays.asList(supportedProtocols.split(",") ).stream()
                .map((item) -> item.trim()).collect(Collectors.toSet());
        return getBmcProtocol(supportProtocolSet);
    }

    public static BmcProtocol getBmcProtocol(Set<String> supportProtocolSet) {
        if (supportProtocolSet == null || supportProtocolSet.isEmpty()) {
            return BmcProtocol.AUTO;
        }
        if (supportProtocolSet.contains(REDFISH_HOST)) {
            return BmcProtocol.REDFISH;
        } else if (supportProtocolSet.parallelStream().filter((protocol) -> protocol.startsWith("ipmi_")).findAny().isPresent()) {
            return BmcProtocol.RMCPPLUS;
        }
        return BmcProtocol.AUTO;
    }

    /**
     * Maps a comma-separated list of protocol types to a protocol.
     */
    public static BmcProtocol getBmcProtocolWithType(String protocolTypes) {
        if (protocolTypes == null) {
            return BmcProtocol.AUTO;
        }
        Set<String> supportProtocolSet = Arrays.stream(protocolTypes.split(",")).map((item) -> item.trim()).collect(Collectors.toSet());
        return getBmcProtocolWithType(supportProtocolSet);
    }

    public static BmcProtocol getBmcProtocolWithType(Set<String> supportProtocolSet) {
        if (supportProtocolSet == null || supportProtocolSet.isEmpty()) {
            return BmcProtocol.AUTO;
        }
        // The CMM names map to the same protocols as the plain ones, and Redfish is tested first,
        // so {IPMI, CMM_REDFISH} gives REDFISH.
        if (supportProtocolSet.contains(REDFISH) || supportProtocolSet.contains(CMM_REDFISH)) {
            return BmcProtocol.REDFISH;
        } else if (supportProtocolSet.contains(IPMI) || supportProtocolSet.contains(CMM_IPMI)) {
            return BmcProtocol.RMCPPLUS;
        }

        return BmcProtocol.AUTO;
    }
}
