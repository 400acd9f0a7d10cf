/*
 * Accepts an event when the static AND predicate passes and the decoded bytes match. The sensor
 * type must be SENSOR_TYPE_DIMM and data1 must be DIMM_TEMP_OVERHEAT_EVENT. The data2 enum id must
 * be DIMM_ENUM_ID and the event type EVENT_TYPE_OEM_71. The same bytes are decoded and masked
 * through RedfishSpecificationUtil as in the current-value check; only the expected data1 differs.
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

public class DIMMTemperatureTouchThresholdEventSpecification implements RedfishEventSpecification {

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
        // Events the predicate rejects return false before any hex string is parsed.
        if (AvaliableSelEventPredicate.test(event)) {
            return isDIMMTempTouchThresholdEvent(event);  
        } else {
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private Static Methods">
    private static boolean isDIMMTempTouchThresholdEvent(RedfishEventObject event) {
        byte eventData1;
        byte eventData2;
        byte enumId;
        byte eventTypeByte;

        // data1 and data2 come from the first two decoded messageId bytes. A shorter result throws
        // ArrayIndexOutOfBoundsException.
        byte[] messageIdBytes       = ByteUtil.parseHextringtoBytes(event.getMessageId());
        eventData1                  = messageIdBytes[0];
        eventData2                  = messageIdBytes[1];
        // Masking with 0xC0 keeps bits 7 and 6, so 0x8F gives 0x80 and 0xBF gives 0x80 too. Only
        // those two bits decide the enum match.
        enumId                      = RedfishSpecificationUtil.getEnumId(eventData2);

        byte[] sensorType           = ByteUtil.parseHextringtoBytes(event.getOem().getVelvera().getSensorType());
        byte[] eventType            = ByteUtil.parseHextringtoBytes(event.getOem().getVelvera().getEventDirAndType());
        // Bit 7 is cleared so only the event type is compared, e.g. 0x9A becomes 0x1A.
        eventTypeByte               = RedfishSpecificationUtil.getEventType(eventType[0]);

        // Every test must hold, and the sensor-type string counts only through its first byte.
        return 
            RedfishEventSpecificationConsts.SENSOR_TYPE_DIMM.equals(sensorType[0])
            && RedfishEventSpecificationConsts.DIMM_TEMP_OVERHEAT_EVENT.equals(eventData1)
            && RedfishEventSpecificationConsts.DIMM_ENUM_ID.equals(enumId)
            && RedfishEventSpecificationConsts.EVENT_TYPE_OEM_71.equals(eventTypeByte);
    }
    //</editor-fold>

}
