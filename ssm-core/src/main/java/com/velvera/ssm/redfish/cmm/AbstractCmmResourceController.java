/*
 * Provides shared Redfish access for CMM resource controllers. Each helper builds a URI from a
 * string or ODataId, then sends a GET or PATCH through the inherited web client and maps the
 * response. Switch resources are flattened into CmmSwitchStatus objects. Per-node Ethernet
 * interfaces are fetched from a URL pattern, retried against an optional secondary pattern, and
 * reduced to Node records with merged IPv4 and IPv6 address lists. Subclasses supply the concrete
 * URLs and patterns, and the class declares only static constant fields.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.intel.podm.client.resources.redfish.EthernetInterfaceResource;
import com.intel.podm.client.resources.redfish.IpV4AddressObject;
import com.intel.podm.client.resources.redfish.IpV6AddressObject;
import com.intel.podm.common.types.IndicatorLed;
import com.intel.podm.common.types.PowerState;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.net.MacAddress;
import com.velvera.ssm.bmc.cmm.blades.data.Node;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchResource;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.chassis.cmmswitch.NetworkConfig;
import com.velvera.ssm.redfish.computersystem.LocationIndicatorModificationRequest;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is the concrete subclass, which passes itself as the type argument when it extends this class.
 */
public abstract class AbstractCmmResourceController<T extends AbstractResourceController<?>> extends AbstractResourceController<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCmmResourceController.class);
    /**
     * Static IPv6 entries equal to this value are dropped in getEthNode, while dynamic IPv6
     * entries are not filtered by it.
     */
    private static final String EMPTY_IPV6_ADDRESS_STRING = "::";

    /**
     * Each of the three GET helpers below parses url with URI.create, so a malformed string throws
     * IllegalArgumentException before any request is sent.
     */
    protected MembersListResource getMembersListResource(String url) throws ResourceRequestException {
        var client = getWebClient();
        return client.doGet(URI.create(url), MembersListResource.class);
    }

    protected ComputerSystemResource getComputerSystemResources(String url) throws ResourceRequestException {
        var client = getWebClient();
        return client.doGet(URI.create(url), ComputerSystemResource.class);
    }

    protected ChassisResource getChassisResources(String url) throws ResourceRequestException {
        var client = getWebClient();
        return client.doGet(URI.create(url), ChassisResource.class);
    }

    /**
     * Fetches the switch at the member's URI and converts it, and a ResourceRequestException from
     * the fetch propagates to the caller.
     */
    protected CmmSwitchStatus setCmmSwitch(ODataId id) throws ResourceRequestException {
        CmmSwitchResource resource = this.getSwitchResource(id.toUri());
        return setSwitchInternal(resource);
    }

    /**
     * Copies the switch fields into a new CmmSwitchStatus and leaves unassigned optional fields as
     * null.
     */
    private static CmmSwitchStatus setSwitchInternal(CmmSwitchResource resource) {
        var switchStatus = new CmmSwitchStatus();
        switchStatus.setName(resource.getName());
        switchStatus.setLocation(resource.getLocation().orElse(null));
        // State is copied only when Status is assigned, and health is copied only when it is also
        // non-null.
        if (resource.getStatus().isAssigned()) {
            switchStatus.setState(Optional.of(resource.getStatus().get().getState().getValue()));
            if (resource.getStatus().get().getHealth() != null) {
                switchStatus.setHealth(Optional.of(resource.getStatus().get().getHealth().getValue()));
            }
        }
        switchStatus.setSwitchType(resource.getSwitchType().orElse(null));
        switchStatus.setModuleName(resource.getModuleName().orElse(null));
        switchStatus.setPowerStatus(
                resource.getPowerStatus().isAssigned()
                        ? resource.getPowerStatus().get().getValue()
                        : null);
        switchStatus.setUID(resource.getUID().orElse(null));
        switchStatus.setFWVersion(resource.getFWVersion().orElse(null));
        switchStatus.setPowerConsumption(resource.getPowerConsumption().orElse(null));
        // Only the first NetworkConfig entry is copied, and an unassigned or empty list leaves the
        // four IP fields unset.
        if (resource.getNetworkConfig().isAssigned() && !resource.getNetworkConfig().get().isEmpty()) {
            List<NetworkConfig> cfg = resource.getNetworkConfig().get();
            switchStatus.setIPConfig(cfg.get(0).getIPConfig());
            switchStatus.setIPAddr(cfg.get(0).getIPAddr());
            switchStatus.setSubnetMask(cfg.get(0).getSubnetMask());
            switchStatus.setGateway(cfg.get(0).getGateway());
        }
        switchStatus.setGaMgmt1MACAddress(resource.getGaMgmt1MACAddress().orElse(null));
        switchStatus.setGaMgmt2MACAddress(resource.getGaMgmt2MACAddress().orElse(null));
        // Each of these four fields prefers the plain value and falls back to the Product-prefixed
        // one. For example, a missing Manufacturer with ProductManufacturer set yields
        // ProductManufacturer, and the field is null when both are absent.
        switchStatus.setManufacturer(
                resource.getManufacturer().orElse(resource.getProductManufacturer().orElse(null)));
        switchStatus.setSerialNumber(
                resource.getSerialNumber().orElse(resource.getProductSerialNumber().orElse(null)));
        switchStatus.setVersion(resource.getVersion().orElse(resource.getProductVersion().orElse(null)));
        switchStatus.setAssetTag(resource.getAssetTag().orElse(resource.getProductAssetTag().orElse(null)));
        return switchStatus;
    }

    private CmmSwitchResource getSwitchResource(URI id) throws ResourceRequestException {
        var client = this.getWebClient();
        return client.doGet(id, CmmSwitchResource.class);
    }

    /**
     * Sends a PATCH whose body carries only the IndicatorLED value, and target must parse as a
     * URI.
     */
    protected void turnOnOffIndicatorLed(IndicatorLed indicatorLED, String target) throws ResourceRequestException {
        LOGGER.debug("patch url: {}", target);
        LocationIndicatorModificationRequest requestData = new LocationIndicatorModificationRequest();
        requestData.setIndicatorLED(indicatorLED);
        var client = getWebClient();
        client.doPatch(URI.create(target), requestData);
    }

    /**
     * Works like turnOnOffIndicatorLed, but the PATCH body carries a UID value through
     * ChangeNodeUIDRequest.
     */
    protected void turnOnOffUIDLed(UID uid, String target) throws ResourceRequestException {
        LOGGER.debug("patch url: {}", target);
        ChangeNodeUIDRequest requestData = new ChangeNodeUIDRequest();
        requestData.setUid(uid);
        var client = getWebClient();
        client.doPatch(URI.create(target), requestData);
    }

    /**
     * Builds a Node from one Ethernet interface, keeping the MAC in string form or as null and
     * removing null entries from every address list.
     */
    private static Node getEthNode(EthernetInterfaceResource nodeNetwork, Integer nodeId) {
        Node node = new Node();
        var mac = nodeNetwork.getMacAddress().orElse(null);
        node.setMac(mac != null ? mac.toString() : null);
        node.setNodeId(nodeId);
        List<String> ipv4 = nodeNetwork.getIpV4Addresses().orElse(Collections.emptyList()).stream()
                .map(IpV4AddressObject::getAddress)
                .filter(Objects::nonNull)
                .toList();
        List<String> ipv4Static = nodeNetwork.getIpV4StaticAddresses().orElse(Collections.emptyList()).stream()
                .map(IpV4AddressObject::getAddress)
                .filter(Objects::nonNull)
                .toList();
        // Dynamic and static IPv4 addresses are merged, and duplicates are removed.
        node.setIpv4Address(flattenLists(ipv4, ipv4Static));

        List<String> ipv6 = nodeNetwork.getIpV6Addresses().orElse(Collections.emptyList()).stream()
                .map(IpV6AddressObject::getAddress)
                .filter(Objects::nonNull)
                .toList();
        List<String> ipv6Static = nodeNetwork.getIpV6StaticAddresses().orElse(Collections.emptyList()).stream()
                .map(IpV6AddressObject::getAddress)
                .filter(Objects::nonNull)
                .filter(address -> !Objects.equals(address, EMPTY_IPV6_ADDRESS_STRING))
                .toList();
        node.setIpv6Address(flattenLists(ipv6, ipv6Static));
        return node;
    }

    /**
     * Returns the union of both lists with duplicates removed, in the hash set's iteration order
     * rather than input order. For example, [a] and [a, b] give two elements in unspecified order.
     */
    private static List<String> flattenLists(List<String> l1, List<String> l2) {
        Set<String> flattenSet = Stream.of(l1, l2).
                flatMap(Collection::stream)
                .collect(Collectors.toSet());
        return new ArrayList<>(flattenSet);
    }

    private Node getNodeNetworkInfo(int bladeId, int nodeId, String nodeNetworkUrlPattern, String nodeNetworkSecondaryUrlPattern) throws ResourceRequestException {
        EthernetInterfaceResource nodeNetwork = getNodeEthNetwork(bladeId, nodeId, nodeNetworkUrlPattern, nodeNetworkSecondaryUrlPattern);
        return getEthNode(nodeNetwork, nodeId);
    }

    /**
     * Tries the primary pattern first. On ResourceRequestException it retries once with the
     * secondary pattern, or rethrows when no secondary pattern is given, and a failure of the
     * secondary fetch propagates.
     */
    private EthernetInterfaceResource getNodeEthNetwork(int bladeId, int nodeId, String nodeNetworkUrlPattern, String nodeNetworkSecondaryUrlPattern) throws ResourceRequestException {
        try {
            return fetchEthNetwork(bladeId, nodeId, nodeNetworkUrlPattern);
        } catch (ResourceRequestException e) {
            if (nodeNetworkSecondaryUrlPattern == null) {
                throw e;
            } else {
                return fetchEthNetwork(bladeId, nodeId, nodeNetworkSecondaryUrlPattern);
            }
        }
    }

    private EthernetInterfaceResource fetchEthNetwork(int bladeId, int nodeId, String nodeNetworkUrlPattern) throws ResourceRequestException {
        // The pattern receives bladeId first and then nodeId. For example,
        // "/redfish/v1/Managers/Blade_%s_Node_%s/EthernetInterfaces/1" with 2 and 1 becomes
        // "/redfish/v1/Managers/Blade_2_Node_1/EthernetInterfaces/1".
        String url = String.format(nodeNetworkUrlPattern, bladeId, nodeId);
        LOGGER.debug("node status url: {}", url);
        var client = getWebClient();
        return client.doGet(URI.create(url), EthernetInterfaceResource.class);
    }

    /**
     * Passing null as the secondary pattern disables the fallback in getNodeEthNetwork.
     */
    protected List<Node> getNodeNetworksList(int bladeId, List<Integer> nodeIds, String nodeNetworkUrlPattern) throws ResourceRequestException {
        return getNodeNetworksListInternal(bladeId, nodeIds, nodeNetworkUrlPattern, null);
    }

    protected List<Node> getNodeNetworksList(int bladeId, List<Integer> nodeIds, String nodeNetworkUrlPattern, String nodeNetworkSecondaryUrlPattern) throws ResourceRequestException {
        return getNodeNetworksListInternal(bladeId, nodeIds, nodeNetworkUrlPattern, nodeNetworkSecondaryUrlPattern);
    }

    /**
     * Fetches each node in nodeIds order, and any exception for a node is logged and that node
     * skipped. The result can therefore be shorter than nodeIds, and no fetch error escapes this
     * method.
     */
    private List<Node> getNodeNetworksListInternal(int bladeId, List<Integer> nodeIds, String nodeNetworkUrlPattern, String nodeNetworkSecondaryUrlPattern) {
        List<Node> networkList = new ArrayList<>();
        for (var nodeId: nodeIds) {
            try {
                networkList.add(getNodeNetworkInfo(bladeId, nodeId, nodeNetworkUrlPattern, nodeNetworkSecondaryUrlPattern));
            } catch (Exception ex) {
                LOGGER.error("Failed to resovle blade ID with ODataID : {}, root : {}, blade node ID : {}", bladeId, getRootService(), nodeId);
            }
        }
        return networkList;
    }

    /**
     * Wraps the fetched resource in an Optional, but fetch failures still surface as
     * ResourceRequestException rather than as an empty Optional.
     */
    protected Optional<BladeMemberInfoResource> getBladesMemberListResource(String url) throws ResourceRequestException {
        var client = getWebClient();
        return Optional.of(client.doGet(URI.create(url), BladeMemberInfoResource.class));
    }

    protected BladeDetailResource getBladesDetail(String nodeUrl) throws ResourceRequestException {
        LOGGER.debug("node url: {}", nodeUrl);
        var client = getWebClient();
        return client.doGet(URI.create(nodeUrl), BladeDetailResource.class);
    }
}
