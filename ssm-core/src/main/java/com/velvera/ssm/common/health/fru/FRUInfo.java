/*
 * Builds a parsed view of a raw FRU image. fromRaw passes the same byte array to the parsers for
 * the common header, internal-use, product-info and multi-record areas, and keeps each result. It
 * then copies the product-info byte fields into plain String properties, decoded with the platform
 * default charset. Once a static test instance is set, it replaces all parsing, so every fromRaw
 * call returns that one object. The static slave helpers need no instance and turn the 8-bit
 * addresses in PowerSupplyConst.ALL_FRU_SLAVES into hex strings or 7-bit bytes.
 */
package com.velvera.ssm.common.health.fru;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.health.PowerSupplyConst;

import java.nio.charset.Charset;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRUInfo {
	final static Logger logger = LoggerFactory.getLogger(FRUInfo.class);

	private FRU_CommonHeader	mCommonHeader;
	private FRU_InternalUseArea	internalUseArea;
	private FRU_ProductInfoArea	mProductInfoArea;
	private FRU_MultiRecordInfoArea multiRecordInfoArea;

	private String productManufacturerName;
	private String productName;
	private String productPartModelNumber;
	private String productVersion;
	private String productSerialNumber;
	private String productAssetTag;
	private String productFRUFileID;

	/**
	 * Shared by all callers; while it is non-null, fromRaw returns this object without reading its
	 * argument, and setting it back to null restores normal parsing.
	 */
	private static FRUInfo testFRUInfo = null;

	/**
	 * The array given to fromRaw, kept by reference, so raw() returns that same array and any
	 * later change to it shows through.
	 */
	private byte[] rawData = null;

	public String getProductManufacturerName() {
		return productManufacturerName;
	}

	public void setProductManufacturerName(String productManufacturerName) {
		this.productManufacturerName = productManufacturerName;
	}

	public String getProductName() {
		return productName;
	}
	
	public static String []get8BitsSlavesStr(){
		ThreadUtil.logTraceStack();	
		int slavesLen = PowerSupplyConst.ALL_FRU_SLAVES.length;
		String [] slaves = new String[slavesLen];
		for(int i=0; i<slavesLen; i++){
			// Locale.ENGLISH keeps the upper-casing of the hex digits the same under any default
			// locale; entry i always matches ALL_FRU_SLAVES[i].
			slaves[i] = ByteUtil.getHexStrWithNo0x(PowerSupplyConst.ALL_FRU_SLAVES[i]).toUpperCase(Locale.ENGLISH);
		}
		return slaves;
	}

	/**
	 * The FRU slave addresses of PowerSupplyConst.ALL_FRU_SLAVES (8-bit form) as 7-bit addresses,
	 * e.g. 0xA0 gives 0x50.
	 */
	public static byte[] get7BitsSlaves(){
		byte[] slaves = new byte[PowerSupplyConst.ALL_FRU_SLAVES.length];
		for(int i=0; i<slaves.length; i++){
			// Masking with 0xff before the shift stops sign extension: 0xA0 is -96 as a byte, and
			// -96 >> 1 would give -48 (0xD0) instead of 0x50.
			slaves[i] = (byte)((PowerSupplyConst.ALL_FRU_SLAVES[i] & 0xff) >> 1);
		}
		return slaves;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPartModelNumber() {
		return productPartModelNumber;
	}

	public void setProductPartModelNumber(String productPartModelNumber) {
		this.productPartModelNumber = productPartModelNumber;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getProductSerialNumber() {
		return productSerialNumber;
	}

	public void setProductSerialNumber(String productSerialNumber) {
		this.productSerialNumber = productSerialNumber;
	}

	public String getProductAssetTag() {
		return productAssetTag;
	}

	public void setProductAssetTag(String productAssetTag) {
		this.productAssetTag = productAssetTag;
	}

	public String getProductFRUFileID() {
		return productFRUFileID;
	}

	public void setProductFRUFileID(String productFRUFileID) {
		this.productFRUFileID = productFRUFileID;
	}

	/**
	 * Private, so instances come only from fromRaw.
	 */
	private FRUInfo() {
	}
	public static void setTestFRUInfo(FRUInfo fruInfo) {
		testFRUInfo = fruInfo;
	}

	/**
	 * Throws FRU_Exception when the common header parser returns null; a missing product info area
	 * is not an error and leaves the String properties null. Each area parser gets the whole image
	 * rather than a slice, and FRU_ProductInfoArea, for one, reads its own offset from byte 4.
	 */
	public static FRUInfo fromRaw(byte [] raw) throws FRU_Exception {
        ThreadUtil.logTraceStack();

        if(null != testFRUInfo){
            return testFRUInfo;
        }

		logger.debug("Enter, raw{}", null==raw?"=null":".length="+raw.length);
		FRUInfo retFRUInfo = null;

		FRUInfo fruInfo = new FRUInfo();
		fruInfo.rawData = raw;
		fruInfo.mCommonHeader = FRU_CommonHeader.fromRaw(raw);

        if(null == fruInfo.mCommonHeader){
            throw new FRU_Exception("Invalid FRU CommonHeader.");
        }
		logger.debug("fruInfo.commonHeader={}", fruInfo.mCommonHeader);

		if(null != fruInfo.mCommonHeader) {
			fruInfo.internalUseArea = FRU_InternalUseArea.fromRaw(raw);
			fruInfo.mProductInfoArea = FRU_ProductInfoArea.fromRaw(raw);
			
			if (null != fruInfo.mProductInfoArea) {			
				// Each byte field is decoded with the platform default charset, so non-ASCII bytes
				// may read differently on another system.
				fruInfo.setProductManufacturerName(new String(fruInfo.mProductInfoArea.manufacturerName, Charset.defaultCharset()));
				fruInfo.setProductName(new String(fruInfo.mProductInfoArea.productName, Charset.defaultCharset()));
				fruInfo.setProductPartModelNumber(new String(fruInfo.mProductInfoArea.productPartModelNumber, Charset.defaultCharset()));
				fruInfo.setProductVersion(new String(fruInfo.mProductInfoArea.productVersion, Charset.defaultCharset()));
				fruInfo.setProductSerialNumber(new String(fruInfo.mProductInfoArea.productSerialNumber, Charset.defaultCharset()));
				fruInfo.setProductAssetTag(new String(fruInfo.mProductInfoArea.assetTag, Charset.defaultCharset()));
				fruInfo.setProductFRUFileID(new String(fruInfo.mProductInfoArea.fruFileID, Charset.defaultCharset()));
			}
			fruInfo.multiRecordInfoArea = FRU_MultiRecordInfoArea.fromRaw(raw);

			retFRUInfo = fruInfo;
		}

		// The guard skips building the full toString dump of the result when debug logging is off.
		if(logger.isDebugEnabled()){
			logger.debug("Exit, retFRUInfo{}", null==retFRUInfo?"=null":"=\n"+retFRUInfo.toString());
		}
		return retFRUInfo;
	}
	public byte[] raw() {
		return rawData;
	}

	/**
	 * Only the common header and the product info area are dumped; the internal-use and
	 * multi-record areas are left out, as they are in toString.
	 */
	public String toRawString() {
		StringBuffer str = new StringBuffer();
		str.append(mCommonHeader.toRawString());
		str.append(mProductInfoArea.toRawString());
		return str.toString();
	}
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(mCommonHeader);
		str.append(mProductInfoArea);
		return str.toString();
	}

	public FRU_CommonHeader getCommonHeader() {
		return mCommonHeader;
	}

	public FRU_ProductInfoArea getProductInfoArea() {
		return mProductInfoArea;
	}
	
	public FRU_InternalUseArea getInterlUseArea() {
		return internalUseArea;
	}
	
	public FRU_MultiRecordInfoArea getMultiRecordInfoArea() {
		return multiRecordInfoArea;
	}
}
