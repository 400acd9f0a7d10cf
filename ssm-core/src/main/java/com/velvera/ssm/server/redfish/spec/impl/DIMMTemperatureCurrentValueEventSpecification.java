/*
 * Accepts an event when the static AND predicate passes and four decoded bytes match. The
 * sensor-type byte must equal SENSOR_TYPE_DIMM and data1 must equal COMP_CURRENT_VALUE_EDATA1. The
 * masked enum id and event type must equal DIMM_ENUM_ID and EVENT_TYPE_OEM_71. The messageId,
 * sensor type and direction-and-type strings are decoded as hex, and RedfishSpecificationUtil
 * masks two bytes before comparison.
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

public class DIMMTemperatureCurrentValueEventSpecification implements RedfishEventSpecification {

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
        // The byte checks run only after the predicate accepts the event. Otherwise the result is
        // false with no parsing.
        if (AvaliableSelEventPredicate.test(event)) {
            return isDIMMTempEvent(event);  
        } else {
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private Static Methods">
    private static boolean isDIMMTempEvent(RedfishEventObject event) {
        byte eventData1;
        byte eventData2;
        byte enumId;
        byte eventTypeByte;

        // Only the first two messageId bytes are used. A decoded array shorter than two throws
        // ArrayIndexOutOfBoundsException.
        byte[] messageIdBytes       = ByteUtil.parseHextringtoBytes(event.getMessageId());
        eventData1                  = messageIdBytes[0];
        eventData2                  = messageIdBytes[1];
        // The enum id keeps only bits 7 and 6 of data2, so 0x4A & 0xC0 = 0x40. The low six bits
        // never affect the match.
        enumId                      = RedfishSpecificationUtil.getEnumId(eventData2);


        byte[] sensorType           = ByteUtil.parseHextringtoBytes(event.getOem().getVelvera().getSensorType());
        byte[] eventType            = ByteUtil.parseHextringtoBytes(event.getOem().getVelvera().getEventDirAndType());
        // Bit 7 of the direction-and-type byte is cleared, so 0xEF becomes 0x6F.
        eventTypeByte               = RedfishSpecificationUtil.getEventType(eventType[0]);

        // Only the first byte of the sensor-type string is compared, and any further bytes are
        // ignored. data2 counts only through its enum id.
        return 
            RedfishEventSpecificationConsts.SENSOR_TYPE_DIMM.equals(sensorType[0])
            && RedfishEventSpecificationConsts.COMP_CURRENT_VALUE_EDATA1.equals(eventData1)
            && RedfishEventSpecificationConsts.DIMM_ENUM_ID.equals(enumId)
            && RedfishEventSpecificationConsts.EVENT_TYPE_OEM_71.equals(eventTypeByte);
    }
    //</editor-fold>

}
