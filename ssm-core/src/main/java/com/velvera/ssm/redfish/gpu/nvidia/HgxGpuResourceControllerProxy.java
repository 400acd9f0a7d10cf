/*
 * Reads HGX GPU data from the BMC over Redfish: the chassis member links and the raw log-entry
 * bodies. Every request URL starts with a base prefix, which getChassisCollection finds lazily. It
 * first tries the vendor OEM prefix, and only when that chassis request throws
 * ResourceNotFoundException does it fall back to the Redfish root. Once set, the base is reused by
 * all later calls on the same instance and is not probed again. base() runs the probe first, so
 * log requests work even when no chassis call came before them.
 */
package com.velvera.ssm.redfish.gpu.nvidia;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.List;

/**
 * Reaches the HGX baseboard where the BMC serves it: under the vendor OEM path when the BMC proxies
 * the baseboard's own Redfish service, else aggregated into the BMC's Redfish tree. The base found
 * first is kept for the controller's life.
 */
public class HgxGpuResourceControllerProxy extends AbstractResourceController<HgxGpuResourceControllerProxy>
        implements HgxGpuResourceController {
    /**
     * Null until a chassis probe succeeds; after that it holds whichever prefix answered.
     */
    private String base;

    @Override
    public List<String> getGpuChassisObject() throws ResourceRequestException {
        // Returns each member's @odata.id as text; an empty collection gives an empty list.
        return getChassisCollection().getMembers().stream().map(ODataId::toString).toList();
    }

    @Override
    public String getGpuLogEntriesRawData(String componentName) throws ResourceRequestException {
        // componentName is put into the HGX_LOG_ENTRIES format string, and the response body is
        // returned unparsed.
        return getWebClient().doGet(URI.create(base() + String.format(RedfishUrlConsts.HGX_LOG_ENTRIES, componentName)),
                String.class);
    }

    @Override
    public String getUbbLogEntriesRawData() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(base() + RedfishUrlConsts.HGX_UBB_LOG_ENTRIES), String.class);
    }

    private String base() throws ResourceRequestException {
        // The probe is called only so that it sets base; the chassis collection it fetches is
        // thrown away. If the probe fails, its exception propagates and base stays null.
        if (base == null) {
            getChassisCollection();
        }
        return base;
    }

    private MembersListResource getChassisCollection() throws ResourceRequestException {
        // Once the base is known, the chassis list is read straight from it with no fallback.
        if (base != null) {
            return getWebClient().doGet(URI.create(base + RedfishUrlConsts.HGX_CHASSIS), MembersListResource.class);
        }
        // The OEM prefix is tried first, and base is assigned only after that request succeeds, so
        // a failure leaves base null and the next call probes again.
        try {
            MembersListResource chassis = getWebClient().doGet(
                    URI.create(RedfishUrlConsts.OEM_VELVERA_H100 + RedfishUrlConsts.HGX_CHASSIS), MembersListResource.class);
            base = RedfishUrlConsts.OEM_VELVERA_H100;
            return chassis;
        } catch (ResourceNotFoundException e) {
            MembersListResource chassis = getWebClient().doGet(
                    URI.create(RedfishUrlConsts.REDFISH_ROOT + RedfishUrlConsts.HGX_CHASSIS), MembersListResource.class);
            base = RedfishUrlConsts.REDFISH_ROOT;
            return chassis;
        }
    }
}
