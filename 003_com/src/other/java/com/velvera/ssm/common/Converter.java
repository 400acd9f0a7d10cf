/*
 * Static helpers that convert between bytes, integers, hex text, character encodings, serialized
 * objects, CLOB text, power names and capacity strings. Multi-byte readers copy the bytes into a
 * big-endian array and let BigInteger interpret it, signed unless a signum is passed. The private
 * constructor keeps the class from being instantiated. Failure handling differs per method: some
 * wrap errors in RuntimeException or UnhandledException, while others return -1, an empty string,
 * 0 or null.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.codec.binary.Hex;

public class Converter {
	private Converter() {
		
	}

	public static String byteToHex(byte bytes) {
		// Integer.toHexString sign-extends negative bytes, so -128 gives "ffffff80". Zero-padding
		// and keeping the last two characters yields exactly two digits either way: 5 becomes "05"
		// and -128 becomes "80".
		String hexString = "000000" + Integer.toHexString(bytes);
		return hexString.substring(hexString.length() - 2);
	}

	/**
	 * transfer two characters to byte
	 * 
	 * @param inputHexs
	 * @return byte
	 */
	public static byte hexToBytes(char[] inputHexs) {
		if (2 != inputHexs.length) {
			throw new InternalErrorException("Only 2 characters are allowed to provided!");
		}

		int iValue = (Character.digit(inputHexs[0], 16) << 4) | Character.digit(inputHexs[1], 16);
		// For example, "ff" gives 15 << 4 | 15 = 255, which becomes -1.
		if (iValue > 127) {
			/*
			 * change from unsigned integer to signed integer range from -128 to 127
			 */
			iValue -= 256;
		}

		return (byte) iValue;
	}

	public static short getShortValue(byte lowByte, byte highByte) {
		byte[] bytes = new byte[2];

		bytes[0] = highByte;
		bytes[1] = lowByte;

		// BigInteger is signed, so high 0x12 and low 0x34 give 4660, while high 0xFF and low 0xFE
		// give -2.
		BigInteger iValue = new BigInteger(bytes);
		return iValue.shortValue();
	}

	public static int getIntWithUnsignedValue(byte lowByte, byte highByte) {
		byte[] bytes = new byte[2];
		bytes[0] = highByte;
		bytes[1] = lowByte;

		// Signum 1 reads the bytes as unsigned, so high 0xFF and low 0xFE give 65534 instead of
		// -2.
		BigInteger iValue = new BigInteger(1, bytes);
		return iValue.intValue();
	}

	/**
	 * BigInteger reads index 0 as the most significant byte, so highByte goes first, as in
	 * getShortValue. Low 0x78, 0x56, 0x34 and high 0x12 give 0x12345678.
	 */
	public static int getDWordValue(byte lowByte, byte Byte1, byte Byte2, byte highByte) {
		byte[] bytes = new byte[4];
		bytes[0] = highByte;
		bytes[1] = Byte2;
		bytes[2] = Byte1;
		bytes[3] = lowByte;

		// The value is signed, so a highByte of 0x80 or above yields a negative int.
		BigInteger iValue = new BigInteger(bytes);
		return iValue.intValue();
	}

	public static int getIntFromBytesArray(byte bytesArray[], int byteOffset, int byteCount) {
		byte[] theByte = new byte[byteCount];

		ByteArrayInputStream in = new ByteArrayInputStream(bytesArray);
		// skip and read return fewer bytes when the array is too short, and either shortfall
		// throws instead of converting partial data.
		long iSkip = in.skip(byteOffset);
		if (iSkip != byteOffset) {
			throw new UnhandledException("Skip byte(s) count(" + iSkip + ") is not as expected(" + byteOffset + ")!");
		}

		long iRead = in.read(theByte, 0, byteCount);
		if (iRead != byteCount) {
			throw new UnhandledException("Read byte(s) count(" + iRead + ") is not as expected(" + byteCount + ")!");
		}

		// If byteCount is above 4, intValue keeps only the low 32 bits. If byteCount is zero,
		// BigInteger rejects the empty array with NumberFormatException.
		BigInteger iValue = new BigInteger(theByte);
		return iValue.intValue();
	}

	public static int byteArrayToInt(byte[] bytes) {
		// Bytes are read as signed big-endian. Only the lowest four bytes survive intValue, and an
		// empty array throws NumberFormatException.
		BigInteger iValue = new BigInteger(bytes);
		return iValue.intValue();
	}

	public static byte[] intToByteArray(int value) {
		// Big-endian order, with the byte cast dropping everything above each shifted octet;
		// 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static byte[] charArrayToByteArray(char[] chars) {
		byte[] retBytes = new byte[chars.length];

		int iIndex = 0;
		for (char theChar : chars) {
			// The cast keeps only the low 8 bits, so 0xE9 stays 0xE9 but 0x4E2D becomes 0x2D.
			retBytes[iIndex] = (byte) theChar;
			iIndex++;
		}

		return retBytes;
	}

	public static byte[] intToByteArray2(int value) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// the higher byte is stored in lower index in the array
		baos.write((byte) ((value >> 24) & 0xFF));
		baos.write((byte) ((value >> 16) & 0xFF));
		baos.write((byte) ((value >> 8) & 0xFF));
		baos.write((byte) (value & 0xFF));
		return baos.toByteArray();
	}

	public static short byteArrayToShort(byte[] chars) {
		// The low byte is masked so its sign extension cannot overwrite the high byte; {0x12,
		// 0x80} gives 0x1280.
		return (short) ((chars[0] << 8) | (chars[1] & 0xFF));
	}

	public static short byteArrayToShort2(byte[] bytes) {
		byte[] theBytes = new byte[2];
		theBytes[0] = bytes[0];
		theBytes[1] = bytes[1];
		// Only the first two bytes are used, read as signed like byteArrayToShort.
		BigInteger iValue = new BigInteger(theBytes);
		return iValue.shortValue();
	}

	public static int byteArrayToShort3(byte[] chars) {
		int temp = 0;
		// Both bytes are masked, so the result is unsigned: {0xFF, 0xFE} gives 65534 where the
		// short variants give -2.
		temp |= (chars[0] & 0xFF);
		temp <<= 8;
		temp |= (chars[1] & 0xFF);
		return temp;
	}

	public static byte[] shortToByteArray(int i) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// writeShort writes the low 16 bits big-endian, so 0x12345 becomes {0x23, 0x45}.
			dos.writeShort(i);
		} catch (IOException e1) {
			throw new RuntimeException(e1);
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}

		return baos.toByteArray();
	}

	public static short getShortValue(int value) {
		// Narrowing keeps the low 16 bits; 70000 becomes 4464.
		return (short) value;
	}

	public static String utf8ToISO8859_1(String utf8String) {
		String returnString = "";

		try {
			// Each UTF-8 byte becomes one Latin-1 char, so "é" turns into the two chars "Ã©".
			// iso8859_1ToUTF8 reverses this.
			returnString = new String(utf8String.getBytes("UTF-8"), "ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

		return returnString;
	}

	public static String iso8859_1ToUTF8(String iso8859_1String) {
		String returnString = "";

		try {
			// Bytes that do not form valid UTF-8 decode to replacement characters, so the round
			// trip only restores text produced by utf8ToISO8859_1.
			returnString = new String(iso8859_1String.getBytes("ISO8859_1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

		return returnString;
	}

	public static String clobToString(Clob clob) {
		if (clob == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(clob.getCharacterStream());
			String line;
			// readLine strips line terminators and a "\n" is appended after every line, so CRLF
			// becomes LF and non-empty output always ends with a newline.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure is printed and the method falls through to the empty-string return after
			// the reader is closed.
			e.printStackTrace();
		} finally {
			Cleaner.close(reader);
		}
		return "";
	}

	public static Object byteArrayToObject(Byte[] bytes) {
		byte[] returnBytes = new byte[bytes.length];

		int iIndex = 0;
		for (byte theByte : bytes) {
			// Unboxing a null element throws NullPointerException.
			returnBytes[iIndex++] = theByte;
		}

		return byteArrayToObject(returnBytes);
	}

	public static Object byteArrayToObject(byte[] bytes) {
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		Object returnObject = null;

		try {
			bis = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bis);
			returnObject = ois.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			Cleaner.close(bis);
			Cleaner.close(ois);
		}

		return returnObject;
	}

	public static byte[] objectToByteArray(Object object) {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;

		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			// Flushing pushes buffered block data into bos before its bytes are read. Closing a
			// ByteArrayOutputStream has no effect, so toByteArray still works after the finally
			// block.
			oos.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			Cleaner.close(oos);
			Cleaner.close(bos);
		}

		return bos.toByteArray();
	}

	/**
	 * Extract out capacity form power name, like "920W" , "1K20"....,etc.
	 * 
	 * @param powerName
	 * @return power watt wise, and if result equals as "-1",represent undefined.
	 */
	public static int powerNameToWatt(String powerName) {

		if(powerName==null || powerName.isEmpty()) {
			return -1;
		}
		// Only the digit before K and the first digit after it are used: "1K20" gives 1*1000 +
		// 2*100 = 1200, and the last digit is ignored.
		final String KW_PATTERN = "\\d[K]\\d\\d";
		final String W_PATTERN = "\\d\\d\\d";
		Pattern p_KW = Pattern.compile(KW_PATTERN);
		// 1st case. if this is "KW" pattern, process it.
		Matcher m_KW = p_KW.matcher(powerName);
		int totalWatt;
		// The KW pattern is tried first because the W pattern would also find "200" inside
		// "1K200".
		if (m_KW.find()) {
			String search = m_KW.group();
			try {
				totalWatt = Character.getNumericValue(search.charAt(0)) * 1000 + Character.getNumericValue(search.charAt(2)) * 100;
			} catch (Exception e) {
				totalWatt = -1;
			}

			return totalWatt;
		}
		// 2nd case. if this is "W" pattern, procress it.
		Pattern p_W = Pattern.compile(W_PATTERN);
		Matcher m_W = p_W.matcher(powerName);
		if (m_W.find()) {
			String search = m_W.group();
			try  {
				// The first two of three digits give the watts: "920W" gives 900 + 20 = 920.
				totalWatt = Character.getNumericValue(search.charAt(0)) * 100 + Character.getNumericValue(search.charAt(1)) * 10;

			} catch (Exception e) {
				totalWatt = -1;
			}
			return totalWatt;
		}
		// if matching neither "KW" nor "W" , return -1, represents undefined.
		return -1;
	}
	

	public static String byteToMaxPowerCapacity(String wattValueHex) {
		String result = "";
		try {
			if(wattValueHex.toLowerCase(Locale.ENGLISH).startsWith("0x")) {
				// Input with a 0x prefix is turned into plain hex digits before the checks below.
				wattValueHex = Hex.encodeHexString(ByteUtil.parseBytesStringToUnboxingBytesWith0x(wattValueHex));
			}
			if(wattValueHex.equals("8000"))  {
				result =  "Unknown";
			}else{
				// The decoded bytes are read as a signed big-endian int, for example 500 for
				// "01F4", and passed to StringUtil.apendStrings with "W". Null input, odd-length
				// hex or empty input throws and leaves the result as "".
				result = StringUtil.apendStrings(byteArrayToInt(Hex.decodeHex(wattValueHex.toCharArray())), "W");
			}
		} catch (Exception e) {

		}
		
		return result;
		
	}
	/**
	 * Rounds the value to three decimal places.
	 * @param wattValue
	 * @return 
	 */
	public static double getAccurateThirdDecimal(double wattValue) {
		// English symbols force '.' as the decimal separator, so parseDouble succeeds under any
		// default locale; 1.23456 formats as "1.235".
		return Double.parseDouble(new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(wattValue));
	}
	public static Double getDoubleOfNumber(Object obj) {
		// instanceof is false for null, so null input returns null.
		if(obj instanceof Number) {
			return ((Number)obj).doubleValue();
		}else{
			return null;
		}
	}
	public static long intToUnsignedInt(int value) {
	    // The long mask keeps the 32-bit pattern without sign extension; -1 becomes 4294967295.
	    return value & 0xFFFFFFFFL; 
	}
	
	/**
	 * change a string to hex representation of string
	 * @param inputStr
	 * @return
	 */
	public static String strToHexStr(String inputStr) {
		if(inputStr == null || inputStr.isEmpty()) {
			return "";
		}
		// UTF-8 encoding means each non-ASCII char contributes two or more bytes to the hex
		// output.
		byte[] bytes = inputStr.getBytes(StandardCharsets.UTF_8);
		return ByteUtil.getHexStrWithNo0x(' ', bytes);
	}
	public static String toHexString(short s) {
		StringBuilder sb = new StringBuilder();
		// The high byte is written first, so the output is big-endian.
		sb.append(ByteUtil.toHexString((byte)(s >> 8)));
		sb.append(ByteUtil.toHexString((byte)(s & 0xFF)));
		return sb.toString().trim();
	}

	public static long toBytes(String capacity) {
		long capacitys = 0L;
		try {
			if (capacity.indexOf("TB") != -1) {
				String tb = capacity.substring(0, capacity.indexOf("TB")).trim();
				// Units are binary multiples and longValue truncates any fraction: "1.5 GB" gives
				// 1610612736 bytes.
				capacitys = (new BigDecimal(tb)).multiply(new BigDecimal(1099511627776L)).longValue();
			} else if (capacity.indexOf("GB") != -1) {
				String gb = capacity.substring(0, capacity.indexOf("GB")).trim();
				capacitys = (new BigDecimal(gb)).multiply(new BigDecimal(1073741824)).longValue();
			} else if (capacity.indexOf("MB") != -1) {
				String mb = capacity.substring(0, capacity.indexOf("MB")).trim();
				capacitys = (new BigDecimal(mb)).multiply(new BigDecimal(1048576)).longValue();
			} else if (capacity.indexOf("KB") != -1) {
				String kb = capacity.substring(0, capacity.indexOf("KB")).trim();
				capacitys = (new BigDecimal(kb)).multiply(new BigDecimal(1024)).longValue();
			} else {
				// A number without a unit is treated as KB, so "2" gives 2048. Null or non-numeric
				// input leaves 0.
				capacitys = (new BigDecimal(capacity)).multiply(new BigDecimal(1024)).longValue();
			}
		} catch (Exception e) {
		}

		return capacitys;
	}
	
	/**
	 * @param inputNumber
	 * @return a Integer, null if inputNumber is invalid number format
	 */
	@Nullable
	public static Integer toInteger(String inputNumber) {
		try {
			// parseInt rejects null, surrounding whitespace and decimals with
			// NumberFormatException, and each of these cases returns null.
			return Integer.parseInt(inputNumber);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
