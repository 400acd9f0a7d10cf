/*
 * One DIMM entry: index, mux and slave bytes plus a description. setAttribute parses a
 * colon-separated line of three hex bytes and a description, and toString writes the same four
 * fields back, joined by colons.
 */
package com.velvera.ssm.tmhealth.config.memddr.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMItemConfig;

public class MemDIMMItemConfigImpl implements IMemDIMMItemConfig {
	private byte mIndex;
	private byte mMux;
	private byte mSlave;
	private String mDescription;

	@Override
	public byte getIndex() {
		return mIndex;
	}

	@Override
	public byte getMux() {
		return mMux;
	}

	@Override
	public byte getSlave() {
		return mSlave;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public void setIndex(byte index) {
		mIndex = index;
	}

	@Override
	public void setMux(byte mux) {
		mMux = mux;
	}

	@Override
	public void setSlave(byte slave) {
		mSlave = slave;
	}

	@Override
	public void setDescription(String description) {
		mDescription = description;
	}

	@Override
	public void setAttribute(String attributeString) {
		// Exactly four pieces are required, otherwise a RuntimeException reports the count and the
		// input. As a result, a description containing ':' is rejected.
		String someParam[] = StringUtil.splitWithoutEmptyString(
				attributeString, ":");

		if (someParam.length != 4) {
			throw new RuntimeException(
					"Invalid format for the temperature of DDR3 memory DIMM. ("
							+ someParam.length + ")\n" + attributeString);
		}

		// The first three pieces are parsed as hex, so "1A:03:50:DIMM A" gives index 0x1A, mux 3
		// and slave 0x50. Byte.parseByte only accepts -0x80..0x7F, so a piece like "A0" throws
		// NumberFormatException.
		setIndex(Byte.parseByte(someParam[0], 16));
		setMux(Byte.parseByte(someParam[1], 16));
		setSlave(Byte.parseByte(someParam[2], 16));
		setDescription(someParam[3]);
	}

	@Override
	public String toString() {

		StringBuilder itemConfig = new StringBuilder();
		// Each byte is formatted with StringUtil.getTwoLetterByteValue, in the same field order
		// setAttribute reads.
		itemConfig.append(StringUtil.getTwoLetterByteValue(mIndex));
		itemConfig.append(":");
		itemConfig.append(StringUtil.getTwoLetterByteValue(mMux));
		itemConfig.append(":");
		itemConfig.append(StringUtil.getTwoLetterByteValue(mSlave));
		itemConfig.append(":");
		itemConfig.append(mDescription);

		return itemConfig.toString();
	}
}
