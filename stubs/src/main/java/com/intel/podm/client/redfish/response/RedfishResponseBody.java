/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.redfish.response;

/**
 * A JSON body read from a Redfish service.
 */
public interface RedfishResponseBody {
}
