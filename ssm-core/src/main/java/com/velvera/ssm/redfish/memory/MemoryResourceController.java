/*
 * Builds the memory inventory. It fetches the memory collection, GETs each member as raw JSON and
 * maps the body into a PhysicalMemory. A module is skipped when its body parses to null or its
 * Status.State is Absent in any letter case. Several fields accept either of two property names
 * and prefer the first one when it is present and non-null. Properties that are missing or null
 * become null fields.
 */
package com.velvera.ssm.redfish.memory;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The memory modules of the system (/redfish/v1/Systems/1/Memory). Empty slots (state Absent) are
 * left out.
 */
public class MemoryResourceController extends AbstractResourceController<MemoryResourceController> {
    /**
     * Compared with Status.State ignoring case.
     */
    static final String ABSENT = "Absent";

    public List<PhysicalMemory> getPhysicalMemoryList() throws ResourceRequestException {
        MembersListResource members = getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_MEMORY),
                MembersListResource.class);
        List<PhysicalMemory> memories = new ArrayList<>();
        for (ODataId member : members.getMembers()) {
            // There is one GET per member, and a failing member request propagates and aborts the
            // whole list.
            JsonNode node = JacksonUtil.fromJson(getWebClient().doGet(member.toUri(), String.class), JsonNode.class);
            // When Status or State is missing, path/asText give "", so that module is kept.
            if (node == null || ABSENT.equalsIgnoreCase(node.path("Status").path("State").asText(""))) {
                continue;
            }
            memories.add(toPhysicalMemory(node));
        }
        return memories;
    }

    private static PhysicalMemory toPhysicalMemory(JsonNode node) {
        PhysicalMemory memory = new PhysicalMemory();
        // For example, a body with no DeviceLocator but with Name "DIMM A1" gets the locator "DIMM
        // A1".
        memory.setDeviceLocator(text(node, node.hasNonNull("DeviceLocator") ? "DeviceLocator" : "Name"));
        memory.setManufacturer(text(node, "Manufacturer"));
        memory.setPartNumber(text(node, "PartNumber"));
        memory.setCapacity(text(node, "CapacityMiB"));
        memory.setDataWidth(text(node, "DataWidthBits"));
        memory.setTotalWidth(text(node, "BusWidthBits"));
        memory.setSerialNumber(text(node, "SerialNumber"));
        // Both spellings of the MHz suffix are accepted; "Mhz" wins when both are non-null.
        memory.setSpeed(text(node, node.hasNonNull("OperatingSpeedMhz") ? "OperatingSpeedMhz" : "OperatingSpeedMHz"));
        memory.setState(text(node.path("Status"), "State"));
        memory.setHealth(text(node.path("Status"), "Health"));
        // MemoryDeviceType is preferred, and MemoryType is used only when it is missing or null.
        memory.setMemoryType(text(node, node.hasNonNull("MemoryDeviceType") ? "MemoryDeviceType" : "MemoryType"));
        // path() returns a missing node, not null, when MemoryLocation is absent, so the four
        // reads below yield null instead of throwing.
        JsonNode location = node.path("MemoryLocation");
        memory.setSocket(text(location, "Socket"));
        memory.setMemoryController(text(location, "MemoryController"));
        memory.setChannel(text(location, "Channel"));
        memory.setSlot(text(location, "Slot"));
        return memory;
    }

    private static String text(JsonNode node, String field) {
        // Numbers become their text form, for example CapacityMiB 32768 becomes "32768". A missing
        // property or a JSON null gives null, never the string "null".
        return node.hasNonNull(field) ? node.get(field).asText() : null;
    }
}
