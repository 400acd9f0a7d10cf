package com.velvera.ssm.redfish.registry;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * The registries of the Redfish service (/redfish/v1/Registries), e.g. the BIOS attribute
 * registry.
 */
public class RegistryResourceController extends AbstractResourceController<RegistryResourceController> {
    static final String REGISTRIES = RedfishUrlConsts.REDFISH_ROOT + "/Registries";

    /**
     * The raw body of the first registry whose link passes the filter: the registry file the entry
     * locates, or the entry itself when it locates none. Empty when no registry passes.
     */
    public Optional<String> getRegistry(Predicate<ODataId> filter) throws ResourceRequestException {
        MembersListResource members = getWebClient().doGet(URI.create(REGISTRIES), MembersListResource.class);
        for (ODataId member : members.getMembers()) {
            if (!filter.test(member)) {
                continue;
            }
            String file = getWebClient().doGet(member.toUri(), String.class);
            JsonNode node = JacksonUtil.fromJson(file, JsonNode.class);
            JsonNode location = node == null ? null : node.path("Location");
            if (location != null && location.isArray() && location.size() > 0) {
                String uri = location.get(0).path("Uri").asText(null);
                if (uri != null) {
                    return Optional.of(getWebClient().doGet(URI.create(uri), String.class));
                }
            }
            return Optional.ofNullable(file);
        }
        return Optional.empty();
    }
}
