/*
 * Fetches the software inventory collection from a fixed Redfish path, keeps the members whose
 * ODataId passes the caller's predicate, then issues one GET per kept member and returns the
 * resources in collection order. Both requests go through the inherited web client.
 */
package com.velvera.ssm.redfish.softwareinventory;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Software inventory resource controller.
 */
public class SoftwareInventoryResourceController extends AbstractResourceController<SoftwareInventoryResourceController> {

    /**
     * Get the software inventory list.
     */
    public List<SwInventoryResource> getSwInventoryResourceList(Predicate<? super ODataId> filter)
        throws ResourceRequestException {

        final MembersListResource swInventoryList = getWebClient().doGet(
            URI.create("/redfish/v1/UpdateService/SoftwareInventory"), MembersListResource.class);

        // The predicate runs before any member is fetched, so rejected members cost no request; a
        // predicate rejecting everything yields an empty list after only the collection GET.
        final List<ODataId> odataUriList = swInventoryList.getMembers().stream().filter(filter).toList();
        final List<SwInventoryResource> resourceList = new ArrayList<>();
        for (ODataId id : odataUriList) {
            // A failing member GET throws ResourceRequestException out of the loop, and resources
            // already fetched are discarded.
            resourceList.add(getSwInventory(id.toUri()));
        }

        return resourceList;
    }

    /**
     * Get the entity of software inventory by using the given URI.
     */
    private SwInventoryResource getSwInventory(URI swInventoryUri) throws ResourceRequestException {
        return getWebClient().doGet(swInventoryUri, SwInventoryResource.class);
    }
}
