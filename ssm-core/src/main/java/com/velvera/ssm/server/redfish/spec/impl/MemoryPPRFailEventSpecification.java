/*
 * Accepts an event when the static AND predicate passes and four decoded bytes match. The sensor
 * type must be SENSOR_TYPE_BIOS_OEM_MEMORY, data1 MEMORY_PPR_FAIL_EVENT, data2
 * MEMORY_PPR_EVENT_DATA2, and the masked event type EVENT_TYPE_SENSOR_SPEC. The messageId, sensor
 * type and direction-and-type strings are decoded as hex before comparison.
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

public class MemoryPPRFailEventSpecification implements RedfishEventSpecification {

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
        // The byte checks run only when the predicate accepts the event; otherwise the result is
        // false.
        if (AvaliableSelEventPredicate.test(event)) {
            return isPPRFailEvent(event);  
        } else {
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private Static Methods">
    private static boolean isPPRFailEvent(RedfishEventObject event) {
        byte eventData1;
        byte eventData2;
        byte eventTypeByte;

        // Only the first two messageId bytes are read. Fewer than two throws
        // ArrayIndexOutOfBoundsException.
        byte[] messageIdBytes       = ByteUtil.parseHextringtoBytes(event.getMessageId());
        eventData1                  = messageIdBytes[0];
        // data2 is compared whole here, with no enum-id mask, so all eight bits must equal the
        // constant.
        eventData2                  = messageIdBytes[1];


        byte[] sensorType           = ByteUtil.parseHextringtoBytes(event.getOem().getVelvera().getSensorType());
        byte[] eventType            = ByteUtil.parseHextringtoBytes(event.getOem().getVelvera().getEventDirAndType());
        // Bit 7 is cleared before comparison, so 0xEF is compared as 0x6F.
        eventTypeByte               = RedfishSpecificationUtil.getEventType(eventType[0]);

        // All four tests must hold, and the sensor-type string counts only through its first byte.
        return 
            RedfishEventSpecificationConsts.SENSOR_TYPE_BIOS_OEM_MEMORY.equals(sensorType[0])
            && RedfishEventSpecificationConsts.MEMORY_PPR_FAIL_EVENT.equals(eventData1)
            && RedfishEventSpecificationConsts.MEMORY_PPR_EVENT_DATA2.equals(eventData2)
            && RedfishEventSpecificationConsts.EVENT_TYPE_SENSOR_SPEC.equals(eventTypeByte);
    }
    //</editor-fold>

}
