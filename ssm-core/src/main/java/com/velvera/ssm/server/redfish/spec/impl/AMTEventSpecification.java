/*
 * Accepts an event only if a static AND predicate built from AvailableOemFieldPredicate and
 * X12SELPredicate accepts it, and then four bytes decoded from hex strings match fixed constants.
 * isSatisfiedBy runs the predicate before isAMTEvent, so parsing happens only for events that
 * passed it. The four bytes are the sensor type, the first two messageId bytes, and the event
 * type.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.functional.AndPredicate;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecificationConsts;
import com.velvera.ssm.server.redfish.spec.impl.predicate.AvailableOemFieldPredicate;
import com.velvera.ssm.server.redfish.spec.impl.predicate.X12SELPredicate;

import java.util.Arrays;
import java.util.function.Predicate;

public class AMTEventSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Private Static Final Fields">
    @SuppressWarnings("unchecked")
    private static final AndPredicate<RedfishEventObject> AvaliableSelEventPredicate = new AndPredicate(Arrays.asList(new Predicate[]{
        new AvailableOemFieldPredicate(),
        new X12SELPredicate()
    }));
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        // The predicate is static, so every instance uses the same one. Any event it rejects
        // returns false here without any hex parsing.
        if (AvaliableSelEventPredicate.test(event)) {
            return isAMTEvent(event);  
        } else {
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private Static Methods">
    private static boolean isAMTEvent(RedfishEventObject event) {
        byte eventData1;
        byte eventData2;

        // data1 and data2 are the first two decoded messageId bytes. A result shorter than two
        // bytes throws ArrayIndexOutOfBoundsException.
        byte[] messageIdBytes   = ByteUtil.parseHextringtoBytes(event.getMessageId());
        eventData1  = messageIdBytes[0];
        eventData2  = messageIdBytes[1];

        byte[] sensorType       = ByteUtil.parseHextringtoBytes(event.getOem().getVelvera().getSensorType());
        byte[] eventType        = ByteUtil.parseHextringtoBytes(event.getOem().getVelvera().getEventDirAndType());

        // All four tests must pass. Only the first byte of the sensor-type string is compared. The
        // event type has bit 7 cleared first, so 0x85 is compared as 0x05.
        return
            RedfishEventSpecificationConsts.SENSOR_TYPE_SYSTEM_FIRMWARE_PROGRESS.equals(sensorType[0])
            && RedfishEventSpecificationConsts.AMT_EVENT_DATA1.equals(eventData1)
            && RedfishEventSpecificationConsts.AMT_EVENT_DATA2.equals(eventData2)
            && RedfishEventSpecificationConsts.EVENT_TYPE_OEM_70.equals(RedfishSpecificationUtil.getEventType(eventType[0]));
    }
    //</editor-fold>

}
