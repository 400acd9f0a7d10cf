/*
 * Turns a status byte into text: subclasses supply a code, a title and a full and a short message
 * for each bit index, and the methods here split the public statusByte into bits and look up
 * messages for the set ones. Both description methods and toString read statusByte, so it is
 * assigned first; at its default 0 no bit is set and both maps are empty.
 */
package com.velvera.ipmi.text.pmbusStatus;

import com.velvera.ipmi.ByteUtility;

import java.util.Map;
import java.util.TreeMap;

public abstract class Status {
    public static final String STATUS_BYTE = "Status Byte";
    public static final String STATUS_WORD = "Status Word";
    public static final String STATUS_CML = "Status CML";
    public static final String STATUS_INPUT = "Status Input";
    public static final String STATUS_VOUT = "Status Vout";
    public static final String STATUS_IOUT = "Status Iout";
    public static final String STATUS_MFR = "Status MFR";
    public static final String STATUS_FAN_1_2 = "Status FAN_1_2";
    public static final String STATUS_FAN_3_4 = "Status FAN_3_4";
    public static final String STATUS_OTHER = "Status Other";
    public static final String STATUS_TEMPERTURE = "Status Temperture";

    public byte statusByte;

    public abstract byte getStatusCode();

    public abstract String getStatusMsgTittle();

    /**
     * Called with a bit index 0 to 7, least significant first; returning null leaves that set bit
     * out of the map.
     */
    public abstract String getStatusDesc(int EXXX);

    public abstract String getSimpleStatusDesc(int EXXX);

    /**
     * Splits the byte into its 8 bits, least significant bit first.
     */
    protected int[] toStatusBinArr(byte statusByte) {
        // A negative byte is sign-extended to int, giving 32 characters, but only the last 8 are
        // read, so they are still the byte's own bits.
        String statusByteStr = Integer.toBinaryString(statusByte);
        int[] statusByteBinArr = new int[8];
        int strLen = statusByteStr.length();
        int j = statusByteStr.length();

        for (int i = 0; i < statusByteBinArr.length; i++) {
            if (i > (strLen - 1)) {
            } else {
                // Reads from the string's end, so 0x05 ("101") gives [1,0,1,0,0,0,0,0]; places
                // past the string's length keep the array's default 0.
                statusByteBinArr[i] = statusByteStr.charAt(j - 1) - '0';
                j--;
            }
        }
        return statusByteBinArr;
    }

    /**
     * Get all type status description Msg
     *
     * @return Map<Integer, String>
     */
    public Map<Integer, String> getStatusDescription() {

        // TreeMap keeps entries in ascending bit order.
        Map<Integer, String> msgMap = new TreeMap<>();
        int[] statusByteBinArr = toStatusBinArr(statusByte);
        for (int i = 0; i < statusByteBinArr.length; i++) {
            if (statusByteBinArr[i] == 1) {
                String msg = getStatusDesc(i);
                if (msg != null) {
                    msgMap.put(i, msg);
                }
            }
        }
        return msgMap;
    }

    /**
     * Get first Status description message
     *
     * @return Map<Integer, String>
     */
    public Map<Integer, String> getSimpleStatusDescription() {

        Map<Integer, String> msgMap = new TreeMap<>();
        int[] statusByteBinArr = toStatusBinArr(statusByte);
        for (int i = 0; i < statusByteBinArr.length; i++) {
            if (statusByteBinArr[i] == 1) {
                String msg = getSimpleStatusDesc(i);
                if (msg != null) {
                    msgMap.put(i, msg);
                    // Stops at the lowest set bit with a non-null short message, so the map holds
                    // at most one entry.
                    return msgMap;
                }
            }
        }
        return msgMap;
    }

    @Override
    public String toString() {
        // Shows the status byte and the subclass's status code, each as hex, followed by the
        // subclass's title.
        return "Get status byte: [" + ByteUtility.byteToHex(statusByte) + "] by status code: ["
                + ByteUtility.byteToHex(getStatusCode()) + "]" + "[" + getStatusMsgTittle() + "]";
    }

}
