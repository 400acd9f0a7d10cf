package com.velvera.ssm.server.redfish.spec;

import com.velvera.ssm.externalevent.RedfishEventObject;

/**
 * One predicate per kind of event; the factory combines several into include and exclude lists.
 */
public interface RedfishEventSpecification {
    /**
     * Check if the redfish event satisfied the specification.
     *
     * @param eventObject The redfish event object.
     *
     * @return Returns true means satisfies the specification, false means not satisfies.
     */
    public boolean isSatisfiedBy(RedfishEventObject eventObject);
}
