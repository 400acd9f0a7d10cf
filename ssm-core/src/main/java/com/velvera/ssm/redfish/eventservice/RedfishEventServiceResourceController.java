/*
 * Wraps the subscription endpoints of one BMC through the web client inherited from
 * AbstractResourceController. It lists the collection, reads members as raw JSON, posts new
 * subscriptions and deletes them. findSubscriptions combines the list and member reads to filter
 * by one property.
 */
package com.velvera.ssm.redfish.eventservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The event service of a BMC: its subscriptions (/redfish/v1/EventService/Subscriptions).
 */
public class RedfishEventServiceResourceController extends AbstractResourceController<RedfishEventServiceResourceController> {

    public MembersListResource getSubscriptionsMembersList() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(RedfishUrlConsts.SUBSCRIPTIONS), MembersListResource.class);
    }

    /**
     * The raw body of one subscription.
     */
    public String getSubscriptionWithURI(URI uri) throws ResourceRequestException {
        return getWebClient().doGet(uri, String.class);
    }

    public String getMemoryPfaResource2String() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA"), String.class);
    }

    /**
     * Creates a subscription; returns its link (the Location of the reply), or null.
     */
    public URI createSubscription(RedfishSubscribeBody body) throws ResourceRequestException {
        return getWebClient().doPost(URI.create(RedfishUrlConsts.SUBSCRIPTIONS), body);
    }

    public void deleteSubscription(URI uri) throws ResourceRequestException {
        deleteResource(uri);
    }

    /**
     * The links of the subscriptions whose property (e.g. "Destination", "Context") equals value.
     */
    public List<URI> findSubscriptions(String property, String value) throws ResourceRequestException {
        List<URI> found = new ArrayList<>();
        // One GET for the collection plus one GET per member, so the cost grows with the number of
        // subscriptions on the BMC.
        for (ODataId member : getSubscriptionsMembersList().getMembers()) {
            // A body that parses to null is skipped.
            JsonNode subscription = JacksonUtil.fromJson(getSubscriptionWithURI(member.toUri()), JsonNode.class);
            // path gives a missing node for an absent property, and asText(null) then yields null,
            // as it does for a JSON null. So a null value matches exactly the subscriptions
            // lacking the property. The comparison is case-sensitive.
            if (subscription != null && Objects.equals(value, subscription.path(property).asText(null))) {
                found.add(member.toUri());
            }
        }
        return found;
    }
}
