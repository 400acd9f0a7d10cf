/*
 * Formats long values as uppercase hex text and parses hex strings into a long or into a byte
 * array.
 */
package com.velvera.ssm.sysinfo.util;

public class MemoryUtil {
    
    /**
     * Pads with zeros up to length hex digits, so 255 with length 4 gives "0x00FF"; longer values
     * are not truncated.
     */
    public static String displayFullAddress(long address, int length) {
        StringBuilder sb = new StringBuilder("0x");
        String addressStr = Long.toHexString(address).toUpperCase();
        for (int index = 0; index < length - addressStr.length(); ++index) {
            sb.append("0");
        }
        sb.append(addressStr.toUpperCase());
        return sb.toString();
    }
    
    public static String displayAddress(long address) {
        return "0x" + Long.toHexString(address).toUpperCase() + "(" + address + ")";
    }

    public static long hexStringToLong(String[] hexAddr) {
        // Each part fills one byte, so {"C0","A8","01","0A"} gives 0xC0A8010A = 3232235786; the
        // casts keep a first part of 0x80 or more from turning negative.
        return ((long) Integer.parseInt( hexAddr[0] , 16 )  << 24)
            +  ((long) Integer.parseInt( hexAddr[1], 16 )   << 16)
            +  ((long) Integer.parseInt( hexAddr[2] ,16 )   <<  8)
            +  Integer.parseInt( hexAddr[3] ,16 );
    }

    /**
     * Each pair of hex digits becomes one byte; with an odd length the final charAt(i + 1) throws.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) (
                    (Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
