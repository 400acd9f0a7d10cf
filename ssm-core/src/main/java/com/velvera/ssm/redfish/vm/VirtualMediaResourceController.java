/*
 * Reads the virtual media collection of manager 1 and posts the InsertMedia and EjectMedia actions
 * to one slot. The caller passes the slot URI, for example a member link taken from
 * getVirtualMedia. Each action URI is that slot URI, with one trailing slash removed, followed by
 * the action path.
 */
package com.velvera.ssm.redfish.vm;

import com.intel.podm.client.resources.MembersListResource;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;
import java.util.LinkedHashMap;

import javax.ws.rs.core.MediaType;

/**
 * The virtual media of the BMC (/redfish/v1/Managers/1/VirtualMedia): mount an ISO image from a
 * share, and eject it.
 */
public class VirtualMediaResourceController extends AbstractResourceController<VirtualMediaResourceController> {
    static final String VIRTUAL_MEDIA = "/redfish/v1/Managers/1/VirtualMedia";
    static final String INSERT_MEDIA = "/Actions/VirtualMedia.InsertMedia";
    static final String EJECT_MEDIA = "/Actions/VirtualMedia.EjectMedia";

    public MembersListResource getVirtualMedia() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(VIRTUAL_MEDIA), MembersListResource.class);
    }

    /**
     * Example: ".../VirtualMedia/CD1/" is posted to
     * ".../VirtualMedia/CD1/Actions/VirtualMedia.InsertMedia", with the parameters as a JSON body.
     */
    public RedfishResponse<ActionResponse> mountIso(MountIsoParameters parameters, String virtualMediaUri)
            throws ResourceRequestException {
        return getWebClient().doPost(URI.create(trimSlash(virtualMediaUri) + INSERT_MEDIA), parameters,
                MediaType.APPLICATION_JSON_TYPE, ActionResponse.class);
    }

    /**
     * The body is an empty map because EjectMedia takes no parameters; the reply is read as
     * UnmountIsoRecourse.
     */
    public RedfishResponse<UnmountIsoRecourse> unmountIso(String virtualMediaUri) throws ResourceRequestException {
        return getWebClient().doPost(URI.create(trimSlash(virtualMediaUri) + EJECT_MEDIA),
                new LinkedHashMap<String, Object>(), MediaType.APPLICATION_JSON_TYPE, UnmountIsoRecourse.class);
    }

    /**
     * Drops at most one slash, so "a//" becomes "a/"; a null uri throws NullPointerException.
     */
    private static String trimSlash(String uri) {
        return uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
    }
}
