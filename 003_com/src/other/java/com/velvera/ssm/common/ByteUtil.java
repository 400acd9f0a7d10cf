package com.velvera.ssm.common;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Helpers for hex text and little-endian byte fields. getHexStr and getHexStrWithNo0x print lower
 * case; the toHexString family prints upper case.
 */
public class ByteUtil {

	private ByteUtil()
	{
		
	}
	
	/**
	 * <pre>
	 * String format will like below String format: {@code use space to split }
	 * 04 04 00 00 92 3E 00 00 B8 00 00 00 12 00 00 00
	 * ----> Transform String to Byte[]
	 * byte[]   format: 
	 * byte[0]  = 04;
	 * byte[1]  = 04;
	 * byte[2]  = 00;
	 * byte[3]  = 00;
	 * byte[4]  = 92;
	 * byte[5]  = 3E;
	 * ...
	 * </pre>
	 * @param bytes like above mention String format
	 * @return byte array
	 */
	public static Byte[] parseBytesStringToBytes(String bytes) {
		return parseBytesStringToBytes(' ', bytes);
	}
	
	public static byte[] parseHextringtoBytes(String srcHex){
		// Removes every 0x or 0X, then left-pads an odd length with 0. For example, "0xABC"
		// becomes "0ABC", which gives {0x0A, (byte)0xBC}.
		srcHex = srcHex.replaceAll("0[x|X]", "");
	    if (srcHex.length() % 2 != 0) srcHex = "0" + srcHex;
	    char[] srcChar = srcHex.toCharArray();
	    byte[] results = new byte[srcHex.length() / 2];
	    for (int i = 0; i < results.length; i++) {
	        // The cast keeps the low 8 bits, so "FF" becomes -1.
	        results[i] =(byte)Integer.parseInt(String.valueOf(Arrays.copyOfRange(srcChar, i * 2, i * 2 + 2)) , 16);
	    } 
	    return results;
	}

	/**
	 * 
	 * @param bytes like {@link #parseBytesStringToBytes(String)}
	 * @return unboxed byte array
	 */
	public static byte[] parseBytesStringToUnboxingBytes(String bytes) {
		return parseBytesStringToUnboxingBytes(' ', bytes);
	}

	/**
	 * like parseBytesStringToBytes(String bytes)
	 * like {@link #parseBytesStringToBytes(String)}
	 * @param bytes with 0x pattern
	 * @return byte array
	 */
	public static Byte[] parseBytesStringToBytesWith0x(String bytes) {
		// Lower-casing first means both 0x and 0X are removed. For example, "0x1A 0X2b" becomes
		// "1a 2b".
		return parseBytesStringToBytes(' ', bytes.toLowerCase(Locale.ENGLISH).replace("0x", ""));
	}

	/**
	 * like {@link #parseBytesStringToBytes(String)}
	 * @param bytes with 0x pattern
	 * @return unboxed byte[]
	 */
	public static byte[] parseBytesStringToUnboxingBytesWith0x(String bytes) {
		return parseBytesStringToUnboxingBytes(' ', bytes.toLowerCase(Locale.ENGLISH).replace("0x", ""));
	}

	/**
	 * @param split split char
	 * @param bytes byte string
	 * @return unboxed byte[]
	 */
	public static byte[] parseBytesStringToUnboxingBytes(char split, String bytes) {
		Byte[] boxingBytes = parseBytesStringToBytes(split, bytes);
		byte[] unboxingBytes = new byte[boxingBytes.length];
		
		for (int i = 0; i < boxingBytes.length; i++) {
			unboxingBytes[i] = boxingBytes[i];
		}
		
		return unboxingBytes;
	}

	/**
	 * <pre>
	 * This method transform String format: {@code use split(char) to split }, like:
	 * 04 04 00 00 92 3E 00 00 B8 00 00 00 12 00 00 00
	 * ----> Transform String to Byte[]
	 * byte[]   format: 
	 * byte[0]  = 04;
	 * byte[1]  = 04;
	 * byte[2]  = 00;
	 * byte[3]  = 00;
	 * byte[4]  = 92;
	 * byte[5]  = 3E;
	 * ...
	 * </pre>
	 * @param split split char
	 * @param bytes byte string
	 * @return byte[]
	 */
	public static Byte[] parseBytesStringToBytes(char split, String bytes) {
		// split treats the char as a regex, so '.' or '|' would not split literally.
		String[] splitBytes = bytes.trim().split(String.valueOf(split));
		
		List<Byte> returnArray = new ArrayList<>();
		
		for (String b : splitBytes) {
			final String s = b.trim();
			
			// Empty pieces from repeated separators are skipped, so "04  05" gives two bytes.
			if (!s.isEmpty()) {
				// Non-hex text throws NumberFormatException. Values above FF are kept as their low
				// byte, e.g. "1FF" gives (byte)0xFF.
				final int val = Integer.parseInt(s, 16);
				returnArray.add((byte)val);
			}
		}
		
		return returnArray.toArray(new Byte[0]);
	}
	
	/**
	 * <pre>
	 *  byte to hex string with format
	 * 
	 *  0x0c 
	 *  </pre>
	 * @param b byte
	 * @return hex string
	 */
	public static String getHexStr(byte b) {
		// Gives 0x plus two lower-case digits. A negative byte prints unsigned: -1 becomes "0xff"
		// and 12 becomes "0x0c".
		return String.format("%1$0#4x", b);
	}
	
	/**
	 * <pre>
	 *  byte to hex string without format
	 * 
	 *  0c 
	 *  </pre>
	 * @param b byte
	 * @return hex string
	 */
	public static String getHexStrWithNo0x(byte b) {
		// Same as above without the prefix, so -1 becomes "ff".
		return String.format("%1$02x", b);
	}
	
	/**
	 * <pre>
	 * The method will not add any separator.
	 * like :
	 * 01000001
	 * 
	 * </pre>
	 * @param b bytes
	 * @return String
	 */
	public static String getHexStrWithNo0x(byte... b) {
		return getHexStrWithNo0x('\0', b);
	}
	
	/**
	 * The split format will like below:
	 * 
	 * split(" ") : 01 00 00 01 or 01:00:00:01 , depends on your split
	 * @param split char
	 * @param b byte[] 
	 * @return String
	 */
	public static String getHexStrWithNo0x(char split, byte... b) {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < b.length; i++) {
			sb.append(getHexStrWithNo0x(b[i]));
			// '\0' means no separator is added.
			if (i + 1 < b.length && '\0' != split) {
				sb.append(split);
			}
		}
		
		return sb.toString().trim();
	}
	
	/**
	 * every byte with 0x, separated by space, the format will like:
	 * 0x01 0x00 0x00 0x01
	 * 
	 * @param b byte
	 * @return hex string
	 */
	public static String getHexStr(byte... b) {
		return getHexStr(' ', b);
	}
	
	/**
	 * every byte with 0x, the format will like below.
	 * 
	 * @param split
	 *            use split to separate array, ex: 
	 *            0x01:0x00:0x00:0x01 ...
	 *            0x01 0x00 0x00 0x01 ...
	 *            ....
	 * @return String
	 */
	public static String getHexStr(char split, byte... b) {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < b.length; i++) {
			sb.append(getHexStr(b[i]));
			if (i + 1 < b.length) { // last one will not add
				sb.append(split);
			}
		}
		
		return sb.toString().trim();
	}
	
	public static byte parseHexStringtoByte(String target){
		final byte[] s = parseHextringtoBytes(target);
		
		if (s.length < 1) {
			throw new RuntimeException("Can not get empty byte.");
		}
		
		return s[0];
	}
	
	/**
	 * @param b byte type data
	 * @return unsign short
	 */
	public static short getUnsignedShort(byte b){
		// Masking maps the signed byte into 0..255, e.g. (byte)0xF0 becomes 240.
		short lshort = b;
		lshort = (short) (lshort & (short) 0x00FF);
		
		return lshort;
	}
	
	/**
	 * 
	 * @param b byte array
	 * @param nBegin begin index 
	 * @return unsign short
	 */
	public static short getUnsignedShort(byte[] b, int nBegin){
		short lshort = b[nBegin];
		lshort = (short) (lshort & (short) 0x00FF);
		
		return lshort;
	}

	/**
	 * Convert byte[] to boolean
	 * @param buf byte buffer
	 * @return false only if buf is a single zero byte
	 */
	public static boolean byteToBoolean(byte[] buf){
		// Only a one-element array holding 0 gives false. An empty array, a longer all-zero array
		// and null all give true.
		byte[] value = new byte[1];
		return (Arrays.equals(buf, value))? false : true;
	}
	
	/** 
	 * Convert byte[] to int 
	 * @param b byte[]
	 * @param nBegin offset
	 * @return int
	 */
	public static int byteToInt(byte b[], int nBegin){
		return b[nBegin] & (int) 0x00FF;
	}

	/**
	 * Convert byte[] to int
	 * @param b byte[]
	 * @param nBegin offset
	 * @return int
	 */
	public static int wordToInt(byte b[], int nBegin) {
		// Little-endian: b[nBegin] is the low byte, so {0x34, 0x12} gives 0x1234 = 4660. Needs
		// index nBegin+1 to exist.
		return (b[nBegin + 1] & (int) 0x00FF) << 8 | (b[nBegin] & (int) 0x00FF);
	}
	
	/**
	 * Convert byte[] to short
	 * @param b byte[]
	 * @param nBegin offset
	 * @return short
	 */
	public static short wordToShort(byte b[], int nBegin){
		// The cast wraps values above 0x7FFF, so {0xFF, 0xFF} gives -1.
		return (short) wordToInt(b, nBegin);
	}
	
	public static int dwordToInt(byte[] b, int nBegin){
		// Exactly nBegin+4 bytes is enough to pass this check.
		if (b.length < nBegin + 4) {
			throw new RuntimeException("buffer size must > offset + 4");
		}

		StringBuilder hexString = new StringBuilder();

		// Reverses the little-endian bytes into big-endian hex: {0x78,0x56,0x34,0x12} gives
		// "12345678". Results of 0x80000000 and above come back as negative ints with the same
		// bits; dwordToLong returns them as positive values.
		hexString.append(toHexString(b, nBegin + 3, 1));
		hexString.append(toHexString(b, nBegin + 2, 1));
		hexString.append(toHexString(b, nBegin + 1, 1));
		hexString.append(toHexString(b, nBegin + 0, 1));

		return Integer.parseUnsignedInt(hexString.toString(), 16);
	}
	
	public static Long dwordToLong(byte[] b, int nBegin){
		if (b.length < nBegin + 4) {
			throw new RuntimeException("buffer size must > offset + 4");
		}

		StringBuilder hexString = new StringBuilder();

		hexString.append(toHexString(b, nBegin + 3, 1))
				.append(toHexString(b, nBegin + 2, 1))
				.append(toHexString(b, nBegin + 1, 1))
				.append(toHexString(b, nBegin + 0, 1));

		// Parsing as long keeps the full unsigned range 0..0xFFFFFFFF.
		return Long.parseLong(hexString.toString(), 16);
	}
	
	public static Long qwordToLong(byte[] b, int nBegin){
		if (b.length < nBegin + 8) {
			throw new RuntimeException("buffer size must > offset + 8");
		}

		StringBuilder hexString = new StringBuilder();

		hexString.append(toHexString(b, nBegin + 7, 1))
				.append(toHexString(b, nBegin + 6, 1))
				.append(toHexString(b, nBegin + 5, 1))
				.append(toHexString(b, nBegin + 4, 1))
				.append(toHexString(b, nBegin + 3, 1))
				.append(toHexString(b, nBegin + 2, 1))
				.append(toHexString(b, nBegin + 1, 1))
				.append(toHexString(b, nBegin + 0, 1));

		// If the top byte is 0x80 or higher, the result is the negative long with the same bits.
		return Long.parseUnsignedLong(hexString.toString(), 16);
	}
	
	public static String toHexString(byte []b, int offset, int len) {
		if (b.length < offset + len) {
			throw new RuntimeException("buffer size must > offset + len");
		}

		StringBuilder hexString = new StringBuilder();

		for(int i = 0; i < len; i++)
		{
			hexString.append(toHexString(b[offset + i]));
		}
		return hexString.toString().trim();
	}

	public static String toHexString(byte b) {
		StringBuilder hexString = new StringBuilder();

		// The byte is promoted to int before >>>; & 0x0F keeps only its high nibble. For example,
		// (byte)0xAB gives "ab", which is then upper-cased.
		hexString.append(toHexChar((b >>> 4) & 0x0F));
		hexString.append(toHexChar(b & 0x0F));

		return hexString.toString().toUpperCase(Locale.ENGLISH);
	}
	
	public static String toHexString(byte[] b)
	{
		StringBuilder hexString = new StringBuilder();

		for(int i = 0; i < b.length; i++){
			hexString.append(toHexChar((b[i] >>> 4) & 0x0F));
			hexString.append(toHexChar(b[i] & 0x0F));
		}
		return hexString.toString().toUpperCase(Locale.ENGLISH);
	}
	
	public static String toReversedHexString(byte[] b){
		StringBuilder hexString = new StringBuilder();
		
		// Writes bytes from last to first, so {0x12, 0x34} gives "3412".
		for(int i = Array.getLength(b) - 1; i >= 0; i--){
			// A negative byte yields eight hex digits, so only the last two are kept. The leading
			// "0" pads single digits, so 5 gives "05".
			final String tmp = "0" + Integer.toHexString(b[i]);
			hexString.append(tmp.substring(tmp.length() - 2));
		}
		
		return hexString.toString().toUpperCase(Locale.ENGLISH);
	}

	public static String toReversedHexString(String target){
		return toReversedHexString(parseHextringtoBytes(target));
	}
	
	public static String getHexString(byte[] b){
		StringBuilder hexString = new StringBuilder();
		
		for(int i = 0; i < Array.getLength(b); i++){
			final String tmp = "0" + Integer.toHexString(b[i]);
			hexString.append(tmp.substring(tmp.length() - 2));
		}
		
		return hexString.toString().toUpperCase(Locale.ENGLISH);
	}
	
	public static char toHexChar(int i) {
		if ((0 <= i) && (i <= 9)) {
			return (char) ('0' + i);
		} else {
			// Meant for 0..15 only. Larger values produce letters past 'f'.
			return (char) ('a' + (i - 10));
		}
	}

	public static String displayFullAddress(long hex, int size){
		StringBuilder sb = new StringBuilder("0x");
		String hexStr = Long.toHexString(hex).toUpperCase(Locale.ENGLISH);
		// Left-pads to size digits but never truncates. For example, (0x1F, 4) gives "0x001F".
		for(int i = 0; i < size - hexStr.length(); i++){
			sb.append("0");
		}
		sb.append(hexStr.toUpperCase(Locale.ENGLISH));

		return sb.toString();
	}
	
	public static String displayAddress(long address){
		// For example, 255 gives "0xFF(255)".
		return "0x" + Long.toHexString(address).toUpperCase(Locale.ENGLISH) + "(" + String.valueOf(address) + ")" ;
	}
	
	public static long hexStringToLong(String [] addressSplit){

		  // Four hex parts, the first most significant: {"01","02","03","04"} gives 0x01020304.
		  return ((long)Integer.parseInt(addressSplit[0], 16) << 24)
				+((long)Integer.parseInt(addressSplit[1], 16) << 16)
				+((long)Integer.parseInt(addressSplit[2], 16) << 8)
				+(Integer.parseInt(addressSplit[3], 16));

	}
	
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    // Expects an even length. With an odd length, the last charAt(i+1) throws
	    // StringIndexOutOfBoundsException.
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}

	/**
	 * If input data can separate to UTF_8 ASCII, will return true, otherwise return false.
	 * @param str 
	 * @return will return true if the string chars can separate to UTF_8 normal ASCII chars ; otherwise will return false.
	 */
	public static boolean isNormalChars(String str) {
		// Tests UTF-8 bytes, so any non-ASCII char fails because its bytes are all 0x80 or above.
		// An empty string gives true.
		final byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
		
		for (byte c : bytes) {
			int code = (c & 0xFF);
			
			if (code < 32 || code > 126) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * ASCII 32~126 are normal chars.
	 * Other characters will be removed. A new string with positive characters is returned. 
	 * @param str 
	 * @return A new string with positive characters is returned
	 */
	public static String removeUnnormalChars(String str) {
		return removeUnnormalChars(str, 32, 126);
	}

	/**
	 * Other characters will be removed. A new string with positive characters is returned. 
	 * @param str 
	 * @param min
	 * @param max
	 * @return A new string with positive characters is returned.
	 */
	public static String removeUnnormalChars(String str, int min, int max) {
		final List<Byte> list = new ArrayList<>();
		
		final byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
		
		for (byte c : bytes) {
			int code = (c & 0xFF);
			
			if (code >= min && code <= max) {
				list.add(c);
			}
		}
		
		// Filters UTF-8 bytes, not chars. If max is 128 or more, parts of multi-byte chars can
		// remain and decode as replacement chars.
		return new String(ArrayUtils.toPrimitive(list.stream().toArray(Byte[]::new)), StandardCharsets.UTF_8);
	}
}
