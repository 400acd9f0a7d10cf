package com.velvera.ssm.common.health.fru;

import com.velvera.ssm.common.ByteUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The 8-byte FRU common header: format version, the offsets (in 8-byte units) of the internal use,
 * chassis info, board info, product info and multi-record areas, a pad byte and a zero checksum.
 */
public class FRU_CommonHeader implements FRUInfoConstants {

	static final Logger logger = LoggerFactory.getLogger(FRU_CommonHeader.class);

	public static final int LENGTH = 8;

	private final byte[] raw = new byte[LENGTH];

	private FRU_CommonHeader() {
	}

	/**
	 * Parses the first 8 bytes of aRaw. Returns null when there are fewer than 8 bytes, the format
	 * version is not 1 or the 8 bytes do not add up to 0 (mod 256).
	 */
	public static FRU_CommonHeader fromRaw(byte[] aRaw) {
		if (aRaw == null || aRaw.length < LENGTH) {
			logger.debug("FRU common header needs {} bytes", LENGTH);
			return null;
		}
		int sum = 0;
		for (int i = 0; i < LENGTH; i++) {
			sum += aRaw[i] & 0xff;
		}
		if ((aRaw[0] & 0x0f) != 0x01) {
			logger.debug("Unsupported FRU format version: {}", ByteUtil.getHexStr(aRaw[0]));
			return null;
		}
		if ((sum & 0xff) != 0) {
			logger.debug("Bad FRU common header checksum: {}", ByteUtil.getHexStr(' ', java.util.Arrays.copyOf(aRaw, LENGTH)));
			return null;
		}
		FRU_CommonHeader header = new FRU_CommonHeader();
		System.arraycopy(aRaw, 0, header.raw, 0, LENGTH);
		return header;
	}

	public int getFormatVersion() {
		return raw[0] & 0x0f;
	}

	/** @return internal use area offset in bytes; 0 when absent */
	public int getInternalUseAreaOffset() {
		return (raw[1] & 0xff) * 8;
	}

	/** @return chassis info area offset in bytes; 0 when absent */
	public int getChassisInfoAreaOffset() {
		return (raw[2] & 0xff) * 8;
	}

	/** @return board info area offset in bytes; 0 when absent */
	public int getBoardInfoAreaOffset() {
		return (raw[3] & 0xff) * 8;
	}

	/** @return product info area offset in bytes; 0 when absent */
	public int getProductInfoAreaOffset() {
		return (raw[4] & 0xff) * 8;
	}

	/** @return multi-record area offset in bytes; 0 when absent */
	public int getMultiRecordAreaOffset() {
		return (raw[5] & 0xff) * 8;
	}

	public int getChecksum() {
		return raw[7] & 0xff;
	}

	public byte[] toRaw() {
		return raw.clone();
	}

	/**
	 * The 8 bytes, each shown as its index and unsigned hex value, as FRU_ProductInfoArea does.
	 */
	public String toRawString() {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < raw.length; i++) {
			ret.append("[" + i + "]:0x" + Integer.toHexString(raw[i] & 0xff) + " ");
		}
		ret.append("\n");
		ret.append("\n");
		return ret.toString();
	}

	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("Common Header Format Version = 0x").append(Integer.toHexString(raw[0] & 0xff)).append("\n");
		ret.append("Internal Use Area Starting Offset = ").append(getInternalUseAreaOffset()).append("\n");
		ret.append("Chassis Info Area Starting Offset = ").append(getChassisInfoAreaOffset()).append("\n");
		ret.append("Board Area Starting Offset = ").append(getBoardInfoAreaOffset()).append("\n");
		ret.append("Product Info Area Starting Offset = ").append(getProductInfoAreaOffset()).append("\n");
		ret.append("MultiRecord Area Starting Offset = ").append(getMultiRecordAreaOffset()).append("\n");
		ret.append("Common Header Checksum = 0x").append(Integer.toHexString(getChecksum())).append("\n");
		ret.append("\n");
		return ret.toString();
	}
}
