/*
 * Static helpers for reading SEL records: event-type tests, timestamp differences, a scan that
 * finds where a maintenance window ends, and extraction of a DIMM location from message text.
 */
package com.velvera.ssm.plugin.sel;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.LinkedList;
import java.util.List;

public class CheckSELUtil {

    public static boolean isChassisIntrusionEvent(SELRecord record) {
        return record.getSensorType() == 0x05 && (record.getEventData1() & 0x0f) == 0x00;
    }

    public static boolean isAcPowerOnEvent(SELRecord record) {
        return record.getSensorType() == (byte) 0xc8 && (record.getEventData1() & 0x0f) == 0x00;
    }

    /**
     * Timestamps are four bytes, least significant first; stamps of 100 and 160 give 60.
     */
    public static long duration(SELRecord startSEL, SELRecord endSEL) {
        long start = ByteUtility.fourBytesToLongByLSBFirst(startSEL.getTimeStamp());
        long end = ByteUtility.fourBytesToLongByLSBFirst(endSEL.getTimeStamp());
        return end - start;
    }
    
    public static MaintenanceWindowResult detectMaintenaceWindow(List<SELRecordBean> sels, long caseopenDelayTime) {
        LinkedList<SELRecordBean> result = new LinkedList<>();
        MaintenanceWindowResult maintenanceWindowResult = new MaintenanceWindowResult();
        SELRecord chasisIntrusionEvent = null;
        SELRecord powerOnEvent = null;
        byte[] timeStamp = null;
        
        // Walks from the last element, prepending each record so result keeps list order. It stops
        // at the first power-on record that precedes the chassis intrusion seen so far by less
        // than caseopenDelayTime. That record and everything before it are excluded, and its
        // timestamp is kept; without a match every record stays and the timestamp remains null.
        for (int i = sels.size() - 1; i >= 0; i--) {
            SELRecordBean sel = sels.get(i);
            if (isChassisIntrusionEvent(sel)) {
                chasisIntrusionEvent = sel;
            } else if (chasisIntrusionEvent != null && isAcPowerOnEvent(sel) && duration(sel, chasisIntrusionEvent) < caseopenDelayTime) {
                powerOnEvent = sel;
                timeStamp = powerOnEvent.getTimeStamp();
                break;
            }
            result.addFirst(sel);
        }
        maintenanceWindowResult.setSels(result);
        maintenanceWindowResult.setMaintenanceTimestamp(timeStamp);
        return maintenanceWindowResult;
    }
    
    /**
     * Returns the trimmed text between the first '(' and the first ')', so 'DIMM (P1-A1 )' gives
     * 'P1-A1'.
     */
    public static String parseDimmLocation(String message) {
	return message.substring(message.indexOf("(") + 1, message.indexOf(")")).trim();
    }

}
