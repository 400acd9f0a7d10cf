/*
 * getNetworkAdapters reads the system's interface collection, then fetches each member and
 * flattens it through toNetworkAdapter into a NetworkAdapter whose missing text values become
 * empty strings. The collection read and the raw-content read pass request errors to the caller,
 * while a member that fails is only logged.
 */
package com.velvera.ssm.redfish.ethernetinterface;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.EthernetInterfaceResource;
import com.intel.podm.client.resources.redfish.IpV4AddressObject;
import com.intel.podm.client.resources.redfish.IpV6AddressObject;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The network interfaces of the system (/redfish/v1/Systems/1/EthernetInterfaces).
 */
public class EthernetInterfaceResourceController extends AbstractResourceController<EthernetInterfaceResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(EthernetInterfaceResourceController.class);
    /**
     * The unspecified IPv6 address; entries equal to it are left out of the adapter.
     */
    private static final String EMPTY_IPV6_ADDRESS = "::";

    public MembersListResource getEthernetInterfaceMembersListResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_ETHERNET), MembersListResource.class);
    }

    public String getEthernetInterfacesRawContent() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_ETHERNET), String.class);
    }

    /**
     * Every interface of the collection; one that cannot be read is left out.
     */
    public List<NetworkAdapter> getNetworkAdapters() throws ResourceRequestException {
        List<NetworkAdapter> adapters = new ArrayList<>();
        for (ODataId member : getEthernetInterfaceMembersListResource().getMembers()) {
            try {
                // The member's ODataId in string form becomes the adapter's oid.
                adapters.add(toNetworkAdapter(getWebClient().doGet(member.toUri(), EthernetInterfaceResource.class),
                        member.toString()));
            } catch (ResourceRequestException e) {
                // One unreadable interface doesn't fail the list: with three members and one
                // error, two adapters come back.
                LOGGER.warn("Failed to read the ethernet interface {}", member, e);
            }
        }
        return adapters;
    }

    private static NetworkAdapter toNetworkAdapter(EthernetInterfaceResource resource, String oid) {
        NetworkAdapter adapter = new NetworkAdapter();
        adapter.setOid(oid);
        adapter.setName(resource.getName());
        adapter.setDescription(resource.getDescription());
        // Empty string unless the MAC property is present and non-null.
        adapter.setMacAddress(resource.getMacAddress().isAssigned() && resource.getMacAddress().get() != null
                ? resource.getMacAddress().get().toString() : "");
        // Copied into a new list so the static addresses can be added without touching the
        // resource's own list.
        List<IpV4AddressObject> ipv4 = new ArrayList<>(resource.getIpV4Addresses().orElse(Collections.emptyList()));
        if (ipv4.isEmpty()) {
            // Static addresses are used only when no current IPv4 addresses are reported.
            ipv4.addAll(resource.getIpV4StaticAddresses().orElse(Collections.emptyList()));
        }
        // Only the first address is kept; an empty list or a null first entry leaves address,
        // subnet and gateway empty.
        if (!ipv4.isEmpty() && ipv4.get(0) != null) {
            IpV4AddressObject first = ipv4.get(0);
            adapter.setIpV4Address(nullToEmpty(first.getAddress()));
            adapter.setIpSubnet(first.getSubnetMask().orElse(""));
            adapter.setDefaultIpGateway(first.getGateway().orElse(""));
        } else {
            adapter.setIpV4Address("");
            adapter.setIpSubnet("");
            adapter.setDefaultIpGateway("");
        }
        for (IpV6AddressObject ipv6 : resource.getIpV6Addresses().orElse(Collections.emptyList())) {
            // Null entries, null addresses and "::" are skipped; every other IPv6 address is added
            // in reported order.
            if (ipv6 != null && ipv6.getAddress() != null && !EMPTY_IPV6_ADDRESS.equals(ipv6.getAddress())) {
                adapter.addIpv6Address(ipv6.getAddress());
            }
        }
        Integer speed = resource.getSpeedMbps().orElse(null);
        // A speed of 1000 reads "1000 Mbps"; a missing speed gives an empty string.
        adapter.setSpeed(speed == null ? "" : speed + " Mbps");
        Status status = resource.getStatus().orElse(null);
        // Without a status, the adapter's state and health fields are not set at all.
        if (status != null) {
            adapter.setState(status.getState());
            adapter.setHealth(status.getHealth());
            adapter.setHealthRollup(status.getHealthRollup());
        }
        return adapter;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
