/*
 * Builds network adapter rows from Redfish Ethernet interface data and adds details of the PCIe
 * NIC device behind each one. getRecords reads the adapters from an
 * EthernetInterfaceResourceController. It then calls getPCIeDevicesMap once to index NIC PCIe
 * devices by the URI of an Ethernet interface that one of their functions links to. Each adapter's
 * Oid is looked up in that index, and the matching device, or null, feeds the serial, part,
 * controller id, manufacturer and model columns through null-tolerant helpers. A failure in the
 * PCIe lookup only blanks those columns, while a failure in the adapter loop ends the row list
 * early.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.redfish.PcieDeviceFunctionResource;
import com.intel.podm.client.resources.redfish.PcieDeviceResource;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.State;
import com.velvera.ssm.redfish.ethernetinterface.EthernetInterfaceResourceController;
import com.velvera.ssm.redfish.ethernetinterface.NetworkAdapter;
import com.velvera.ssm.redfish.pciedevice.PcieDeviceResourceController;
import com.velvera.ssm.redfish.pciedevice.PcieEnum;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.AbstractNetworkAdapterInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishNetworkAdapterInfo extends AbstractNetworkAdapterInfo {
    private static Logger logger = LoggerFactory.getLogger(RedfishNetworkAdapterInfo.class);

    /**
     * Supplies the address and connection used for every Redfish call; it is null only after the
     * no-arg constructor, which makes getRecords return an empty result.
     */
    private SysinfoContent systeminfoContent = null;

    public RedfishNetworkAdapterInfo() {

    }

    public RedfishNetworkAdapterInfo(SysinfoContent systeminfoContent) {
        this.systeminfoContent = systeminfoContent;
    }

    protected boolean containsNullObject() {
        return (null == systeminfoContent);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        if (containsNullObject()) {
            return returnResult(result);
        }
        try {
            EthernetInterfaceResourceController networkController = RedfishSysInfoUtil.getRedfishResourceController(EthernetInterfaceResourceController.class, systeminfoContent);
            List<NetworkAdapter> adapters = networkController.getNetworkAdapters();

            if (adapters.isEmpty()) {
                return returnResult(result);
            }

            // Built once before the loop so every adapter is matched against the same snapshot
            // instead of re-querying PCIe devices per adapter.
            Map<String, PcieDeviceResource> mapPCIeDevicesFuncions = getPCIeDevicesMap();

            for (NetworkAdapter adapter : adapters) {

                String name = adapter.getName();
                // A missing or blank adapter name is replaced with Network so the networkName
                // column is never empty.
                if (name == null || name.trim().isEmpty()) {
                    name = "Network";
                }
                String adapterOid = adapter.getOid();
                PcieDeviceResource pcieDeviceResource = getNICResource(adapterOid, mapPCIeDevicesFuncions);

                // Values are positional; the inline comments name the placeholders and the later
                // columns. State and health may come back null rather than empty, while the
                // PCIe-derived columns fall back to empty strings.
                String[] values = new String[]{
                        adapter.getDescription(),
                        adapter.getMacAddress(),
                        adapter.getIpV4Address(),
                        adapter.getIpSubnet(),
                        adapter.getDefaultIpGateway(),
                        /*ipSource*/ "",
                        /*dhcpEnabled*/ "",
                        /*sharedIp*/ "",
                        /*failOverPort*/ "",
                        /*vlanEnabled*/ "",
                        /*vlanId*/ "",
                        /*vlanPriority*/ "",
                        /*deviceId*/ "",
                        /*subDeviceId*/ "",
                        getIpv6Addresses(adapter),
                        getSerialNumber(pcieDeviceResource),
                        getPartNumber(pcieDeviceResource),
                        /*configPendingStatus*/ "",
                        /*pciBusNum*/ "",
                        /*pciDevNum*/ "",
                        /*pciFuncNum*/ "",
                        /*networkDeviceFunctionID*/ "",
                        /*networkName*/ name,
                        /*linkSpeed*/ adapter.getSpeed(),
                        /*componentState*/ getComponentState(adapter),
                        /*health*/ getHealth(adapter),
                        /*healthRollup*/ getHealthRollup(adapter),
                        /*controllerId*/ getControllerId(pcieDeviceResource),
                        /*manufacturer*/ getManufacturer(pcieDeviceResource),
                        /*model*/ getModel(pcieDeviceResource)
                };
                combineResult(result, values);
            }
        } catch (Exception e) {
            logger.error("Fails to get NetworkAdapter info via Redfish. {}", systeminfoContent.getAddress(), e);
        }
        return returnResult(result);
    }

    @Override
    public String getIPAddress() {
        return null;
    }

    private String getIpv6Addresses(NetworkAdapter adapter) {

        List<String> ipv6Addresses = adapter.getIpV6Addresses();

        // Several addresses are joined with commas and no spaces, so two entries a and b become
        // a,b.
        if (ipv6Addresses.isEmpty()) {
            return "";
        } else {
            return String.join(",", ipv6Addresses);
        }
    }

    private Map<String, PcieDeviceResource> getPCIeDevicesMap() {
        Map<String, PcieDeviceResource> mapPCIeDevices = new HashMap<>();
        try {
            PcieDeviceResourceController resourceController = RedfishSysInfoUtil.getRedfishResourceController(PcieDeviceResourceController.class, systeminfoContent);
            // Only devices classified as NIC are kept, so other PCIe devices are never matched to
            // an adapter.
            List<PcieDeviceResource> pcieDeviceResources = resourceController.getPcieDevices(type -> type == PcieEnum.NIC);
            if (pcieDeviceResources.isEmpty()) {
                return  Collections.emptyMap();
            }
            for (PcieDeviceResource pcieDeviceResource : pcieDeviceResources) {

                List<PcieDeviceFunctionResource> pcieDeviceFunctionResources = resourceController.getPcieDeviceFunctionResource(pcieDeviceResource);
                for (PcieDeviceFunctionResource pcieDeviceFunctionResource : pcieDeviceFunctionResources) {

                    // Only the first Ethernet interface link of each function is used as a key;
                    // further links on the same function are not indexed. If two functions link to
                    // the same URI, the later device replaces the earlier one.
                    Iterator<ResourceSupplier> ethernetInterfaceSupplierIterator = pcieDeviceFunctionResource.getEthernetInterfaces().iterator();
                    if (ethernetInterfaceSupplierIterator.hasNext()) {
                        String oDataId = ethernetInterfaceSupplierIterator.next().getUri().toString();
                        mapPCIeDevices.put(oDataId, pcieDeviceResource);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Fails to get PCIe device info via Redfish. {}", systeminfoContent.getAddress(), e);
            // Any error here yields an empty map, so every adapter still gets a row, just with
            // empty PCIe columns.
            return Collections.emptyMap();
        }
        return mapPCIeDevices;
    }

    private PcieDeviceResource getNICResource(String adapterOid, Map<String, PcieDeviceResource> mapPCIeDevices) {
        // A match needs the adapter Oid to equal the interface URI string used as the map key
        // exactly; any difference gives null.
        return mapPCIeDevices.get(adapterOid);
    }

    private String getComponentState(NetworkAdapter adapter) {
        State state = adapter.getState();
        // Returns null, not an empty string, when the adapter reports no state; the two health
        // helpers below behave the same way.
        return state != null ? RedfishSysInfoUtil.convertRedfishStateToDbState(adapter.getState().toString()) : null;
    }

    private String getHealth(NetworkAdapter adapter) {
        Health health = adapter.getHealth();
        return health != null ? RedfishSysInfoUtil.convertRedfishHealthToDbHealth(adapter.getHealth().toString()) : null;
    }

    private String getHealthRollup(NetworkAdapter adapter) {
        Health healthRollup = adapter.getHealthRollup();
        return healthRollup != null ? RedfishSysInfoUtil.convertRedfishHealthToDbHealth(adapter.getHealthRollup().toString()) : null;
    }


    private String getControllerId(PcieDeviceResource pcieDevice) {
        if (pcieDevice == null) {
            return "";
        }

        String controllerId = pcieDevice.getId();
        // Removes every occurrence of NIC from the device id, so an id of NIC2 gives 2.
        return controllerId.replace("NIC", "");
    }

    private String getSerialNumber(PcieDeviceResource pcieDevice) {
        return pcieDevice != null ? pcieDevice.getSerialNumber() : "";
    }

    private String getPartNumber(PcieDeviceResource pcieDevice) {
        return pcieDevice != null ? pcieDevice.getPartNumber() : "";
    }

    private String getManufacturer(PcieDeviceResource pcieDevice) {
        return pcieDevice != null ? pcieDevice.getManufacturer() : "";
    }

    private String getModel(PcieDeviceResource pcieDevice) {
        return pcieDevice != null ? pcieDevice.getModel() : "";
    }
}
