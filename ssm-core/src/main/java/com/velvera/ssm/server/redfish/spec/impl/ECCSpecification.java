/*
 * Accepts events that pass the static AND predicate and whose messageId, direction-and-type and
 * sensor-type strings decode to the expected values. The checks run in that order through one
 * helper per field. Each helper returns false for a null string. The event-data helper looks only
 * at the low nibble of the first byte and accepts either of two offsets.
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

public class ECCSpecification implements RedfishEventSpecification {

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
        // The shared predicate must pass first, because isECCEvent calls getOem().getVelvera()
        // directly.
        if (AvaliableSelEventPredicate.test(event)) {
            return isECCEvent(event);  
        } else {
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private Methods">
    private boolean isECCEvent(RedfishEventObject event) {
        // The helpers are joined with &&, so later fields are not parsed once an earlier one
        // fails.
        return 
            isMatchEccEventData(event.getMessageId()) 
            && isMatchEventDirAndType(event.getOem().getVelvera().getEventDirAndType())
            && isMatchSensorType(event.getOem().getVelvera().getSensorType());
    }

    private boolean isMatchEccEventData(String messageId) {
        if (messageId == null) {
            return false;
        }

        // Only data1 is read, so a one-byte messageId is enough here. An empty decoded array
        // throws ArrayIndexOutOfBoundsException.
        byte[] eventData = ByteUtil.parseHextringtoBytes(messageId);
        byte eventData1             = eventData[0];
        // The mask keeps the low four bits as the offset, so 0xA1 & 0x0F = 0x01 and the high
        // nibble is ignored.
        byte eventData1OffSet       = (byte) (eventData1 & 0x0F);

        // Either the DIMM_CECC_EVENT_OFFSET or the DIMM_UECC_EVENT_OFFSET offset counts as a
        // match.
        return 
            RedfishEventSpecificationConsts.DIMM_CECC_EVENT_OFFSET.equals(eventData1OffSet)
            || RedfishEventSpecificationConsts.DIMM_UECC_EVENT_OFFSET.equals(eventData1OffSet);
    }

    private boolean isMatchEventDirAndType(String eventDirAndType) {
        if (eventDirAndType == null) {
            return false;
        }

        // The whole byte is compared, bit 7 included, unlike the checks that clear it through
        // RedfishSpecificationUtil.getEventType.
        Byte eventDirAndTypeByte = ByteUtil.parseHexStringtoByte(eventDirAndType);
        return RedfishEventSpecificationConsts.EVENT_DIR_AND_TYPE_DIMM.equals(eventDirAndTypeByte);
    }

    private boolean isMatchSensorType(String sensorType) {
        if (sensorType == null) {
            return false;
        }

        // The sensor type is parsed as one Byte and compared directly with SENSOR_TYPE_DIMM.
        Byte sensorTypeByte = ByteUtil.parseHexStringtoByte(sensorType);
        return RedfishEventSpecificationConsts.SENSOR_TYPE_DIMM.equals(sensorTypeByte);
    }
    //</editor-fold>

}
