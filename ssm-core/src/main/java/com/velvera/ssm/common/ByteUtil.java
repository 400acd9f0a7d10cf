package com.velvera.ssm.common;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

/**
 * This class converts hex string to byte array.
 *
 */
public class ByteUtil {
    private ByteUtil() {

    }

    /**
     * Convert bytes string to bytes, separator is space. The return value is
     * {@code Byte[]}.
     * @param aLine The string.
     * @return The bytes.
     */
    public static Byte[] parseBytesStringToBytes(String aLine) {
        return parseBytesStringToBytes(' ', aLine);
    }

    /**
     * Convert bytes string to bytes, separator is space. The return value is
     * {@code byte[]}.
     * @param aLine The string.
     * @return The bytes.
     */    
    public static byte[] parseBytesStringToUnboxingBytes(String aLine) {
        return parseBytesStringToUnboxingBytes(' ', aLine);
    }
    
    /**
     * Convert bytes string to bytes, separator is space.
     * 0x is removed from string.
     * @param aLine the string to be converted
     * @return bytes
     */
    public static Byte[] parseBytesStringToBytesWith0x(String aLine){
    	// Lowercasing first lets both "0x" and "0X" be stripped, so "0xAB 0X0c" becomes "ab 0c",
    	// which gives bytes -85 and 12.
    	aLine = aLine.toLowerCase(Locale.ENGLISH).replace("0x", "");
    	return parseBytesStringToBytes(' ', aLine);
    }
    
    /**
     * Convert bytes string to bytes, separator is space.
     * 0x is removed from string.
     * @param aLine the string to be converted
     * @return bytes
     */
    public static byte[] parseBytesStringToUnboxingBytesWith0x(String aLine){
    	aLine = aLine.toLowerCase(Locale.ENGLISH).replace("0x", "");
    	return parseBytesStringToUnboxingBytes(' ', aLine);
    }
    
    /**
     *Convert bytes string to bytes, separator is specified sepeartor.     
     */
    public static byte[] parseBytesStringToUnboxingBytes(char aSeparator, String aLine) {

        Byte[] aResult = parseBytesStringToBytes(aSeparator, aLine);
        byte[] result = new byte[aResult.length];

        for (int i = 0; i < aResult.length; i++) {
            result[i] = aResult[i];
        }

        return result;
    }

    /**
     * Convert bytes string to bytes, separator is specified sepeartor.
     * 
     * @param aSeparator
     *            The string separator.
     * @param aLine
     *            The string.
     * @return The bytes.
     */
    public static Byte[] parseBytesStringToBytes(char aSeparator, String aLine) {

        // Repeated separators leave empty tokens, which are skipped. Each token is read as hex and
        // cast to byte, keeping the low 8 bits, so "ff 1 100" gives -1, 1, 0. Non-hex tokens throw
        // NumberFormatException. split treats the separator as a regex, so '.' matches any
        // character.
        aLine = aLine.trim();

        String[] byteStrs = aLine.split(String.valueOf(aSeparator));
        List<Byte> byteList = new ArrayList<>();
        for (String byteStr : byteStrs) {
            byteStr = byteStr.trim();
            if (byteStr.isEmpty()) {
                continue;
            }

            byte parseVal = (byte) Integer.parseInt(byteStr, 16);
            byteList.add(Byte.valueOf(parseVal));
        }

        return byteList.toArray(new Byte[0]);
    }

    /**
     * Human friendly from byte.
     * 
     * @param aByte
     *            The byte.
     * @return The hex string with 0x.
     */
    public static String getHexStr(byte aByte) {
        // The width of 4 includes "0x", so 10 gives "0x0a". A negative byte prints as its unsigned
        // value, so -1 gives "0xff".
        return String.format("%1$0#4x", aByte);
    }
    
    public static String getHexStrWithNo0x(byte aByte){
    	// For example, 10 gives "0a" and -1 gives "ff".
    	return String.format("%1$02x", aByte);
    }
    
    public static String getHexStrWithNo0x(byte... aBytes){
    	return getHexStrWithNo0x('\0', aBytes);
    }
    
    public static String getHexStrWithNo0x(char aSeparator, byte... aBytes){
    	StringBuffer strBuf = new StringBuffer();
    	
    	for(int i = 0; i < aBytes.length; ++i){
    		strBuf.append(getHexStrWithNo0x(aBytes[i]));
    		// '\0' means no separator, so the digits are joined directly, e.g. "0aff".
    		if(i + 1 < aBytes.length && '\0' != aSeparator){
    			strBuf.append(aSeparator);
    		}
    	}
    	
    	return strBuf.toString().trim();
    }

    /**
     * Get human friendly string from bytes.
     * 
     * @param aBytes
     *            The bytes.
     * @return The string.
     */
    public static String getHexStr(byte... aBytes) {
        return getHexStr(' ', aBytes);
    }
    

    /**
     * Human friendly from byte array.
     * 
     * @param aSeperator
     *            The separator.
     * @param aBytes
     *            Bytes.
     * @return String display.
     */
    public static String getHexStr(char aSeperator, byte... aBytes) {
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < aBytes.length; ++i) {
            strBuf.append(getHexStr(aBytes[i]));
            // The separator goes only between bytes, so {1, -1} gives "0x01 0xff".
            if (i + 1 < aBytes.length) {
                strBuf.append(aSeperator);
            }
        }

        return strBuf.toString().trim();
    }

    /**
     * Convert the HexString to bytes.
     * 
     * @param hexStr
     *            The HexString.
     * @return The bytes array.
     */
    public static byte[] parseHextringtoBytes(String hexStr) {
        // Remove '0x' string.
        hexStr = hexStr.replaceAll("0[x|X]", "");

        // The length can't be divided by 2, should add 0 to the beginning, or
        // forbidden.
        if (hexStr.length() % 2 != 0) {
            // Padding goes on the left, so "0xABC" becomes "ABC", then "0ABC", giving {0x0A,
            // 0xBC}.
            hexStr = "0".concat(hexStr);
        }

        char[] hexChars = hexStr.toCharArray();

        byte[] b = new byte[hexStr.length() / 2];
        for (int i = 0; i < b.length; ++i) {
            int index = i * 2;
            // Each pair of characters is parsed as hex, and non-hex characters throw
            // NumberFormatException. An empty input yields an empty array.
            int v = Integer.parseInt(String.valueOf(Arrays.copyOfRange(hexChars, index, index + 2)), 16);
            b[i] = (byte) v;
        }

        return b;
    }
    
    /**
     * Convert the hex string to a byte.
     * @param hexStr The HexString
     * @return The byte.
     */
    public static byte parseHexStringtoByte(String hexStr){
        
                byte[] b = parseHextringtoBytes(hexStr);
                // Only the first byte is returned, so "1234" gives 0x12. An empty result throws.
                if(b.length < 1) throw new RuntimeException("Can not get empty byte.");
                
                return b[0];
    }

    /**
     * Convert signed value to unsigned value.
     * 
     * @param aByte
     *            The byte.
     * @return The unsigned value.
     */
    public static short getUnsignedShort(byte aByte) {
        // Masking with 0xFF undoes sign extension, so -1 becomes 255.
        return (short) ((short) aByte & 0xFF);
    }

    /**
     * Convert signed value to unsigned value with offset.
     * 
     * @param buf
     *            The buffer.
     * @param offset
     *            The offset.
     * @return The value.
     */
    /*
     * Get an unsigned byte store in a short. buf: byte array, 
     * offset: Get value from where. return: value of unsigned byte
     */
    public static short getUnsignedShort(byte[] buf, int offset) {
        return (short) ((short) buf[offset] & 0xFF);
    }

    /**
     * Convert bytes to boolean. if bytes value equal {@code 0}, will be false else true.
     * 
     * @param aByte
     *            The byte.
     * @return The boolean value.
     */
    public static boolean byteToBoolean(byte[] aByte) {

        // Only an array holding exactly one zero byte is false. {0, 0}, an empty array and null
        // are all true.
        return !Arrays.equals(aByte, new byte[] { 0x00 });
    }

    /**
     * Convert byte to int.
     * 
     * @param buf
     *            The buffer.
     * @param offset
     *            The offset.
     * @return The value.
     */
    /*
     * Get an 8 bits unsigned value in buf with start offset. buf: byte array,
     * offset: Get value from where return: value
     */
    public static int byteToInt(byte[] buf, int offset)

    {
        return buf[offset] & 0xFF;
    }

    /**
     * Convert word to int.
     * 
     * @param buf
     *            The buffer.
     * @param offset
     *            The offset.
     * @return The word.
     */
    /*
     * Get an 16bits unsigned value in buf with start offset. buf: byte array,
     * offset: Get value from where return: value
     */
    public static int wordToInt(byte[] buf, int offset) {
        // The value is little-endian: buf[offset] is the low byte, so {0x34, 0x12} gives 0x1234
        // (4660). buf must contain offset + 1.
        int word = buf[offset + 1] & 0xFF;
        word = ((word << 8) | buf[offset] & 0xFF);
        return word;
    }

    /**
     * Convert word to short.
     * 
     * @param buf
     *            The buffer.
     * @param offset
     *            The offset.
     * @return The short value.
     */
    public static short wordToShort(byte[] buf, int offset) {
        // Values above 0x7FFF wrap negative, so {0xFF, 0xFF} gives -1.
        return (short) wordToInt(buf, offset);
    }

    /**
     * Convert bytes to dword value.
     * 
     * @param buf
     *            The buffer.
     * @param offset
     *            The offset.
     * @return The value.
     */
    /*
     * Get an 32bits unsigned value in buf with start offset. buf: byte array,
     * offset: Get value from where return: value
     */
    public static int dwordToInt(byte[] buf, int offset) {

        // The check accepts buf.length == offset + 4. The bytes are little-endian, with buf[offset
        // + 3] giving the leading hex digits. If that byte is 0x80 or more, the same 32 bits are
        // returned as a negative int.
        if (buf.length < (offset + 4)) {
            throw new RuntimeException("buffer size must > offset + 4");
        }

        StringBuilder sb = new StringBuilder();

        sb.append(toHexString(buf, offset + 3, 1));
        sb.append(toHexString(buf, offset + 2, 1));
        sb.append(toHexString(buf, offset + 1, 1));
        sb.append(toHexString(buf, offset + 0, 1));

        return Integer.parseUnsignedInt(sb.toString(), 16);
    }

    /**
     * Convert bytes to dword value.
     * 
     * @param buf
     *            The buffer.
     * @param offset
     *            The offset.
     * @return The value.
     */
    /*
     * Get an 32bits unsigned value in buf with start offset. buf: byte array,
     * offset: Get value from where return: value
     */
    public static Long dwordToLong(byte[] buf, int offset) {

        // Same byte order as dwordToInt, but parsed as a long so every 32-bit value fits. FF FF FF
        // FF gives 4294967295.
        if (buf.length < (offset + 4)) {
            throw new RuntimeException("buffer size must > offset + 4");
        }

        StringBuilder sb = new StringBuilder();

        sb.append(toHexString(buf, offset + 3, 1));
        sb.append(toHexString(buf, offset + 2, 1));
        sb.append(toHexString(buf, offset + 1, 1));
        sb.append(toHexString(buf, offset + 0, 1));

        return Long.parseLong(sb.toString(), 16);
    }

    public static Long qwordToLong(byte[] buf, int offset) {

        // buf[offset + 7] supplies the leading digits, so the bytes are read little-endian. If
        // that byte is 0x80 or more, the same 64 bits are returned as a negative long.
        if (buf.length < (offset + 8)) {
            throw new RuntimeException("buffer size must > offset + 4");
        }

        StringBuilder sb = new StringBuilder();

        // Always use big endian
        sb.append(toHexString(buf, offset + 7, 1));
        sb.append(toHexString(buf, offset + 6, 1));
        sb.append(toHexString(buf, offset + 5, 1));
        sb.append(toHexString(buf, offset + 4, 1));
        sb.append(toHexString(buf, offset + 3, 1));
        sb.append(toHexString(buf, offset + 2, 1));
        sb.append(toHexString(buf, offset + 1, 1));
        sb.append(toHexString(buf, offset + 0, 1));

        return Long.parseUnsignedLong(sb.toString(), 16);
    }

    /*
     * Convert byte array to hex string. buf: byte array, offset: start offset
     * length: array size return: hex string
     */

    /**
     * Convert bytes to Hex string.
     * 
     * @param buf
     *            The buffer.
     * @param offset
     *            The offset.
     * @param len
     *            Length of buffer.
     * @return The Hex string.
     */
    public static String toHexString(byte[] buf, int offset, int len) {

        if (buf.length < (offset + len)) {
            throw new RuntimeException("buffer size must > offset + len");
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {

            // Each byte adds two uppercase digits with no separator, so {1, -1} gives "01FF".
            sb.append(toHexString(buf[offset + i]));
        }

        return sb.toString().trim();
    }

    /*
     * Convert byte to hex string. data: one byte return: hex string return:
     * uppercase
     */

    /**
     * Convert byte to Hex string.
     * 
     * @param data
     *            The byte data.
     * @return The Hex string.
     */
    public static String toHexString(byte data) {

        StringBuilder sb = new StringBuilder();

        // The byte is promoted to int, and masking after >>> 4 keeps only its high nibble, so -1
        // gives "FF".
        sb.append(toHexChar(((data >>> 4) & 0x0F)));
        sb.append(toHexChar(((data) & 0x0F)));

        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /*
     * Convert byte array to hex string. data: byte array return: hex string
     * return: uppercase
     */

    /**
     * Convert byte array to Hex string.
     * 
     * @param data
     *            The byte array.
     * @return The Hex string.
     */
    public static String toHexString(byte[] data) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; ++i) {
            sb.append(toHexChar(((data[i] >>> 4) & 0x0F)));
            sb.append(toHexChar(((data[i]) & 0xF)));
        }

        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Convert byte array to reverse Hex string.
     * 
     * @param value
     *            Byte array
     * @return Reverse Hex string.
     */
    public static String toReversedHexString(byte[] value) {
        StringBuilder hex = new StringBuilder();
        String sTemp;
        for (int i = Array.getLength(value) - 1; i >= 0; i--) {
            // For a negative byte, Integer.toHexString gives eight digits such as "ffffff80".
            // Prepending "0" and keeping the last two characters yields "80", and 5 yields "05".
            // Bytes are emitted last first, so {0x12, 0x34} gives "3412".
            sTemp = "0" + Integer.toHexString(value[i]);
            sTemp = sTemp.substring(sTemp.length() - 2);
            hex.append(sTemp);
        }

        return hex.toString().toUpperCase(Locale.ENGLISH);
    }
    
    public static String toReversedHexString(String aHexStr) {
        
        // For example, "0x1234" gives "3412".
        return toReversedHexString(parseHextringtoBytes(aHexStr));
    }

    /**
     * Convert byte array to Hex string.
     * 
     * @param value
     *            Byte array
     * @return Hex string.
     */
    public static String getHexString(byte[] value) {
        StringBuilder hex = new StringBuilder();
        String sTemp;
        for (int i = 0; i < Array.getLength(value); i++) {
            // Same two-digit trick as toReversedHexString, in forward order, so {0x12, 0x34} gives
            // "1234".
            sTemp = "0" + Integer.toHexString(value[i]);
            sTemp = sTemp.substring(sTemp.length() - 2);
            hex.append(sTemp);
        }

        return hex.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Cast integer to 0-f character, lowercase letter.
     * 
     * @param i
     *            The integer.
     * @return The character.
     */
    public static char toHexChar(int i) {
        // Expects 0 to 15. Larger values continue past 'f', so 16 gives 'g'.
        if ((0 <= i) && (i <= 9)) {
            return (char) ('0' + i);
        } else {
            return (char) ('a' + (i - 10));
        }
    }

    /**
     * Display address with left-pad with '0'. The prefix is "0x".
     * @param aAddress The address.
     * @param aLen The string length.
     * @return The display string.
     */
    public static String displayFullAddress(long aAddress, int aLen) {
        StringBuilder sb = new StringBuilder("0x");

        String address = Long.toHexString(aAddress).toUpperCase(Locale.ENGLISH);

        // Pads to aLen hex digits, not counting "0x", and never truncates, so (255, 4) gives
        // "0x00FF". A negative address prints as 16 two's-complement digits.
        for (int i = 0; i < aLen - address.length(); ++i) {
            sb.append("0");

        }
        sb.append(address.toUpperCase(Locale.ENGLISH));

        return sb.toString();
    }

    /**
     * Display address and original value. The prefix is "0x".
     * @param aAddress The address.
     * @return The display string.
     */
    public static String displayAddress(long aAddress) {
        // For example, 255 gives "0xFF(255)".
        return "0x" + Long.toHexString(aAddress).toUpperCase(Locale.ENGLISH) + "(" + aAddress + ")";
    }

    /**
     * Get Hex long format from user input string array.
     * 
     * @param aVal
     *            The string array. AB CD returned as abcd. No 0x prefix
     * @return The long.
     */
    public static long hexStringToLong(String[] aVal) {
        // Needs at least four entries, with the first as the most significant byte.
        // {"AB","CD","EF","01"} gives 0xABCDEF01. Parts are added, not masked, so an entry above
        // FF spills into the next byte.
        long first = Integer.parseInt(aVal[0], 16);
        long second = Integer.parseInt(aVal[1], 16);
        long third = Integer.parseInt(aVal[2], 16);
        long four = Integer.parseInt(aVal[3], 16);
        return (first << 24) + (second << 16) + (third << 8) + four;

    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Expects an even length with no 0x. An odd length throws
            // StringIndexOutOfBoundsException on the last character.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
    
    public static boolean isNormalChars(String str) {
        // We use charset UTF_8, so the english alphanumeric code less than 128.
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        for (byte b : bytes) {
            
            // Accepts only printable ASCII 0x20 to 0x7E. Every non-ASCII character encodes to
            // UTF-8 bytes of 0x80 or more and fails. An empty string returns true.
            if ((b & 0xff) < 0x20 || (b & 0xff) > 0x7e) {
                return false;
            }
        }
        
        return true;
    }
    
    public static String removeUnnormalChars(String str) {
        return removeUnnormalChars(str, 0x20, 0x7e);
    }
    
    public static String removeUnnormalChars(String str, int min, int max) {
        
        List<Byte> newBytes = new ArrayList<>(); 

        // We use charset UTF_8, so the english alphanumeric code less than 128.
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        // Filtering is done on UTF-8 bytes. With the default range a non-ASCII character is
        // dropped whole, so "é" (C3 A9) vanishes. Ranges above 0x7F can keep partial sequences
        // that decode as U+FFFD.
        for (byte b : bytes) {
            if ((b & 0xff) < min || (b & 0xff) > max) {
                continue;
            }

            newBytes.add(b);
        }
        
        return new String(ArrayUtils.toPrimitive(newBytes.stream().toArray(Byte[]::new)), StandardCharsets.UTF_8);
    }

    /**
     * Returns a new array with the bytes in reverse order; null stays null.
     */
    public static byte[] reverseBytes(byte[] aBytes) {
        if (aBytes == null) {
            return null;
        }
        byte[] reversed = new byte[aBytes.length];
        for (int i = 0; i < aBytes.length; i++) {
            reversed[i] = aBytes[aBytes.length - 1 - i];
        }
        return reversed;
    }
}
