/*
 * Models a software product key and converts it to and from a byte layout of at most 255 bytes.
 * getByteArray writes the format version and SWID, then 14 zero bytes. It then repeats the version
 * and SWID before the NUL-terminated name, version and invoice strings, two 4-byte second counts,
 * two length-prefixed byte fields and a one-byte additive checksum, and pads with zeros to 255.
 * parseByteArray reverses this, checking each repeated and reserved byte, rebuilding the SWID from
 * SWIDEnum or SWIDImpl, and calling calculateCheckSum to test the stored checksum.
 * calculateCheckSum and getByteArray must emit identical bytes, or parsed keys fail that test.
 */
package com.velvera.swproductkey;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.ipmi.productkey.exception.InvalidProductKeyFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Fields are package-private and parseByteArray assigns them directly rather than through the
 * setters; dates built from four-byte second counts are whole seconds anyway.
 */
public class ProductKey implements Serializable {
	private static final long serialVersionUID = 6537598594253220547L;

	/**
	 * Must stay 0x00: parseByteArray rejects any other value in byte 0 and requires byte 16 to
	 * repeat it.
	 */
	byte formatVersion = 0x00;

	/**
	 * Defaults to the ID 0 entry; parseByteArray keeps that default only when the stored ID is 0.
	 */
	SWIDInterface SWID = SWIDEnum.SWID_Reserved;
	
	String SWVersion = "";

	String invoiceNum = "";

	Date keyCreationDate;

	Date expirationDate;

	byte [] keyProperty = null;

	byte [] secretData = null;
	
	/**
	 * No setter touches this; it holds whatever getByteArray or calculateCheckSum last computed,
	 * and equals and hashCode include it, so a key whose checksum was computed differs from an
	 * otherwise identical fresh key.
	 */
	byte checksum;

	private static final int  unencryptedBlock = 0x01;

	/**
	 * Exact size of the array getByteArray returns; parseByteArray also accepts shorter input that
	 * simply lacks the zero padding.
	 */
	private static final int maxProductKeyByteArray = 255;
	
	public static int getNumOfUnencryptBlock() {
		return unencryptedBlock;
	}

	/**
	 * Concatenates the SWID as two hex digits, the version text, the expiration time in
	 * milliseconds as decimal, and each key property byte as two hex digits. For example, ID 0x01,
	 * version "2.1", expiration 5000 ms and property {0x0A, 0xFF} give "012.150000AFF". A null
	 * property adds nothing.
	 */
	public String getRawSecretData () {
		String secretRaw = String.format("%02X", SWID.getID()) + SWVersion + expirationDate.getTime();
		
		if (keyProperty != null) {
			for(byte b: keyProperty) {
				secretRaw = secretRaw.concat(String.format("%02X", b));
			}
		}

		return secretRaw;
	}

	/**
	 * Both dates start as the instant decoded from four zero bytes, so they are never null and the
	 * encoders can call getTime on them.
	 */
	public ProductKey(){
		keyCreationDate = fourByteToDate(new byte[] {0x00, 0x00, 0x00, 0x00});
		expirationDate = fourByteToDate(new byte[] {0x00, 0x00, 0x00, 0x00});
	}

	/**
	 * Sets only the SWID and a creation time of now truncated to seconds; version and invoice stay
	 * empty and expiration keeps the constructor default. The factories below differ only in the
	 * SWID they set.
	 */
	public static ProductKey createSimpleSSMProductKey() {

		ProductKey newSWProductKey = new ProductKey();
		
		newSWProductKey.setSWID(SWIDEnum.SWID_SSMServer);
		newSWProductKey.setKeyCreationDate(new Date());

		return newSWProductKey;
	}
	
	public static ProductKey createSimpleSD5ProductKey() {

		ProductKey newSWProductKey = new ProductKey();
		
		newSWProductKey.setSWID(SWIDEnum.SWID_SD5);
		newSWProductKey.setKeyCreationDate(new Date());

		return newSWProductKey;
	}

	public static ProductKey createSimpleSUMProductKey() {

		ProductKey newSWProductKey = new ProductKey();

		newSWProductKey.setSWID(SWIDEnum.SWID_SUM);
		newSWProductKey.setKeyCreationDate(new Date());

		return newSWProductKey;
	}

	public static ProductKey createSimpleSPMProductKey() {

		ProductKey newSWProductKey = new ProductKey();

		newSWProductKey.setSWID(SWIDEnum.SWID_SPM);
		newSWProductKey.setKeyCreationDate(new Date());

		return newSWProductKey;
	}

	public static ProductKey createSimpleSCMProductKey() {

		ProductKey newSWProductKey = new ProductKey();

		newSWProductKey.setSWID(SWIDEnum.SWID_SCM);
		newSWProductKey.setKeyCreationDate(new Date());

		return newSWProductKey;
	}

	public static ProductKey createSimpleALLProductKey() {

		ProductKey newSWProductKey = new ProductKey();

		newSWProductKey.setSWID(SWIDEnum.SWID_ALL);
		newSWProductKey.setKeyCreationDate(new Date());

		return newSWProductKey;
	}

	public static ProductKey createSimpleSITEProductKey() {

		ProductKey newSWProductKey = new ProductKey();

		newSWProductKey.setSWID(SWIDEnum.SWID_SITE);
		newSWProductKey.setKeyCreationDate(new Date());

		return newSWProductKey;
	}

	public byte getFormatVersion() {
		return formatVersion;
	}
	
	public byte getSWID() {
		return SWID.getID();
	}

	public void setSWID(SWIDInterface SWID) {
		this.SWID = SWID;
	}

	public SWIDInterface getSWIDInterface() {
		return this.SWID;
	}

	public String getSWName() {

		return SWID.getDisplayName();
	}

	public String getSWVersion() {
		return SWVersion;
	}

	public void setSWVersion(String SWVersion) {
		this.SWVersion = SWVersion;
	}

	public String getInvoiceNum() {
		return invoiceNum;
	}

	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}

	public Date getKeyCreationDate() {
		return keyCreationDate;
	}

	public void setKeyCreationDate(Date keyCreationDate) {
		// Truncates to whole seconds so the four-byte seconds encoding round-trips exactly, e.g.
		// 1234567 ms is stored as 1234000 ms. A null argument throws.
		this.keyCreationDate = new Date((keyCreationDate.getTime()/1000)*1000);
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		/** Drop Millisecond. Only keep in second scale. */
		this.expirationDate = new Date((expirationDate.getTime()/1000)*1000);
	}

	public byte[] getKeyProperty() {
		return keyProperty;
	}

	public void setKeyProperty(byte[] keyProperty) {
		this.keyProperty = keyProperty;
	}

	public byte[] getSecretData() {
		return secretData;
	}

	public void setSecretData(byte[] secretData) {
		this.secretData = secretData;
	}

	public byte getChecksum() {
		return checksum;
	}

	/**
	 * Builds the same byte stream as getByteArray, without padding, purely to set the checksum
	 * field; parseByteArray relies on this to verify a parsed key.
	 */
	public void calculateCheckSum() {
		byte [] buffer4Bytes;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut;

		try {
			dataOut = new DataOutputStream(out);

			dataOut.writeByte(formatVersion);
			dataOut.writeByte(SWID.getID());

			// Reserved bytes that parseByteArray requires to be zero.
			for (int i=0; i < 14; ++i)
				dataOut.writeByte(0);

			dataOut.writeByte(formatVersion);   

			dataOut.writeByte(SWID.getID());

			// writeBytes keeps only the low byte of each char, and a NUL inside a string would end
			// that field early when parsed, so these strings round-trip through the UTF-8 decode
			// in parseByteArray only when they are ASCII without NULs.
			dataOut.writeBytes(SWID.getDisplayName());
			dataOut.writeByte(0);

			dataOut.writeBytes(SWVersion);
			dataOut.writeByte(0);   

			dataOut.writeBytes(invoiceNum);
			dataOut.writeByte(0);   

			buffer4Bytes = new byte[4];

			// Dates are stored as whole seconds in four bytes, reusing one buffer for both values.
			ByteUtility.longTo4Bytes(buffer4Bytes, 0, keyCreationDate.getTime()/1000);            
			dataOut.write(buffer4Bytes);

			ByteUtility.longTo4Bytes(buffer4Bytes, 0, expirationDate.getTime()/1000);            
			dataOut.write(buffer4Bytes);

			// A null and an empty array both encode as a single zero length byte, and parsing a
			// zero length leaves the field null.
			if (keyProperty != null && keyProperty.length != 0) {
				dataOut.writeByte((byte)keyProperty.length);
				dataOut.write(keyProperty);
			} else {
				dataOut.writeByte(0);
			}

			if (secretData != null && secretData.length != 0) {
				dataOut.writeByte((byte)secretData.length);
				dataOut.write(secretData);
			} else {
				dataOut.writeByte(0);
			}

			byte [] tmpArray = out.toByteArray();
			// The running total wraps in the byte, so only the low eight bits of the true sum
			// remain: adding 0x7F and 0x02 gives 0x81.
			checksum = 0;
			for (int i=0; i < tmpArray.length; ++i) {
				checksum += tmpArray[i];
			}

			// The checksum byte is written after it is computed but never summed into itself.
			dataOut.writeByte(checksum);
			dataOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats the four bytes, decoded least significant first, as seconds since the epoch and
	 * returns that instant; both branches produce the same Date.
	 */
	public static Date fourByteToDate (byte [] fourBytes) {

		long totalSecond = ByteUtility.fourBytesToLongByLSBFirst(fourBytes);
		Date ret = null;

		if (totalSecond < 0x20000000L) {  // 536870912L in decimal
			SimpleDateFormat sdf =new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			ret = new Date(totalSecond * 1000);
		} else {  // not less than 0x20000000L (536870912L in decimal)
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			ret = new Date(totalSecond * 1000);
		}

		return ret;
	}

	public byte [] getByteArray() throws InvalidProductKeyFormatException {

		byte [] buffer4Bytes;
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut;

		try {
			dataOut = new DataOutputStream(out);

			dataOut.writeByte(formatVersion);
			dataOut.writeByte(SWID.getID());

			for (int i=0; i < 14; ++i)
				dataOut.writeByte(0);

			dataOut.writeByte(formatVersion);   

			dataOut.writeByte(SWID.getID());

			dataOut.writeBytes(SWID.getDisplayName());
			dataOut.writeByte(0);

			dataOut.writeBytes(SWVersion);
			dataOut.writeByte(0);   

			dataOut.writeBytes(invoiceNum);
			dataOut.writeByte(0);   

			buffer4Bytes = new byte[4];

			ByteUtility.longTo4Bytes(buffer4Bytes, 0, keyCreationDate.getTime()/1000);            
			dataOut.write(buffer4Bytes);

			ByteUtility.longTo4Bytes(buffer4Bytes, 0, expirationDate.getTime()/1000);            
			dataOut.write(buffer4Bytes);

			if (this.keyProperty != null && this.keyProperty.length != 0) {
				dataOut.writeByte((byte)keyProperty.length);
				dataOut.write(keyProperty);
			} else {
				dataOut.writeByte(0);
			}

			if (this.secretData != null && this.secretData.length != 0) {
				dataOut.writeByte((byte)this.secretData.length);
				dataOut.write(this.secretData);
			} else {
				dataOut.writeByte(0);
			}

			byte [] tmpArray = out.toByteArray();
			checksum = 0;
			for (int i=0; i < tmpArray.length; ++i) {
				checksum += tmpArray[i];
			}

			dataOut.writeByte(checksum);
			dataOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The result is always exactly 255 bytes: the encoded stream followed by zeros.
		ByteBuffer byteBuffer = ByteBuffer.allocate(maxProductKeyByteArray);
		
		try {
			byteBuffer.put(out.toByteArray());
			
			// Pads from the encoded length up to 255; an encoded stream longer than 255 overflows
			// the buffer on the put above and becomes a format exception.
			for (int i=0; i < (maxProductKeyByteArray - out.size()); ++i)
				byteBuffer.put((byte)0);
		}
		catch (BufferOverflowException e) {
			throw new InvalidProductKeyFormatException("The maximum length of the product key byte array is " + maxProductKeyByteArray + " characters!");
		}
		
		return byteBuffer.array();
	}

	public static ProductKey parseByteArray(byte[] bytes) throws InvalidProductKeyFormatException {

		// Null, empty and longer-than-255-byte inputs are rejected before any parsing.
		if (bytes == null || bytes.length == 0) {
			throw new InvalidProductKeyFormatException ("Product key byte array is null or empty!");
		}
		else if (bytes.length >= maxProductKeyByteArray + 1) {
			throw new InvalidProductKeyFormatException("The maximum length of the product key byte array is " + maxProductKeyByteArray + " characters!");
		}
		
		ProductKey spk = new ProductKey();

		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

		DataInputStream dis = new DataInputStream(bais);

		ByteBuffer buffer = ByteBuffer.allocate(255);

		byte checksum = 0x00;
		byte length = 0x00;
		byte [] buffer4Bytes;
		byte readByte, swID;
		int readValue;

		try {
			// Unencrypted Block
			// 1 format version
			readByte = dis.readByte();
			spk.formatVersion = readByte;

			// Only version 0x00 is understood by the layout that follows.
			if (spk.formatVersion != 0x00) {
				throw new InvalidProductKeyFormatException("Format version cannot be:" + String.format("0x%02X", spk.formatVersion));
			}

			// 2 software ID
			readByte = dis.readByte();
			swID = readByte;
			
			// reserved  14 bytes
			for (int i = 0; i < 14; i++) {
				// All 14 reserved bytes must be zero, matching what getByteArray writes.
				readByte = (byte) dis.readByte();
				
				if (readByte != 0x00) {
					throw new InvalidProductKeyFormatException("Invalid data in unencrypted block!");
				}
			}

			// Encrypted Block
			// 17 format version (to check)
			readByte = dis.readByte();
			if (spk.formatVersion != readByte) {
				StringBuffer sb = new StringBuffer();

				sb.append("Format version do not match! " + String.format("0x%02X", spk.formatVersion) + " != "+ String.format("0x%02X", readByte));

				// Rereads the whole input from the start so the exception message lists every byte
				// in hex for diagnosis.
				bais = new ByteArrayInputStream(bytes);
				dis = new DataInputStream(bais);

				sb.append("\n");
				try {
					while (true) {
						readByte = (byte) dis.readByte();
						sb.append(String.format("0x%02X ", readByte));
					}
				}
				catch(EOFException eofE){
					throw new InvalidProductKeyFormatException(sb.toString());
				}				
			}

			// 18 software ID (to check)
			readByte = dis.readByte();
			
			// The SWID byte is stored twice and both copies must agree.
			if (swID != readByte) {
				throw new InvalidProductKeyFormatException("SW ID do not match! " + String.format("0x%02X", swID) + " != "+ String.format("0x%02X", readByte));
			}
			
			// 19.   software name
			String swName = "";
			buffer.clear();

			// Collects bytes up to and including the NUL terminator, or until input ends; the same
			// loop is reused for the version and invoice strings.
			while((readValue = dis.read()) != -1)
			{
				buffer.put((byte)readValue);
				if(readValue == 0)
					break;
			}

			if(buffer.position() > 0) {
				// Drops the last collected byte, which is the NUL terminator when one was found.
				swName = new String(buffer.array(), 0, buffer.position()-1, StandardCharsets.UTF_8);
			}
			
			// Takes the first enum entry whose ID matches and whose display name matches the
			// trimmed name ignoring case.
			for(SWIDEnum swid: SWIDEnum.values()) {
				if(swid.is(swID, swName)) {
					spk.setSWID(swid);
					break;
				}
			}
			
			// An unknown ID, or a known ID with a different name, is kept as a SWIDImpl; ID 0 with
			// no match stays as the reserved default.
			if(swID != 0 && spk.getSWID() == 0) {
				spk.setSWID(new SWIDImpl(swID, swName));
			}
			

			// software version
			buffer.clear();

			while((readValue = dis.read()) != -1)
			{
				buffer.put((byte)readValue);

				if(readValue == 0)
					break;
			}

			if(buffer.position() > 0) {
				spk.SWVersion  = new String(buffer.array(), 0, buffer.position()-1,  StandardCharsets.UTF_8);
			}

			// invoice number
			buffer.clear();

			while((readValue = dis.read()) != -1)
			{
				buffer.put((byte)readValue);

				if(readValue == 0)
					break;
			}

			if(buffer.position() > 0) {
				spk.invoiceNum = new String(buffer.array(), 0, buffer.position()-1,  StandardCharsets.UTF_8);
			}

			buffer4Bytes = new byte[4];

			// read returns fewer than four, or -1 at end of input, when the date bytes are
			// incomplete; either case is rejected.
			int ret = dis.read(buffer4Bytes,0,4);

			if (ret != buffer4Bytes.length) {
				throw new InvalidProductKeyFormatException("Read byte(s) count("+ret+") of KeyCreationDate is not as expected("+buffer4Bytes.length+")!");
			}
			
			spk.keyCreationDate = fourByteToDate(buffer4Bytes);
			
			ret = dis.read(buffer4Bytes, 0, 4);

			if (ret != buffer4Bytes.length) {
				throw new InvalidProductKeyFormatException("Read byte(s) count("+ret+") of KeyExpirationDate  is not as expected("+buffer4Bytes.length+")!");
			}
			
			spk.expirationDate = fourByteToDate(buffer4Bytes);
			
			buffer.clear();

			// Key Property length
			length = dis.readByte();
			
			// A length byte of zero leaves the field null, matching how getByteArray writes null
			// and empty arrays.
			if (length > 0) {
				spk.keyProperty = new byte [length];

				for (int i=0; i < length; ++i) {
					spk.keyProperty[i] = (byte)dis.read();
				}
			}

			buffer.clear();

			// Secret data length
			length = dis.readByte();
			
			if (length > 0) {

				spk.secretData = new byte [length];

				for (int i=0; i < length; ++i) {
					spk.secretData[i] = (byte)dis.read();
				}
			}

			// checksum
			checksum = dis.readByte();

			// Recomputes the checksum from the fields just parsed; the stored byte must equal it.
			spk.calculateCheckSum();

			if (checksum != spk.checksum) {
				throw new InvalidProductKeyFormatException("Checksum error! It should be "+ String.format("0x%02X", spk.checksum) + ", instead of " + String.format("0x%02X.", checksum));
			}
			
			try {
				while(0x00 == dis.readByte());
				
				throw new InvalidProductKeyFormatException("Padding data is not 0x00!");
			}
			catch (EOFException eofException) {
			}
		}
		catch (IOException e) {
			// Running out of input anywhere above becomes a format exception that reports the
			// input length.
			if (e instanceof EOFException) {
				throw new InvalidProductKeyFormatException("Length of product key byte array is " + bytes.length + " and EOF is reached!");
			}
			else {
				e.printStackTrace();
			}
		}
		
		return spk;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("formatVersion=" + formatVersion);
		sb.append("\n");
		sb.append("SWID=" + SWID.getID());
		sb.append("\n");		
		sb.append("SWName=" + SWID.getDisplayName());
		sb.append("\n");
		sb.append("SWVersion=" + SWVersion);
		sb.append("\n");
		sb.append("invoiceNum=" + invoiceNum);
		sb.append("\n");
		sb.append("keyCreationDate=" + keyCreationDate);
		sb.append("\n");
		sb.append("expirationDate=" + expirationDate);
		sb.append("\n");

		sb.append("keyProperty={");				
		if (keyProperty != null) {
			for (int i=0; i < keyProperty.length; ++i) {
				sb.append(String.format("%02X", keyProperty[i]));
				
				if (i < (keyProperty.length-1)) {
					sb.append(",");
				}
			}
		}
		sb.append("}" + "\n");

		sb.append("secretData={");
		if (secretData != null) {					
			for (int i=0; i < secretData.length; ++i) {
				sb.append(String.format("%02X", secretData[i]));

				if (i < (secretData.length-1)) {
					sb.append(",");
				}
			}
		}

		sb.append("}\n");
		sb.append("checksum=" + String.format("%02X", checksum));
		sb.append("\n");

		return sb.toString();

	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 31).
				append(formatVersion).
				append(SWID.getID()).
				append(SWID.getDisplayName()).
				append(SWVersion).
				append(invoiceNum).
				append(keyCreationDate).
				append(expirationDate).
				append(keyProperty).
				append(secretData).
				append(checksum).
				toHashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}

		if (object == this) {
			return true;
		}

		if (!(object instanceof ProductKey)) {
			return false;
		}

		ProductKey rhs = (ProductKey) object;

		return new EqualsBuilder()
				.append(formatVersion, rhs.formatVersion)
				.append(SWID.getID(), rhs.SWID.getID())
				.append(SWID.getDisplayName(), rhs.SWID.getDisplayName())
				.append(SWVersion, rhs.SWVersion)
				.append(invoiceNum, rhs.invoiceNum)
				.append(keyCreationDate.getTime()/1000, rhs.keyCreationDate.getTime()/1000)
				.append(expirationDate.getTime()/1000, rhs.expirationDate.getTime()/1000)
				.append(keyProperty, rhs.keyProperty)
				.append(secretData, rhs.secretData)
				.append(checksum, rhs.checksum)
				.isEquals();
	}
}
