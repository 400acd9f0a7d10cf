/*
 * Static conversions between bytes, numbers, text encodings and display strings. Multi-byte
 * integers are read big-endian, mostly through BigInteger, which treats the top bit as a sign
 * unless a signum of 1 is given; the low-byte-first parameters of getShortValue and getDWordValue
 * are reordered into big-endian arrays before decoding. Failure handling differs by helper: some
 * return null, -1, 0 or an empty string, others wrap the cause in a RuntimeException or throw the
 * project's own exceptions.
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
  private Converter() {}

  /**
   * byte值转十六进制
   * 
   * @param b input value
   * @return 十六进制字符串,输出为小写字母,似ff
   */
  public static String byteToHex(byte b) {
    // Integer.toHexString sign-extends a negative byte, e.g. -128 gives ffffff80, and the zero
    // padding covers short results such as 5, so the last two characters are always the byte: 80
    // and 05.
    String s="000000"+Integer.toHexString(b);
    return s.substring(s.length()-2);
  }
  
  public static byte hexToBytes(char[] hex) {
    
    if (2 != hex.length) {
      throw new InternalErrorException("Only 2 characters are allowed to provided!");
    }
    
    int high = Character.digit(hex[0], 16);
    int low = Character.digit(hex[1], 16);
    // Combines two hex digits into 0..255; e.g. f and f give 255, which the next step moves to -1
    // so it fits a signed byte.
    int value = (high << 4) | low;
    
    if (value > 127) {
      value -= 256;
    }
    return (byte)value;
  }

  /**
   * get the value of two bytes
   * @param lo low value
   * @param hi high value
   * @return
   */
  public static short getShortValue(byte lo, byte hi) {
    byte[] shortArray = new byte[2];
    shortArray[0] = hi;
    shortArray[1] = lo;
    // hi goes first because BigInteger reads big-endian two's complement; lo 0x01, hi 0x02 gives
    // 0x0201 = 513, and hi 0xFF, lo 0xFF gives -1.
    return new BigInteger(shortArray).shortValue();
  }

  /**
   * Get the int value of two bytes, and ignore the negative
   * @param lo low value
   * @param hi high value
   * @return unsigned int value
   */
  public static int getIntWithUnsignedValue(byte lo, byte hi) {
    byte[] shortArray = new byte[2];
    shortArray[0] = hi;
    shortArray[1] = lo;
    // Signum 1 makes the bytes an unsigned magnitude, so hi 0xFF, lo 0xFF gives 65535 instead of
    // -1.
    return new BigInteger(1, shortArray).intValue();
  }

  /**
   * Get the dword value of four bytes
   * @param lowWordByte0
   * @param lowWordByte1
   * @param hiWordByte0
   * @param hiWordByte1
   * @return
   */
  public static int getDWordValue(byte lowWordByte0, byte lowWordByte1, byte hiWordByte0, byte hiWordByte1) {
    // Arguments are taken low byte first, as in getShortValue, so the last argument is the most
    // significant byte; e.g. (0, 1, 0, 0) gives 256.
    byte[] dwordArray = { hiWordByte1, hiWordByte0, lowWordByte1, lowWordByte0};
    return new BigInteger(dwordArray).intValue();
  }

  public static int getIntFromBytesArray(byte[] val, int off, int len) {
    byte[] bb = new byte[len];

    ByteArrayInputStream bais = new ByteArrayInputStream(val);
    // skip stops at the end of the array, so an offset past the data shows up as a short skip
    // count.
    long skipCount = bais.skip(off);
    if (skipCount != off) {
      throw new UnhandledException("Skip byte(s) count(" + skipCount + ") is not as expected(" +  off + ")!");
    }

    // read returns fewer bytes, or -1, when the array holds less than off + len bytes; otherwise
    // the slice is decoded as a signed big-endian int.
    long readCount = bais.read(bb, 0, len);
    if (readCount != len) {
      throw new UnhandledException("Read byte(s) count(" + readCount + ") is not as expected(" +  len + ")!");
    }

    return new BigInteger(bb).intValue();
  }

  public static int byteArrayToInt(byte[] val) {
    // Signed big-endian: {0x01, 0x00} gives 256, {0xFF} gives -1, and arrays longer than four
    // bytes keep only the low 32 bits.
    return new BigInteger(val).intValue();
  }

  public static byte[] intToByteArray(int value) {
    // Big-endian order: 0x01020304 becomes {1, 2, 3, 4}; each cast keeps only the low 8 bits of
    // the shifted value.
    byte[] byteArray = new byte[4];
    byteArray[0] = (byte) (value >>> 24);
    byteArray[1] = (byte) (value >>> 16);
    byteArray[2] = (byte) (value >>> 8);
    byteArray[3] = (byte) value;
    return byteArray;
  }

  public static byte[] charArrayToByteArray(char[] charArray) {
    byte[] byteArray = new byte[charArray.length];
    int i = 0;
    for (char c : charArray) {
      // Keeps only the low 8 bits of each char, so characters above U+00FF lose their high byte.
      byteArray[i++] = (byte) c;
    }

    return byteArray;
  }

  public static byte[] intToByteArray2(int value) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write((byte)((value >> 24) & 0xff ));
    baos.write((byte)((value >> 16) & 0xff ));
    baos.write((byte)((value >> 8) & 0xff ));
    baos.write((byte)((value) & 0xff ));
    return baos.toByteArray();
  }

  public static short byteArrayToShort(byte[] b) {
    // Only b[0] keeps its sign; b[1] is masked so it cannot spread ones into the high byte: {0x01,
    // 0xFF} gives 511, {0xFF, 0xFF} gives -1.
    return (short)((b[0]) << 8 | b[1] & 0xff);
  }

  public static short byteArrayToShort2(byte[] b) {
    byte[] shortArray = new byte[2];
    shortArray[0] = b[0];
    shortArray[1] = b[1];
    return new BigInteger(shortArray).shortValue();
  }


  public static int byteArrayToShort3(byte[] b) {
    int i = 0;
    // Both bytes are masked, so the result is unsigned: {0xFF, 0xFF} gives 65535.
    i |= b[0] & 0xFF;
    i <<= 8;
    i |= b[1] & 0xFF;
    return i;
  }

  public static byte[] shortToByteArray(int val) {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream dout = new DataOutputStream(bout);

    try {
      // writeShort writes the low 16 bits big-endian; 0x12345 gives {0x23, 0x45}.
      dout.writeShort(val);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      if (dout != null) {
        try {
          dout.close();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return bout.toByteArray();
  }

  public static short getShortValue(int val) {
    // Keeps the low 16 bits: 65535 becomes -1 and 65536 becomes 0.
    return (short) val;
  }

  /**
   * Converts between encodings: decodes the UTF-8 bytes of the string as ISO8859_1.
   *
   * @param aString input value
   * @return encoded ISO8859_1 string
   */
  public static String utf8ToISO8859_1(final String aString) {
    String result = "";

    try {
      // Example: é is the UTF-8 bytes C3 A9, which read as ISO8859_1 become the two characters Ã©;
      // iso8859_1ToUTF8 reverses this.
      result = new String(aString.getBytes("UTF-8"), "ISO8859_1");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }

    return result;
  }

  /**
   * Converts between encodings: decodes the ISO8859_1 bytes of the string as UTF-8.
   *
   * @param aString input value
   * @return encoded UTF8 string
   */
  public static String iso8859_1ToUTF8(final String aString) {
    String result = "";

    try {
      result = new String(aString.getBytes("ISO8859_1"), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }

    return result;
  }

  public static String clobToString(Clob cl) {
    String buff;
    if (cl == null) return "";

    StringBuffer strOut = new StringBuffer();

    BufferedReader br = null;

    try {
      br = new BufferedReader(cl.getCharacterStream());

      // readLine drops line terminators and each line gets \n back, so \r\n becomes \n and
      // non-empty output always ends with a newline.
      while ((buff = br.readLine()) != null) {
        strOut.append(buff + "\n");
      }

      return strOut.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    } finally {
      Cleaner.close(br);
    }
  }

  public static Object byteArrayToObject(Byte[] ba) {
    byte[] sba = new byte[ba.length];
    int i = 0;
    for (byte b : ba) {
      sba[i++] = b;
    }
    return byteArrayToObject(sba);
  }

  public static Object byteArrayToObject(byte[] ba) {
    ByteArrayInputStream bis = null;
    ObjectInputStream ois = null;
    Object obj = null;

    try {
      bis = new ByteArrayInputStream(ba);
      ois = new ObjectInputStream(bis);

      // Reads a single Java-serialized object; any failure, including an unknown class, is
      // rethrown wrapped in RuntimeException.
      obj = ois.readObject();
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      Cleaner.close(bis);
      Cleaner.close(ois);
    }

    return (obj);
  }

  public static byte[] objectToByteArray(Object obj) {
    ByteArrayOutputStream bos = null;
    ObjectOutputStream oos = null;

    try {
      bos = new ByteArrayOutputStream();

      oos = new ObjectOutputStream(bos);
      oos.writeObject(obj);
      // Flushing before the finally block closes the streams puts all buffered object data into
      // bos; bos.toByteArray still returns it after close.
      oos.flush();
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      Cleaner.close(oos);
      Cleaner.close(bos);
    }

    return bos.toByteArray();
  }

  public static int powerNameToWatt(String powerName) {
    if (powerName==null || powerName.isEmpty())
      return -1;

    // regex1 matches forms like 1K62 (digit, K, two digits); regex2 matches any three digits and
    // is tried only when regex1 finds nothing.
    String regex1 = "\\d[K]\\d\\d";
    String regex2 = "\\d\\d\\d";
    Pattern p = Pattern.compile(regex1);
    Matcher m = p.matcher(powerName);
    if (m.find()) {
      String subStr = m.group();
      int powerVal = -1;
      try {
        // Uses only the thousands and hundreds digits: 1K62 gives 1000 + 600 = 1600.
        powerVal = (Character.getNumericValue(subStr.charAt(0)))*1000 + (Character.getNumericValue(subStr.charAt(2)))*100;
      }catch (Exception e) {
        powerVal = -1;
      }
      return powerVal;
    }

    p = Pattern.compile(regex2);
    m = p.matcher(powerName);
    if (m.find()) {
      String subStr = m.group();
      int powerVal = -1;
      try {
        // Uses the first two of the three digits: 750 gives 700 + 50 = 750, and 755 also gives
        // 750.
        powerVal = (Character.getNumericValue(subStr.charAt(0)))*100 + (Character.getNumericValue(subStr.charAt(1)))*10;
      }catch (Exception e) {
        powerVal = -1;
      }
      return powerVal;
    }
    return -1;
  }

  public static String byteToMaxPowerCapacity(String maxPowerCapacity)
  {
    String mpc = "";
    try
    {
      if (maxPowerCapacity.toLowerCase(Locale.ENGLISH).startsWith("0x"))
      {
        // Hex.encodeHexString returns lowercase hex with no prefix, so both input forms reach the
        // checks below as plain hex digits.
        maxPowerCapacity = Hex.encodeHexString(ByteUtil.parseBytesStringToUnboxingBytesWith0x(maxPowerCapacity));
      }
      // The value 8000 yields Unknown; other values are decoded as hex bytes to a signed
      // big-endian int, e.g. 01f4 gives 500 with W appended.
      if (maxPowerCapacity.equals("8000"))
      {
        mpc = "Unknown";
      }
      else
      {
        mpc = StringUtil.apendStrings(Integer.valueOf(byteArrayToInt(Hex.decodeHex(maxPowerCapacity.toCharArray()))), "W");
      }
    }
    catch (Exception localException)
    {}
    // Any failure, such as null input or an odd number of hex digits, leaves the empty string.
    return mpc;
  }

  public static double getAccurateThirdDecimal(double decimal) {
    // English symbols keep the decimal separator a dot so parseDouble can read it back under any
    // default locale; rounding is DecimalFormat's default half-even, e.g. 1.23456 gives 1.235.
    DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    return Double.parseDouble(df.format(decimal));
  }

  public static Double getDoubleOfNumber(Object number) {
    if (number instanceof Number) {
      return ((Number)number).doubleValue();
    }
    return null;
  }

  public static long intToUnsignedInt(int i) {
    // Masking with a long turns the sign bit into 2^31: -1 gives 4294967295.
    return i & 0xFFFFFFFFL;
  }

  public static String strToHexStr(String aStr) {
    if (aStr == null || aStr.isEmpty()) {
      return "";
    } else {
      return ByteUtil.getHexStrWithNo0x(' ', aStr.getBytes(StandardCharsets.UTF_8));
    }
  }

  public static String toHexString(short value) {
    StringBuilder sb = new StringBuilder();
    sb.append(ByteUtil.toHexString((byte) (value >> 8)));
    sb.append(ByteUtil.toHexString((byte) (value & 0xFF)));

    return sb.toString().trim();
  }

  public static long toBytes(String aStrSize) {
    long sizeBytes = 0;
    try
    {
      // Units are checked TB, GB, MB, KB in that order with binary multiples: 1.5 GB gives
      // 1610612736, a bare number counts as KB so 2 gives 2048, fractions of a byte are dropped,
      // and unparsable text leaves 0.
      if (aStrSize.indexOf("TB") != -1) {
        aStrSize = aStrSize.substring(0, aStrSize.indexOf("TB")).trim();
        sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1L<<40)).longValue();
      } else if (aStrSize.indexOf("GB") != -1) {
        aStrSize = aStrSize.substring(0, aStrSize.indexOf("GB")).trim();
        sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1<<30)).longValue();
      } else if (aStrSize.indexOf("MB") != -1) {
        aStrSize = aStrSize.substring(0, aStrSize.indexOf("MB")).trim();
        sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1<<20)).longValue();
      } else if (aStrSize.indexOf("KB") != -1) {
        aStrSize = aStrSize.substring(0, aStrSize.indexOf("KB")).trim();
        sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1024)).longValue();
      } else {
        sizeBytes = new BigDecimal(aStrSize).multiply(new BigDecimal(1024)).longValue();
      }
    }
    catch (Exception localException) {}
    return sizeBytes;
  }

  public static @Nullable Integer toInteger(String text){
    try {
      // Integer.parseInt throws NumberFormatException for null too, so null input gives null.
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      return null;
    }
  }
  
  public static boolean isNumber(String value) {
    try {
      // Accepts whatever Double.parseDouble does, including surrounding whitespace, exponents such
      // as 1e3, NaN and Infinity.
      Double.parseDouble(value);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * True when value parses as an int (decimal, optional sign); null gives false.
   */
  public static boolean isInteger(String value) {
    if (value == null) {
      return false;
    }
    try {
      Integer.parseInt(value);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * True when value parses as a long (decimal, optional sign); null gives false.
   */
  public static boolean isLong(String value) {
    if (value == null) {
      return false;
    }
    // 2147483648 passes here but fails isInteger, since it overflows int.
    try {
      Long.parseLong(value);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

}
