/*
 * Reads GPU data from a Redfish service in three independent calls. getGpuObjects walks the
 * system's processor collection, fetching each member and keeping those whose ProcessorType is
 * GPU. getGpuComponentNames scans the chassis collection for ids containing "gpu", and
 * getGpuLogEntriesRawData fetches one chassis log by such a name. The calls share no state beyond
 * the web client, so they can be made in any order.
 */
package com.velvera.ssm.redfish.gpu.gh200;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The GPUs of a GH200 (Grace Hopper) system: its GPU processors and the XID logs of its GPU
 * chassis.
 */
public class Gh200GpuResourceController extends AbstractResourceController<Gh200GpuResourceController> {
    static final String GPU_PROCESSOR_TYPE = "GPU";
    static final String GPU_CHASSIS_MARK = "gpu";

    /**
     * The processors of type GPU.
     */
    public List<GpuObject> getGpuObjects() throws ResourceRequestException {
        MembersListResource processors = getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_PROCESSORS),
                MembersListResource.class);
        List<GpuObject> gpus = new ArrayList<>();
        for (ODataId member : processors.getMembers()) {
            // Each member costs one extra GET. Parsing to a tree lets the GPU test and the
            // property reads work without a typed processor class.
            JsonNode processor = JacksonUtil.fromJson(getWebClient().doGet(member.toUri(), String.class), JsonNode.class);
            // A missing ProcessorType reads as an empty string and is skipped; the match ignores
            // case, so "Gpu" counts.
            if (processor == null || !GPU_PROCESSOR_TYPE.equalsIgnoreCase(processor.path("ProcessorType").asText())) {
                continue;
            }
            GpuObject gpu = new GpuObject();
            // asText(null) turns a missing property into null rather than an empty string.
            gpu.setId(processor.path("Id").asText(null));
            gpu.setName(processor.path("Name").asText(null));
            gpu.setModel(processor.path("Model").asText(null));
            gpu.setManufacturer(processor.path("Manufacturer").asText(null));
            gpu.setSerialNumber(processor.path("SerialNumber").asText(null));
            gpu.setPartNumber(processor.path("PartNumber").asText(null));
            gpu.setFirmwareVersion(processor.path("FirmwareVersion").asText(null));
            if (processor.has("Status")) {
                gpu.setStatus(JacksonUtil.fromJson(processor.get("Status"), Status.class));
            }
            gpus.add(gpu);
        }
        return gpus;
    }

    /**
     * Ids of the chassis that are GPUs (e.g. "HGX_GPU_0"); their XID logs are read by name.
     */
    public List<String> getGpuComponentNames() throws ResourceRequestException {
        MembersListResource chassis = getWebClient().doGet(URI.create(RedfishUrlConsts.CHASSIS_ROOT), MembersListResource.class);
        List<String> names = new ArrayList<>();
        for (ODataId member : chassis.getMembers()) {
            String path = member.toString();
            if (path == null) {
                continue;
            }
            // Dropping one trailing slash first keeps the last segment from being empty:
            // "/redfish/v1/Chassis/GPU_0/" gives "GPU_0".
            String id = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            id = id.substring(id.lastIndexOf('/') + 1);
            // The ENGLISH locale keeps lower-casing independent of the default locale. Any id
            // containing "gpu" is kept, such as "GPU_0" or "gpu_board".
            if (id.toLowerCase(Locale.ENGLISH).contains(GPU_CHASSIS_MARK)) {
                names.add(id);
            }
        }
        return names;
    }

    /**
     * The raw XID log entries of one GPU chassis.
     */
    public String getGpuLogEntriesRawData(String componentName) throws ResourceRequestException {
        // String.format places the chassis name into the log URI template.
        return getWebClient().doGet(URI.create(String.format(RedfishUrlConsts.GH200_LOG_ENTRIES, componentName)),
                String.class);
    }
}
