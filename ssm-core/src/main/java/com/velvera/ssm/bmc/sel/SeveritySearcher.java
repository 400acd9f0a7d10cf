/*
 * Maps a SEL record to a severity by walking a nested configuration map. buildSearchPath turns the
 * record's event type, sensor type and three event data bytes into hex key tokens, and masks event
 * data 1 to its low nibble when needToMask says so. searchObject descends one map level per token,
 * falls back to a "*" entry, and returns the first value that is not a map. searchSeverity turns a
 * SelConfigItem leaf into its severity, or, for the ALL marker, derives one from event data 1.
 * With override set, the matched key path is written back into SELRecordBean records.
 */
package com.velvera.ssm.bmc.sel;

import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SelConfigItem;

import java.util.Map;

/**
 * SeveritySearcher is a class that can return a SeverityEnum by the specified SELRecord
 * object. It interprets a map as a severity configuration, which guides SSM how to
 * interpret a SELRecord object.
 */
public class SeveritySearcher {

    /**
     * Marks event-type keys so they can share the top map level with sensor-type keys.
     */
    private static final String PREFIX_EVENT_TYPE_TOKEN = "@";

    private SeveritySearcher() {

    }

    /**
     * 
     * @param severityMap the severity configuration map
     * @param selRecord the SEL record object
     * @return an instance of SeverityEnum to this record
     */
    public static SeverityEnum searchSeverity(Map<String, Object> severityMap,
            SELRecord selRecord) {

        Object child = searchObject(severityMap, selRecord, true);
        if (child == null) {
            return null;
        }

        // The ALL marker leaves the choice to refineSeverity, which ignores the configuration and
        // reads only the record's event data.
        if (SeverityEnum.ALL.equals(child)) {
            return refineSeverity(selRecord);
        } else if (child instanceof SelConfigItem) {
            return SeverityEnum.parse(((SelConfigItem) child).getSeverity());
        } else {
            // Any other leaf, such as a plain string in the map, is rejected.
            throw new UnhandledException("Invalid object: " + child);
        }

    }

    private static SeverityEnum refineSeverity(SELRecord selRecord) {

        if (selRecord.getEventType() != 0x01) {
            return null;
        }

        // Example: event data 1 of 0x52 masks to 0x02, a CRITICAL offset; 0x06 and 0x0D to 0x0F
        // give null.
        int e1 = selRecord.getEventData1() & 0x0f;
        switch (e1) {
            case 0x00:
            case 0x01:
            case 0x07:
            case 0x08:
                return SeverityEnum.WARNING;
            case 0x02:
            case 0x03:
            case 0x09:
            case 0x0a:
                return SeverityEnum.CRITICAL;
            case 0x04:
            case 0x05:
            case 0x0b:
            case 0x0c:
                return SeverityEnum.ERROR;
            case 0x06:
            default:
                return null;
        }
    }

    /**
     * True when the top map has an entry under the "@" event-type key whose own map contains the
     * sensor-type key; that entry must be a Map or the cast fails.
     */
    private static boolean isNewFormat(Map<String, Object> searchMap, String eventTypeStr,
            String sensorTypeStr) {
        Object child = searchMap.get(eventTypeStr);
        if (child == null) {
            return false;
        }
        return ((Map<?, ?>) child).containsKey(sensorTypeStr);
    }

    private static String[] buildSearchPath(Map<String, Object> searchMap, SELRecord selRecord) {

        String[] skipStrToken = null;
        int edata1_index; // Special byte for refining.

        byte eventType = selRecord.getEventType();
        String eventTypeStr = ByteUtil.getHexStrWithNo0x(eventType);
        String sensorTypeStr = ByteUtil.getHexStrWithNo0x(selRecord.getSensorType());

        String eventTypeKey = PREFIX_EVENT_TYPE_TOKEN + eventTypeStr;

        // In the nested layout the path starts with the event-type key, which pushes event data 1
        // from index 1 to index 2.
        if (isNewFormat(searchMap, eventTypeKey, sensorTypeStr)) {
            skipStrToken = new String[] { eventTypeKey, sensorTypeStr,
                    ByteUtil.getHexStrWithNo0x(selRecord.getEventData1()),
                    ByteUtil.getHexStrWithNo0x(selRecord.getEventData2()),
                    ByteUtil.getHexStrWithNo0x(selRecord.getEventData3()) };
            edata1_index = 2;
        } else {
            skipStrToken = new String[] { sensorTypeStr,
                    ByteUtil.getHexStrWithNo0x(selRecord.getEventData1()),
                    ByteUtil.getHexStrWithNo0x(selRecord.getEventData2()),
                    ByteUtil.getHexStrWithNo0x(selRecord.getEventData3()) };
            edata1_index = 1;
        }

        // Masking lets one config entry cover every event data 1 value with the same low nibble,
        // e.g. 0x52 and 0x02 both look up the 0x02 key.
        if (needToMask(selRecord)) {
            skipStrToken[edata1_index] = ByteUtil
                    .getHexStrWithNo0x((byte) (selRecord.getEventData1() & 0x0f));
        }

        return skipStrToken;
    }

    /**
     * Return the object in the map that matches the specified SELRecord object.
     * 
     * @param selRecord The SEL record object.
     * @return an instance of specified object in the map
     */
    @SuppressWarnings("unchecked")
    public static Object searchObject(Map<String, Object> searchMap, SELRecord selRecord,
            boolean override) {

        String[] skipStrToken = buildSearchPath(searchMap, selRecord);

        Map<String, Object> tempMap = searchMap;
        StringBuilder key = new StringBuilder();

        for (int i = 0; i < skipStrToken.length; i++) {

            String token = skipStrToken[i];

            boolean useGeneric = false;

            // An exact token wins; "*" is tried only when the token is absent or maps to null.
            Object child = tempMap.get(token);
            if (child == null) {
                useGeneric = true;
                child = tempMap.get("*");
            }

            if (child == null) {
                return null;
            }

            // Segments join with "_": an exact sensor key S followed by a wildcard match gives
            // "S_*".
            if (key.length() != 0) {
                key.append("_");
            }
            key.append(useGeneric ? "*" : token);

            // A non-map value ends the walk early, so a leaf may sit above the last token.
            if (child instanceof Map) {
                tempMap = (Map<String, Object>) child;
            } else {
                if (override && selRecord instanceof SELRecordBean) {
                    ((SELRecordBean) selRecord).setSensorTypeKey(key.toString());
                }
                return child;
            }
        }

        // All tokens used but still at a map level, so there is no match.
        return null;
    }

    /**
     * Check if the sel needs to be filtered with mask 0x0f this mask is used to find the
     * corresponding severity
     */
    private static boolean needToMask(SELRecord selRecord) {

        if (selRecord.getSensorType() == (byte) 0xC8) {
            return true;
        }
        else if (selRecord.getSensorType() == (byte) 0xCC) {
            return false;
        }
        // Must come before the range test below, since sensor type 0x0C is within 0xC0 and would
        // otherwise be masked.
        if (selRecord.getEventType() == (byte) 0x71
                && selRecord.getSensorType() == (byte) 0x0c) {
            return false;
        }

        // & 0xFF compares the byte as unsigned; sensor type 0x0F is left to the event data checks.
        if ((selRecord.getSensorType() & 0xFF) <= 0xC0
                && selRecord.getSensorType() != (byte) 0x0F) {
            return true;
        }

        // Reached only by sensor type 0x0F and by types above 0xC0 other than 0xC8 and 0xCC.
        if (selRecord.getSensorType() == (byte) 0xC4) {
            return true;
        }
        else if (selRecord.getSensorType() == (byte) 0xC5) {
            return false;
        }
        // Event data 2 or 3 carries extra information, so keep event data 1 unmasked
        boolean use_edata2 = false;
        // Bits 7 and 6 of event data 1 at 10 or 11 keep it unmasked, e.g. 0x85 & 0xC0 = 0x80.
        int mask = selRecord.getEventData1() & 0xC0;
        if (mask == 0xC0 || mask == 0x80) {
            use_edata2 = true;
        }
        if (use_edata2) {
            return false;
        }

        boolean use_edata3 = false;

        // Bits 5 and 4 work the same way: 0x23 & 0x30 = 0x20 keeps it unmasked, while 0x13 gives
        // 0x10 and is masked.
        mask = selRecord.getEventData1() & 0x30;
        if (mask == 0x30 || mask == 0x20) {
            use_edata3 = true;
        }
        if (use_edata3) {
            return false;
        }
        return true;
    }

}
