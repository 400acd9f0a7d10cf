/*
 * Serializable holder of Field Replaceable Unit values as plain strings, grouped into chassis,
 * board, product, internal use and multi-record parts, with a getter and setter for each field.
 * FRUBeanConverter.convert creates one and fills it part by part, so any field it skips stays
 * null: the chassis fields when the FRU has no chassis area, the custom info fields when their
 * bytes are empty, and the internal use and multi-record fields when those areas are absent. Text
 * fields hold trimmed UTF-8 decodes of the raw bytes, while the custom info and internal use
 * fields hold hex strings.
 */
package com.velvera.ssm.ipmi.fru;

import java.io.Serializable;

/**
 * Data model for FRU values.
 */
public class FRUBean implements Serializable {
	
	/**
	 * Fixed explicitly, so the stream version checked on deserialization does not change when
	 * fields are added or reordered.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The converter sets this to the chassis type description followed by the raw type byte from
	 * ByteUtility.byteToHex, wrapped in " (" and "h)".
	 */
	private String chassisType;
	private String chassisPartNumber;
	private String chassisSerialNumber;
	/**
	 * Hex string of the custom chassis bytes. Like the board and product custom info fields, it
	 * stays null when those bytes are empty.
	 */
	private String chassisCustomInfo;
	
	/**
	 * Manufacture time formatted as "yyyy/MM/dd HH:mm:ss" and followed by the three raw bytes in
	 * hex. The time counts minutes from 1996/01/01 in local time, with the first byte least
	 * significant; a raw value of 1440 minutes gives 1996/01/02 00:00:00.
	 */
	private String boardManufacturerDate;
	private String boardManufacturerName;
	private String boardProductName;
	private String boardSerialNumber;
	private String boardPartNumber;
	private String boardCustomInfo;
	/**
	 * File ID bytes, decoded and trimmed in the same way as the other board text fields.
	 */
	private String boardFRUFileId;
	
	private String productManufacturerName;
	private String productName;
	private String productPartModelNumber;
	private String productVersion;
	private String productSerialNumber;
	private String productAssetTag;
	private String productFRUFileId;
	private String productCustomInfo;
	
	/**
	 * Hex string of the internal use area data, set only when that area exists.
	 */
	private String internalUseArea;
	/**
	 * Text from the multi-record area object's toString, set only when that area exists; its
	 * format depends on that object.
	 */
	private String multiRecord;
	
	public String getChassisType() {
		return chassisType;
	}
	
	public void setChassisType(String chassisType) {
		this.chassisType = chassisType;
	}
	
	public String getChassisPartNumber() {
		return chassisPartNumber;
	}
	
	public void setChassisPartNumber(String chassisPartNumber) {
		this.chassisPartNumber = chassisPartNumber;
	}
	
	public String getChassisSerialNumber() {
		return chassisSerialNumber;
	}
	
	public void setChassisSerialNumber(String chassisSerialNumber) {
		this.chassisSerialNumber = chassisSerialNumber;
	}
	
	public String getChassisCustomInfo() {
		return chassisCustomInfo;
	}
	
	public void setChassisCustomInfo(String chassisCustomInfo) {
		this.chassisCustomInfo = chassisCustomInfo;
	}
	
	public String getBoardManufacturerName() {
		return boardManufacturerName;
	}
	
	public void setBoardManufacturerName(String boardManufacturerName) {
		this.boardManufacturerName = boardManufacturerName;
	}
	
	public String getBoardProductName() {
		return boardProductName;
	}
	
	public void setBoardProductName(String boardProductName) {
		this.boardProductName = boardProductName;
	}
	
	public String getBoardSerialNumber() {
		return boardSerialNumber;
	}
	
	public void setBoardSerialNumber(String boardSerialNumber) {
		this.boardSerialNumber = boardSerialNumber;
	}
	
	public String getBoardPartNumber() {
		return boardPartNumber;
	}
	
	public void setBoardPartNumber(String boardPartNumber) {
		this.boardPartNumber = boardPartNumber;
	}
	
	public String getBoardCustomInfo() {
		return boardCustomInfo;
	}
	
	public void setBoardCustomInfo(String boardCustomInfo) {
		this.boardCustomInfo = boardCustomInfo;
	}
	
	public String getProductManufacturerName() {
		return productManufacturerName;
	}
	
	public void setProductManufacturerName(String productManufacturerName) {
		this.productManufacturerName = productManufacturerName;
	}
	
	public String getProductName() {
		return productName;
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
	
	public String getProductCustomInfo() {
		return productCustomInfo;
	}
	
	public void setProductCustomInfo(String productCustomInfo) {
		this.productCustomInfo = productCustomInfo;
	}
	
	public String getInternalUseArea() {
		return internalUseArea;
	}

	public void setInternalUseArea(String internalUseArea) {
		this.internalUseArea = internalUseArea;
	}

	public String getMultiRecord() {
		return multiRecord;
	}

	public void setMultiRecord(String multiRecord) {
		this.multiRecord = multiRecord;
	}

	public String getBoardManufacturerDate() {
		return boardManufacturerDate;
	}

	public void setBoardManufacturerDate(String boardManufacturerDate) {
		this.boardManufacturerDate = boardManufacturerDate;
	}

	public String getBoardFRUFileId() {
		return boardFRUFileId;
	}

	public void setBoardFRUFileId(String boardFRUFileId) {
		this.boardFRUFileId = boardFRUFileId;
	}

	public String getProductFRUFileId() {
		return productFRUFileId;
	}

	public void setProductFRUFileId(String productFRUFileId) {
		this.productFRUFileId = productFRUFileId;
	}
}
