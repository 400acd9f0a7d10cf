/*
 * Parses, rebuilds and checks the product info area of a FRU image. fromRaw finds the area from
 * the offset byte in the common header. It then walks the area as a chain of type/length bytes,
 * each followed by up to 63 data bytes: seven fixed fields, any custom fields up to a 0xC1 end
 * marker, zero or more pad bytes, and a final checksum byte. toRaw writes the stored fields back
 * in that same order, and the verify methods check the format version, language code, end marker,
 * pad and checksum. The fields are package-private, so FRUInfo reads the byte arrays directly.
 */
package com.velvera.ssm.common.health.fru;

import com.velvera.ssm.common.ByteUtil;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRU_ProductInfoArea implements FRUInfoConstants {

	final static Logger logger = LoggerFactory.getLogger(FRU_ProductInfoArea.class.getName());

	byte						productAreaFormatVersion;
	/**
	 * Area size in 8-byte units, as read; fromRaw uses it to find endPos and so the position of
	 * the checksum byte.
	 */
	byte						productAreaLength;
	byte						languageCode;
	byte						manufacturerNameTypeLength;
	byte						productNameTypeLength;
	byte						productPartModelNumberTypeLength;
	byte						productVersionTypeLength;
	byte						productSerialNumberTypeLength;
	byte						assetTagTypeLength;
	byte						fruFileIDTypeLength;
	byte[]						manufacturerName;
	byte[]						productName;
	byte[]						productPartModelNumber;
	byte[]						productVersion;
	byte[]						productSerialNumber;
	byte[]						assetTag;
	byte[]						fruFileID;
	/**
	 * Parallel to customFields: entry i is the type/length byte for customFields.get(i), and both
	 * toRaw and the checksum rely on that pairing.
	 */
	Vector<Byte>				customFieldsTypeLength = new Vector<Byte>();
	Vector<Byte[]>				customFields = new Vector<Byte[]>();

	// @see Field Rules
	byte c1;

	/**
	 * Bytes between the end marker and the checksum, as read; verifyPad expects each of them to be
	 * zero.
	 */
	Vector<Byte>				pad = new Vector<Byte>();
	byte						productInfoAreaChecksum;
	/**
	 * Returns null for a null array, for one shorter than 5 bytes, or for a zero offset byte,
	 * which means there is no product area. An area length that runs past the end of the array is
	 * only logged and parsing goes on, so any read beyond the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static FRU_ProductInfoArea fromRaw(final byte[] b)  throws FRU_Exception{
		if (b == null || b.length < 5) {
			return null;
		}

		int pos = 4; // starting offset

		FRU_ProductInfoArea area = null;
		// reads the starting offset of ProductInfoArea at offset 0x04, this offset is in multiples of 8 bytes
		pos = 8 * (b[pos] & 0xff);
		if (pos == 0) {
			return null;
		}
		int endPos = 0;
		if (null != b  && b.length >= pos + 2) {
			area = new FRU_ProductInfoArea();
			area.productAreaFormatVersion = b[pos + 0];
			area.productAreaLength = b[pos + 1];
			// Example: offset byte 0x02 puts the area at 16, and a length byte of 0x05 gives
			// endPos = 16 + 40 = 56, so the checksum is b[55].
			endPos = pos + 8 * (b[pos + 1] & 0xff);
			if (b.length < endPos) {
				logger.warn("The product info length seems is invalid: {}", ByteUtil.getHexStr(b[pos + 1]));
			}
			area.languageCode = b[pos + 2];
			pos = pos + 3;

			// each field is a type/length byte followed by its data
			area.manufacturerNameTypeLength = b[pos];
			// getLength drops the two type bits, so a type/length byte of 0xC5 copies 5 data bytes
			// and moves pos 6 past the type/length byte.
			area.manufacturerName = new byte[getLength(b[pos])];
			System.arraycopy(b, pos + 1, area.manufacturerName, 0, getLength(b[pos]));
			pos = pos + 1 + getLength(b[pos]);

			area.productNameTypeLength = b[pos];
			area.productName = new byte[getLength(b[pos])];
			System.arraycopy(b, pos + 1, area.productName, 0, getLength(b[pos]));
			pos = pos + 1 + getLength(b[pos]);

			area.productPartModelNumberTypeLength = b[pos];
			area.productPartModelNumber = new byte[getLength(b[pos])];
			System.arraycopy(b, pos + 1, area.productPartModelNumber, 0, getLength(b[pos]));
			pos = pos + 1 + getLength(b[pos]);

			area.productVersionTypeLength = b[pos];
			area.productVersion = new byte[getLength(b[pos])];
			System.arraycopy(b, pos + 1, area.productVersion, 0, getLength(b[pos]));
			pos = pos + 1 + getLength(b[pos]);

			area.productSerialNumberTypeLength = b[pos];
			area.productSerialNumber = new byte[getLength(b[pos])];
			System.arraycopy(b, pos + 1, area.productSerialNumber, 0, getLength(b[pos]));
			pos = pos + 1 + getLength(b[pos]);

			area.assetTagTypeLength = b[pos];
			area.assetTag = new byte[getLength(b[pos])];
			System.arraycopy(b, pos + 1, area.assetTag, 0, getLength(b[pos]));
			pos = pos + 1 + getLength(b[pos]);

			// This is the last standard field. Custom fields follow until the end marker.
			area.fruFileIDTypeLength = b[pos];
			area.fruFileID = new byte[getLength(b[pos])];
			System.arraycopy(b, pos + 1, area.fruFileID, 0, getLength(b[pos]));
			pos = pos + 1 + getLength(b[pos]);

			// The end marker is matched on the full byte value 0xC1; each byte before it starts a
			// custom field, whose data is copied into boxed Byte arrays.
			while (b[pos] != (byte) 0xC1) {
				area.customFieldsTypeLength.add(b[pos]);
				Byte[] field = new Byte[getLength(b[pos])];
				for (int i = 0; i < field.length; i++) {
					field[i] = b[pos + 1 + i];
				}
				area.customFields.add(field);
				pos = pos + 1 + field.length;
			}
			area.c1 = b[pos];
			pos++;
			// Stops one short of endPos, so the last byte of the area is left for the checksum; in
			// the example above, the pad runs up to b[54].
			while (pos < endPos - 1 && pos < b.length) {
				area.pad.add(b[pos]);
				pos++;
			}
			// The checksum is read only when the whole area fits in the array; otherwise it stays
			// 0.
			if (b.length >= endPos && endPos >= 1) {
				area.productInfoAreaChecksum = b[endPos - 1];
			}
		}

		return area;
	}

	/**
	 * Rebuilds the area from the stored fields; the length and type/length bytes written are the
	 * stored ones, not recomputed from the array sizes.
	 */
	public byte[] toRaw() {
		int size = 0;
		// 12 fixed bytes: format version, area length, language code, the seven type/length bytes,
		// the end marker and the checksum.
		size += 12;
		size += manufacturerName.length;
		size += productName.length;
		size += productPartModelNumber.length;
		size += productVersion.length;
		size += productSerialNumber.length;
		size += assetTag.length;
		size += fruFileID.length;
		for (Iterator<Byte[]> it = customFields.iterator(); it.hasNext();) {
			// One extra byte for each custom field's type/length byte.
			size++;
			Byte[] tmp = it.next();
			size += tmp.length;
		}
		size += pad.size();

		// Rounds up to a multiple of 8, so 45 becomes 48; bytes that are never written stay zero
		// from array creation.
		size += size % 8 == 0 ? 0 : 8 - size % 8;

		byte[] b = new byte[size];

		int pos = 0;

		b[pos] = productAreaFormatVersion;
		pos++;

		b[pos] = productAreaLength;
		pos++;

		b[pos] = languageCode;
		pos++;

		b[pos] = manufacturerNameTypeLength;
		pos++;
		System.arraycopy(manufacturerName, 0, b, pos, manufacturerName.length);
		pos = pos + manufacturerName.length;

		b[pos] = productNameTypeLength;
		pos++;
		System.arraycopy(productName, 0, b, pos, productName.length);
		pos = pos + productName.length;

		b[pos] = productPartModelNumberTypeLength;
		pos++;
		System.arraycopy(productPartModelNumber, 0, b, pos, productPartModelNumber.length);
		pos = pos + productPartModelNumber.length;

		b[pos] = productVersionTypeLength;
		pos++;
		System.arraycopy(productVersion, 0, b, pos, productVersion.length);
		pos = pos + productVersion.length;

		b[pos] = productSerialNumberTypeLength;
		pos++;
		System.arraycopy(productSerialNumber, 0, b, pos, productSerialNumber.length);
		pos = pos + productSerialNumber.length;

		b[pos] = assetTagTypeLength;
		pos++;
		System.arraycopy(assetTag, 0, b, pos, assetTag.length);
		pos = pos + assetTag.length;

		b[pos] = fruFileIDTypeLength;
		pos++;
		System.arraycopy(fruFileID, 0, b, pos, fruFileID.length);
		pos = pos + fruFileID.length;

		for (int i = 0; i < customFieldsTypeLength.size(); i++) {
			b[pos] = customFieldsTypeLength.get(i);
			pos++;
			for (Byte item : customFields.get(i)) {
				b[pos] = item;
				pos++;
			}
		}
		// field rules
		b[pos] = c1;
		pos++;
		for (Iterator<Byte> it = pad.iterator(); it.hasNext();) {
			b[pos] = it.next().byteValue();
			pos++;
		}
		// field rules
		b[pos] = productInfoAreaChecksum;

		return b;
	}

	/**
	 * Lists the toRaw output eight bytes per line as an index and unpadded hex, so byte 9 holding
	 * 0x05 shows as "[9]:0x5 ", then ends with a blank line.
	 */
	public String toRawString() {

		StringBuffer ret = new StringBuffer();
		byte[] b = this.toRaw();
		int i = 0;
		for (i = 0; i < b.length; i++) {
			if (i != 0 && i % 8 == 0) {
				ret.append("\n");
			}
			ret.append("[" + i + "]:0x" + Integer.toHexString(b[i] & 0xff) + " ");
		}
		ret.append("\n");
		ret.append("\n");
		return ret.toString();
	}

	/**
	 * Signed decimal text of the raw byte: 1 gives "1", and 0x81 would give "-127".
	 */
	public String getFormatVersion() {
		return String.valueOf(productAreaFormatVersion);
	}

	/**
	 * The & 0xff on each hex value prints a byte such as 0xC1 as c1 rather than ffffffc1; custom
	 * fields and pad bytes are not shown.
	 */
	public String toString() {
		Charset defaultCharset = Charset.defaultCharset();
		StringBuffer ret = new StringBuffer();
		ret.append("Product Area Format Version = 0x").append(Integer.toHexString(productAreaFormatVersion & 0xff))
				.append("\n");
		ret.append("Product Area Length         = 0x").append(Integer.toHexString(productAreaLength & 0xff)).append("\n");
		ret.append("Language Code               = 0x").append(Integer.toHexString(languageCode & 0xff)).append("\n");
		ret.append("Manufacturer Name           = \"").append(new String(manufacturerName, defaultCharset)).append("\"\n");
		ret.append("Product Name                = \"").append(new String(productName, defaultCharset)).append("\"\n");
		ret.append("ProductPart/Model Number    = \"")
				.append(new String(productPartModelNumber, defaultCharset))
				.append("\"\n");
		ret.append("Product Version             = \"").append(new String(productVersion, defaultCharset)).append("\"\n");
		ret.append("Product Serial Number       = \"")
				.append(new String(productSerialNumber, defaultCharset))
				.append("\"\n");
		ret.append("Asset Tag                   = \"").append(new String(assetTag, defaultCharset)).append("\"\n");
		ret.append("FRU File ID                 = \"").append(new String(fruFileID, defaultCharset)).append("\"\n");
		ret.append("Product Info Area Checksum  = 0x" + Integer.toHexString(productInfoAreaChecksum & 0xff)).append("\n");
		ret.append("\n");
		return ret.toString();
	}

	/**
	 * Keeps the low six bits, so a data length is 0 to 63; 0xC5 gives 5.
	 */
	private static int getLength(byte b) {
		return (b & 0xff) & ((1 << 6) - 1);
	}
	/**
	 * Adds every byte of the area in byte arithmetic, which wraps modulo 256, then adds the stored
	 * checksum; the area is valid only when that total is zero. Example: bytes summing to 0x3A
	 * need a checksum of 0xC6, because 0x3A + 0xC6 = 0x100, which wraps to 0. The order of the
	 * loops does not matter, since addition is commutative.
	 */
	public boolean verifyProductInfoAreaChecksum(){
		boolean isValid = false;
		byte sum;
		
		sum = (byte) (productAreaFormatVersion + 
				productAreaLength + languageCode + manufacturerNameTypeLength + productNameTypeLength +
				productPartModelNumberTypeLength + productVersionTypeLength + productSerialNumberTypeLength +
				assetTagTypeLength + fruFileIDTypeLength + c1);
		for (int i = 0; i < manufacturerName.length; i++) {
			sum += manufacturerName[i];
		}
		for (int i = 0; i < productName.length; i++) {
			sum += productName[i];
		}
		for (int i = 0; i < productPartModelNumber.length; i++) {
			sum += productPartModelNumber[i];
		}
		for (int i = 0; i < productVersion.length; i++) {
			sum += productVersion[i];
		}
		for (int i = 0; i < productSerialNumber.length; i++) {
			sum += productSerialNumber[i];
		}
		for (int i = 0; i < assetTag.length; i++) {
			sum += assetTag[i];
		}
		for (int i = 0; i < fruFileID.length; i++) {
			sum += fruFileID[i];
		}
		for (Byte item : customFieldsTypeLength) {
			sum += item.byteValue();
		}
		for (Byte item : pad) {
			sum += item.byteValue();
		}
		for (Byte[] bi : this.customFields) {
			for (Byte item : bi) {
				sum += item.byteValue();
			}
		}
		byte sumWithoutChecksum = sum;
		sum = (byte)(sum + productInfoAreaChecksum);	// add checksum
		if(0 == sum){
			isValid = true;
		}else{
			// Guarded so the name and value arrays and their string are built only when debug
			// logging is on.
			if(logger.isDebugEnabled()){
				String[] bNames = { "sumWithoutChecksum", "productInfoAreaChecksum", "sum" };
				byte[] bValues = { sumWithoutChecksum , productInfoAreaChecksum, sum };
				logger.debug("Error: {}", byteArr2Str(bNames, bValues));
			}
		}
		return isValid;
	}
	/**
	 * An empty pad counts as valid.
	 */
	private boolean verifyPad(){
		boolean isValid = true;
		for (Byte bi : this.pad) {
			if(0x00 != (bi.byteValue())){
				isValid = false;
			}
		}
		return isValid;
	}
	
	private boolean verifyC1(){
		boolean isValid = false;
		if((byte) 0xC1 == c1){
			isValid = true;
		}
		return isValid;
	}
	/**
	 * Accepts only the two values 0x00 and 0x19; any other code fails isValid.
	 */
	private boolean verifyLanguageCode(){
		boolean isValid = false;
		if(0x00 == languageCode || 0x19 == languageCode){
			isValid = true;
		}
		return isValid;
	}
	private boolean verifyProductAreaFormatVersion(){
		boolean isValid = false;
		if(1 == productAreaFormatVersion){
			isValid = true;
		}
		return isValid;
	}
	/**
	 * The checks run in a fixed order and stop at the first failure, so the checksum check, and
	 * its debug log, runs only after the version, language code, end marker and pad all pass.
	 */
	private boolean isValid() {
		boolean isValid = false;

		if(verifyProductAreaFormatVersion()){
			if(verifyLanguageCode()){
				if(verifyC1()){
					if(verifyPad()){
						if(verifyProductInfoAreaChecksum()){
							isValid = true;
						}
					}
				}
			}
		}
		return isValid;
	}
	/**
	 * Returns null when either array is null or their lengths differ; each value is shown unsigned
	 * in decimal and in hex, so 0xC6 becomes "productInfoAreaChecksum=198(0xc6)".
	 */
	private String byteArr2Str(String[] bNames, byte[] bValues){
		String retStr = null;

		if(null != bNames && null != bValues){
			if(bNames.length == bValues.length){
				int len = bNames.length;
				String bName;
				byte bValue;

				StringBuffer strBuff = new StringBuffer();
				for(int i=0; i<len; i++){
					bName = bNames[i];
					bValue = bValues[i];
					if(0 != i)strBuff.append(", ");
					strBuff.append(bName + "=" + UByte2Int(bValue) + "(0x" + Integer.toHexString(UByte2Int(bValue)) + ")");
				}
				retStr = strBuff.toString();
			}
		}
		return retStr;
	}
	private int UByte2Int(byte b){
		return b & 0xFF;
	}

	/**
	 * Each getter decodes a new String from the stored bytes with the platform default charset,
	 * the same decoding FRUInfo uses for its properties.
	 */
	public String getManufacturerName() {
		return new String(manufacturerName);
	}
	
	public String getProductName() {
		return new String(productName);
	}
	
	public String getProductPartModelNumber() {
		return new String(productPartModelNumber);
	}
	
	public String getProductVersion() {
		return new String(productVersion);
	}
	
	public String getProductSerialNumber() {
		return new String(productSerialNumber);
	}
	
	public String getAssetTag() {
		return new String(assetTag);
	}
	
	public String getFRUFileID() {
		return new String(fruFileID);
	}
}
