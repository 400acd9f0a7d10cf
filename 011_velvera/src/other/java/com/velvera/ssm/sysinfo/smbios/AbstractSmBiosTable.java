/*
 * Holds one SMBIOS structure as a private copy of its bytes. init reads the header (type from byte
 * 0, formatted length from byte 1, handle from bytes 2 and 3) and splits the string section that
 * follows into a list. Subclasses then read fields by offset through protected getters, which
 * return -1, or null for strings, instead of throwing.
 */
package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractSmBiosTable implements ISmBiosTable {
	private byte[] mRawData = null;
	private short mHandle = -1;
	private short mType = -1;
	/**
	 * Formatted-section length only, from byte 1. Unlike the table length walked in
	 * AbstractSmBiosProvider, it excludes the strings.
	 */
	private short mlength = -1;
	
	private String mTypeName = null;
	
	private List<String> mStringList = null;
	
	public AbstractSmBiosTable () {

	}

	public AbstractSmBiosTable(final byte[] smbiosData, int index) {
	}

	public AbstractSmBiosTable(final byte[] smbiosData, int start, int length) {
        init(smbiosData, start, length);
	}

	public void init(final byte[] smbiosData, int start, int length) {
        // Arrays.copyOfRange pads with zero bytes when start + length runs past the source, so a
        // short buffer still yields a slice of the requested length.
        mRawData = Arrays.copyOfRange(smbiosData, start, start + length);
		mType =  ByteUtil.getUnsignedShort (mRawData[0]); 
		mHandle = ByteUtil.wordToShort (mRawData, 2);
		mlength = ByteUtil.getUnsignedShort (mRawData[1]);
		mStringList = getSMBIOSStrings (mRawData);
	}
	
	@Override
	abstract public String dumpDetail();
	
	protected List<String> getStringList() {
		return mStringList;
	}

	protected void setTypeName(String aTypeName) {
		this.mTypeName = aTypeName;
	}
	
	@Override
	public String getTypeName() {
		return mTypeName;
	}

	@Override
	public short getLength() {
		return mlength;
	}
	
	@Override
	public void dumpRawData() {
		for (int i = 0; i < mRawData.length; i++) {
			System.out.print(Integer.toHexString(mRawData[i] & 0xff) + " ");
			// Breaks after offsets 20, 40 and so on, so the first row holds 21 bytes and later
			// rows hold 20.
			if ((i >= 20) && (0 ==  i % 20))
				System.out.println();
		}
	}

	@Override
	public byte[] getRawData() {
		return mRawData;
	}
	
	@Override
	public short getType() {
		return mType;
	}

	@Override
	public short getHandle() {
		return mHandle;
	}
	
	protected String getUnifiedString(int aIdx) {
		try {
			byte index = mRawData[aIdx];
			// SMBIOS string numbers start at 1, so a byte value of 2 picks the second list entry.
			// A value of 0, or a byte at or above 0x80 (negative as a Java byte), makes get throw,
			// and the method returns null.
			String result = getStringList().get(index - 1);
			return (null == result) ? UNKNOWN_VALUE : result.trim();
		} catch (Exception e) {
			return null;
		}
	}

	protected short getUnsignedShort(int aIdx) {
		try {
			return ByteUtil.getUnsignedShort(mRawData[aIdx]);
		} catch (Exception e) {
			return -1;
		}
	}
	
	protected short getShort(int aIdx) {
		try {
			return (short)mRawData[aIdx];
		} catch (Exception e) {
			return -1;
		}
	}

	protected short getWordShort(int aIdx1, int aIdx2) {
		try {
			return Converter.getShortValue(mRawData[aIdx1], mRawData[aIdx2]);
		} catch (Exception e) {
			return -1;
		}
	}

	protected int getWordIntWithUnsignedValue(int aIdx1, int aIdx2) {
		try {
			return Converter.getIntWithUnsignedValue(mRawData[aIdx1], mRawData[aIdx2]);
		} catch (Exception e) {
			return -1;
		}
	}

	protected byte getByte(int aIdx) {
		try {
			return mRawData[aIdx];
		} catch (Exception e) {
			return -1;
		}
	}
	
	public static final String UNKNOWN_VALUE = "";

	private static List<String> getSMBIOSStrings(final byte[] aSmbiosData) {
		List<String> strings = new LinkedList<String>();

		int len = ByteUtil.getUnsignedShort(aSmbiosData[1]);		
		if (len < 0) {
			throw new NumberFormatException("Fails to initialize smbios. len = " + len);
		}
		
		int start = len;
		
		// Each zero byte ends a string. Formatted length 4 followed by 'A',0,'B',0,0 yields "A",
		// "B" and a trailing "" from the last zero.
		for (int i = len; i < aSmbiosData.length; i++) {
			if ((aSmbiosData[i] == 0)) {
				strings.add(new String(aSmbiosData, start, i - start, StandardCharsets.UTF_8));
				start = i + 1;
			}

		}
		return strings;
	}
}
