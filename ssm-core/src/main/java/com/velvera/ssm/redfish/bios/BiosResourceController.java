package com.velvera.ssm.redfish.bios;

import com.fasterxml.jackson.databind.JsonNode;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

/**
 * The BIOS settings of the system (/redfish/v1/Systems/1/Bios). Changes go to the pending
 * settings object the BIOS resource names, and apply on the next boot.
 */
public class BiosResourceController extends AbstractResourceController<BiosResourceController> {
    static final String ATTRIBUTES = "Attributes";

    /**
     * The raw BIOS resource with its current attributes; FieldNotFoundException while the BMC does
     * not have the attributes yet (e.g. before the first boot completed).
     */
    public String getBiosConfig() throws ResourceRequestException {
        String bios = getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_BIOS), String.class);
        JsonNode node = JacksonUtil.fromJson(bios, JsonNode.class);
        if (node == null || !node.has(ATTRIBUTES)) {
            throw new FieldNotFoundException(ATTRIBUTES);
        }
        return bios;
    }

    /**
     * Sends a change of BIOS attributes, a JSON body such as {"Attributes": {...}}.
     */
    public void changeBiosCfg(String content) throws ResourceRequestException {
        getWebClient().doPatch(getSettingsUri(), JacksonUtil.fromJson(content, JsonNode.class));
    }

    private URI getSettingsUri() throws ResourceRequestException {
        String bios = getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_BIOS), String.class);
        JsonNode node = JacksonUtil.fromJson(bios, JsonNode.class);
        String settings = node == null ? null
                : node.path("@Redfish.Settings").path("SettingsObject").path("@odata.id").asText(null);
        return URI.create(settings != null ? settings : RedfishUrlConsts.SYSTEMS_BIOS);
    }
}
