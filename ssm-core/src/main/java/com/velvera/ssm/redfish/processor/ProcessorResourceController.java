/*
 * Lists the system's CPUs. getProcessors fetches the processor collection, then fetches each
 * member as a raw JSON tree. It skips members that fail to parse or whose ProcessorType is not
 * CPU, and maps the rest with toProcessor. toProcessor reads every field through the null-tolerant
 * helpers text and integer, so a missing or null property leaves that Processor field null instead
 * of failing. Vendor extensions come from one of two OEM objects picked by vendorOem.
 */
package com.velvera.ssm.redfish.processor;

import com.fasterxml.jackson.core.type.TypeReference;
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
 * The CPUs of the system (/redfish/v1/Systems/1/Processors, processors of type CPU).
 */
public class ProcessorResourceController extends AbstractResourceController<ProcessorResourceController> {
    static final String CPU = "CPU";

    public List<Processor> getProcessors() throws ResourceRequestException {
        MembersListResource members = getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_PROCESSORS),
                MembersListResource.class);
        List<Processor> processors = new ArrayList<>();
        for (ODataId member : members.getMembers()) {
            JsonNode node = JacksonUtil.fromJson(getWebClient().doGet(member.toUri(), String.class), JsonNode.class);
            if (node == null) {
                continue;
            }
            // A member without ProcessorType defaults to CPU and is kept; the match ignores case,
            // so "cpu" is kept and "GPU" is skipped.
            String type = node.path("ProcessorType").asText(CPU);
            if (!CPU.equalsIgnoreCase(type)) {
                continue;
            }
            processors.add(toProcessor(node));
        }
        return processors;
    }

    private static Processor toProcessor(JsonNode node) {
        Processor processor = new Processor();
        processor.setName(text(node, "Name"));
        processor.setDescription(text(node, "Description"));
        processor.setSocket(text(node, "Socket"));
        processor.setVersion(text(node, "Version"));
        processor.setManufacturer(text(node, "Manufacturer"));
        JsonNode processorId = node.path("ProcessorId");
        // path() yields a missing node when ProcessorId is absent, so both lookups then give null
        // instead of throwing; IdentificationRegisters wins over EffectiveModel when both exist.
        processor.setCpuId(processorId.hasNonNull("IdentificationRegisters")
                ? processorId.get("IdentificationRegisters").asText() : text(processorId, "EffectiveModel"));
        // OperatingSpeedMHz is used when present and non-null, otherwise MaxSpeedMHz; a value that
        // is not an int gives null.
        processor.setCurrentClockSpeed(integer(node, node.hasNonNull("OperatingSpeedMHz") ? "OperatingSpeedMHz" : "MaxSpeedMHz"));
        processor.setCoreCount(integer(node, "TotalCores"));
        Integer enabled = integer(node, "TotalEnabledCores");
        // Unlike the other counts, enabled cores are stored as text, with an empty string rather
        // than null when TotalEnabledCores is missing or not an int.
        processor.setCoreEnabled(enabled == null ? "" : String.valueOf(enabled));
        processor.setThreadCount(integer(node, "TotalThreads"));
        processor.setState(text(node.path("Status"), "State"));
        processor.setHealth(text(node.path("Status"), "Health"));
        JsonNode vendor = vendorOem(node);
        JsonNode onDemand = vendor.path("IntelOnDemand");
        // Without the on-demand block, supported is set to false and the licenses are left
        // untouched; a block that lacks Supported also gives false through asBoolean(false).
        if (!onDemand.isMissingNode()) {
            processor.setIntelOnDemandSupported(onDemand.path("Supported").asBoolean(false));
            JsonNode licenses = onDemand.path("Licenses");
            if (licenses.isArray()) {
                processor.setIntelOnDemandLicenses(
                        JacksonUtil.fromJson(licenses, new TypeReference<List<IntelOnDemandLicense>>() { }));
            }
        } else {
            processor.setIntelOnDemandSupported(Boolean.FALSE);
        }
        return processor;
    }

    private static JsonNode vendorOem(JsonNode node) {
        JsonNode oem = node.path("Oem");
        // When neither vendor key exists, path returns a missing node whose own path calls are
        // also missing, so callers need no null checks.
        return oem.has("Supermicro") ? oem.get("Supermicro") : oem.path("Velvera");
    }

    private static String text(JsonNode node, String field) {
        return node.hasNonNull(field) ? node.get(field).asText() : null;
    }

    private static Integer integer(JsonNode node, String field) {
        // canConvertToInt rejects text nodes and numbers outside int range, so "fast" or
        // 3000000000 give null rather than a zero or truncated value.
        return node.hasNonNull(field) && node.get(field).canConvertToInt() ? node.get(field).asInt() : null;
    }
}
