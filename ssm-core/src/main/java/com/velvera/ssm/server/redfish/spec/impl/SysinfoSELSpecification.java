/*
 * Accepts a Redfish event only when its OEM block carries a sensor-type string that parses as a
 * hex byte and maps to a known, non-Unknown SysinfoListenSEL code.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEvents;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

public class SysinfoSELSpecification implements RedfishEventSpecification {

    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        // The order matters: the match step reads the OEM chain without null checks and relies on
        // isContainOem having already passed.
        return isContainOem(event) && isMatchSysinfoSEL(event);
    }

    private boolean isContainOem(RedfishEventObject event) {
        RedfishEvents.Oem oem = event.getOem();
        return oem != null && oem.getVelvera() != null && oem.getVelvera().getSensorType() != null;
    }

    private boolean isMatchSysinfoSEL(RedfishEventObject event) {
        String sensorType = event.getOem().getVelvera().getSensorType();
        SysinfoListenSEL sel;
        // Any exception while parsing the sensor-type string counts as no match rather than being
        // passed on.
        try {
            sel = SysinfoListenSEL.getSELType(ByteUtil.parseHexStringtoByte(sensorType));
        } catch (Exception e) {
            return false;
        }
        return sel != SysinfoListenSEL.Unknown;
    }

}
