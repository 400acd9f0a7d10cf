/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.redfish.response;

/**
 * Base of every body read from a Redfish service. Reading a body as this class picks the concrete
 * class from its "@odata.type" (see SerializersProvider and ResourceProvider).
 */
public abstract class RedfishResponseBodyImpl implements RedfishResponseBody {
}
