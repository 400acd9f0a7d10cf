/*
 * Lists the chassis PCIe devices and their functions. getPcieDevices filters members by kind
 * before any device GET: the last path segment of each link is taken as the device id, and
 * PcieEnum.fromDeviceId classifies it by prefix. Devices that fail to load are logged and skipped,
 * while a failure reading the collection itself propagates. getPcieDeviceFunctionResource takes a
 * device from that list and follows its PCIeFunctions link, loading every function. In that method
 * any failing request aborts the whole call.
 */
package com.velvera.ssm.redfish.pciedevice;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.PcieDeviceFunctionResource;
import com.intel.podm.client.resources.redfish.PcieDeviceResource;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The PCIe devices of the chassis (/redfish/v1/Chassis/1/PCIeDevices) and their functions.
 */
public class PcieDeviceResourceController extends AbstractResourceController<PcieDeviceResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PcieDeviceResourceController.class);

    /**
     * The devices whose kind (by id) passes the filter; a device that cannot be read is left out.
     */
    public List<PcieDeviceResource> getPcieDevices(Predicate<PcieEnum> typeFilter) throws ResourceRequestException {
        MembersListResource members = getWebClient().doGet(URI.create(RedfishUrlConsts.PCIE_DEVICES), MembersListResource.class);
        List<PcieDeviceResource> devices = new ArrayList<>();
        for (ODataId member : members.getMembers()) {
            // For example, ".../PCIeDevices/GPU2/" loses its trailing slash and gives "GPU2",
            // which is classified as GPU.
            String id = lastSegment(member.toString());
            // The filter runs on the id alone, so excluded devices are never fetched.
            if (!typeFilter.test(PcieEnum.fromDeviceId(id))) {
                continue;
            }
            try {
                devices.add(getWebClient().doGet(member.toUri(), PcieDeviceResource.class));
            } catch (ResourceRequestException e) {
                LOGGER.warn("Failed to read the PCIe device {}", member, e);
            }
        }
        return devices;
    }

    /**
     * The functions of a device, read from its PCIeFunctions collection; none when it has none.
     */
    public List<PcieDeviceFunctionResource> getPcieDeviceFunctionResource(PcieDeviceResource device)
            throws ResourceRequestException {
        List<PcieDeviceFunctionResource> functions = new ArrayList<>();
        ODataId link = device.getPcieFunctions();
        // With no link there are no functions, so an empty list is returned without any request.
        if (link == null || link.toUri() == null) {
            return functions;
        }
        MembersListResource members = getWebClient().doGet(link.toUri(), MembersListResource.class);
        for (ODataId member : members.getMembers()) {
            // Unlike getPcieDevices, a failing function request is not skipped; it propagates.
            PcieDeviceFunctionResource function = getWebClient().doGet(member.toUri(), PcieDeviceFunctionResource.class);
            functions.add(function);
        }
        return functions;
    }

    private static String lastSegment(String path) {
        // Null passes through unchanged, and fromDeviceId maps null to OTHER.
        if (path == null) {
            return null;
        }
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        // With no '/', lastIndexOf returns -1, so the whole string is returned.
        return p.substring(p.lastIndexOf('/') + 1);
    }
}
