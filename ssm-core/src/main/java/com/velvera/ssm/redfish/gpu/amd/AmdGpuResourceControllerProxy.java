package com.velvera.ssm.redfish.gpu.amd;

import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

/**
 * Reaches the AMD MI300X universal base board (UBB) the BMC proxies under the vendor OEM path.
 */
public class AmdGpuResourceControllerProxy extends AbstractResourceController<AmdGpuResourceControllerProxy> {
    static final String UBB_SYSTEM = "/Systems/UBB";

    /**
     * The raw UBB system resource; ResourceNotFoundException when the system has no MI300X UBB.
     */
    public String getUbb() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(RedfishUrlConsts.OEM_VELVERA_MI300X + UBB_SYSTEM), String.class);
    }

    /**
     * The raw event log entries of the UBB.
     */
    public String getUbbLogEntriesRawData() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(RedfishUrlConsts.OEM_VELVERA_MI300X + RedfishUrlConsts.AMD_LOG_ENTRIES),
                String.class);
    }
}
