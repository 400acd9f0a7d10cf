/*
 * Reads board management controller details over the REST API. The base path is looked up from
 * "/restapi/", falling back to "/restapi/smci/", and "BmcInfo/" is fetched beneath it. Every
 * public getter fetches the resource again, so each call makes two GET requests and nothing is
 * cached. Missing fields raise FieldNotFoundException, except the BIOS runtime update value, which
 * becomes an empty string.
 */
package com.velvera.ssm.redfish.bmc;

import com.intel.podm.client.resources.redfish.BmcInfoResource;
import com.intel.podm.client.resources.redfish.RestApiResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.certificate.CertificateResource;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmcInfoResourceController extends AbstractResourceController<BmcInfoResourceController> {
    private static Logger LOGGER = LoggerFactory.getLogger(CertificateResource.class);
    private static final String GUID = "GUID";
    private static final String BOARDID = "BoardID";
    private static final String BMC_MAC_ADDRESS = "BMCMACAddress";
    private static final String NEW_HII = "NewHii";

    private RestApiResource getRestApiResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/restapi/"), RestApiResource.class);
    }

    /**
     * Uses the fallback when the request fails or the URL field is unassigned. The failure is only
     * logged at debug level, so callers never see it.
     */
    private String getBmcInfoBaseUri() {
        String restapiBaseUri = "/restapi/smci/";

        try {
            RestApiResource restApiResource = getRestApiResource();
            if (restApiResource.getRestApiUrl().isAssigned()) {
                restapiBaseUri = restApiResource.getRestApiUrl().get();
            }
        } catch (ResourceRequestException e) {
            LOGGER.debug("Failed to get base URI of BmcInfo.", e);
        }

        return restapiBaseUri;
    }

    public BmcInfoResource getBmcInfoResource() throws ResourceRequestException {
        // The base is joined by plain concatenation, so it must end with a slash: "/restapi/smci/"
        // gives "/restapi/smci/BmcInfo/".
        URI bmcInfoUri = URI.create(getBmcInfoBaseUri() + "BmcInfo/");
        return getWebClient().doGet(bmcInfoUri, BmcInfoResource.class);
    }

    public String getMac() throws ResourceRequestException {
        BmcInfoResource resource = this.getBmcInfoResource();
        return resource.getMacAddress().orElseThrow(() -> {
            return new FieldNotFoundException("BMCMACAddress");
        });
    }

    public String getGuid() throws ResourceRequestException {
        BmcInfoResource resource = this.getBmcInfoResource();
        return resource.getGuid().orElseThrow(() -> {
            return new FieldNotFoundException("GUID");
        });
    }

    private String getBoardIdInternel() throws ResourceRequestException {
        BmcInfoResource resource = this.getBmcInfoResource();
        return resource.getBoardId().orElseThrow(() -> {
            return new FieldNotFoundException("BoardID");
        });
    }

    /**
     * Only the first two parsed bytes are kept, swapped: {0x12, 0x34} yields {0x34, 0x12}. Further
     * bytes are dropped. Fewer than two parsed bytes make the array access throw
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] getBoardId() throws ResourceRequestException {
        String bidStr = getBoardIdInternel();
        byte[] bid = ByteUtil.parseHextringtoBytes(bidStr);

        // swap bytes
        return new byte[]{bid[1], bid[0]};
    }

    public String getNewHiiVersion() throws ResourceRequestException {
        BmcInfoResource resource = getBmcInfoResource();

        Ref<String> newHii = resource.getNewHiiVersion();
        return newHii.orElseThrow(() -> {
            return new FieldNotFoundException("NewHii");
        });
    }

    /**
     * An absent field returns "" instead of throwing, so callers cannot tell it apart from an
     * empty value.
     */
    public String getBiosRuntimeUpdate() throws ResourceRequestException {
        BmcInfoResource resource = getBmcInfoResource();

        Ref<String> runtimeUpdate = resource.getBiosRuntimeUpdate();
        if (runtimeUpdate.isAssigned()) {
            return runtimeUpdate.get();
        }

        return "";
    }
}
