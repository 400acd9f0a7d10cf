/*
 * Tests that an event's OEM block, its nested section, and both the sensor-type and event
 * direction/type fields are all present, so later code can read them without null checks.
 */
package com.velvera.ssm.server.redfish.spec.impl.predicate;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEvents;

import java.util.function.Predicate;

public class AvailableOemFieldPredicate implements Predicate<RedfishEventObject> {

    @Override
    public boolean test(RedfishEventObject event) {
        RedfishEvents.Oem oem = event.getOem();
        // Each check runs only if the ones before it passed.
        return oem != null && oem.getVelvera() != null && oem.getVelvera().getSensorType() != null
            && oem.getVelvera().getEventDirAndType() != null;
    }

}
