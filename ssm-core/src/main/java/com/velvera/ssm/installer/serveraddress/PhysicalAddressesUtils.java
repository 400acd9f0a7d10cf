/*
 * Turns a JSON list of network adapters into drop-down choices, each a display label mapped to the
 * bare IP it shows. Grouping by adapter name and dropping link-local addresses are left to
 * NetUtility; this code only flattens those groups into labelled entries.
 */
package com.velvera.ssm.installer.serveraddress;

import com.fasterxml.jackson.core.type.TypeReference;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.net.NetUtility;
import com.velvera.ssm.common.net.NetworkAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhysicalAddressesUtils {

    private PhysicalAddressesUtils() {

    }

    public static Map<String, String> getDropDownItems(final String networkAdaptersRaw) {
       final List<NetworkAdapter> networkAdapters = JacksonUtil.fromJson(networkAdaptersRaw, new TypeReference<List<NetworkAdapter>>(){});

       // A null or empty list yields an immutable empty map; any other case returns a mutable
       // HashMap.
       if (networkAdapters == null || networkAdapters.isEmpty()) {
            return Map.of();
        }

        final Map<String, String> networkAndIpMap = new HashMap<>();

        final Map<String, List<String>> networkNameToIps = NetUtility.get().getNonLinkLocalIpsByAdapterName(networkAdapters);

        final String format = "%s - %s";
        networkNameToIps.forEach((final String networkInterface, final List<String> ips) -> {
            for (final String ip : ips ) {
                final String networkDisplayName = format.formatted(networkInterface, ip);
                networkAndIpMap.put(networkDisplayName, ip);
            }
        });

        return networkAndIpMap;
    }
}
