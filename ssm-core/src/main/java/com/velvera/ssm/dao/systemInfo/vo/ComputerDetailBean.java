/*
 * Gathers a computer's identity and hardware summary (OS, system and baseboard makers, processor,
 * memory, disk count, UUID and product details) into one flat serializable bean. Unlike the
 * sibling beans that extend a Systeminfo record, it extends nothing, so every value has to be
 * copied in, either through the twelve-argument constructor or through the setters. Most values
 * are free-form strings. Only the processor and hard-disk counts are boxed Integers, and they may
 * be null.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * Detail view of a computer's system information.
 */
public class ComputerDetailBean implements Serializable {

  
	private static final long serialVersionUID = 1L;
	/** The Device's Network name. */
	private String name;
	/** The OS,  include OS's name, and OS's version. */
	private String os;
	/** System's Manufacturer. */
	private String manufacturer;
	/** System's Model. */
	private String model;
	/** System's Serial number. */
	private String serialNumber;
	/** Baseboard's Manufacturer. */
	private String mbManufacturer;	
	/** Baseboard's Model Name. */
	private String mbModelName;	
	/** Baseboard's Serial Number. */
	private String mbSerialNumber;
	/** Processor, include Processor's  Vendor, Model and Speed. */
	private String processor;
	/** Number of processors. */
	private Integer numberOfProcessors;
	/** Physical Memory,  include Capacity, khz, Bit Length,Size and Type. */
	private String totalPhysicalMemory;
	/** Total number of HardDisk. */
	private Integer numberOfHardDiskDrive;
	/** System's UUID */
	private String uuid;
	/** Product model. */
	private String productModel;
	/** Product serial number. */
	private String productSerialNumber;
	
	/**
	 * Leaves every field null, so callers that build the bean this way must fill it entirely
	 * through the setters.
	 */
	public ComputerDetailBean() {
		
	}
	
	/**
	 * Fills twelve of the fifteen fields in the order shown. The three baseboard fields
	 * (mbManufacturer, mbModelName, mbSerialNumber) are not parameters and stay null until their
	 * setters are called. Because most parameters are adjacent Strings, swapping two arguments
	 * compiles silently, so a maintainer must keep the argument order in step with any callers.
	 */
	public ComputerDetailBean(String name, String os, 
			String manufacturer, String model, String serialNumber, String processor, Integer numberOfProcessors,
			String totalPhysicalMemory, Integer numberOfHardDiskDrive, String uuid, String productModel, String productSerialNumber) {
		super();
		this.name = name;
		this.os = os;
		this.manufacturer = manufacturer;
		this.model = model;
		this.serialNumber = serialNumber;
		this.processor = processor;
		this.numberOfProcessors = numberOfProcessors;
		this.totalPhysicalMemory = totalPhysicalMemory;
		this.numberOfHardDiskDrive = numberOfHardDiskDrive;
		this.uuid = uuid;
		this.productModel = productModel;		
		this.productSerialNumber = productSerialNumber;
		
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOs() {
		return this.os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Returns null for beans built with the twelve-argument constructor unless setMbManufacturer
	 * was called afterwards; the same holds for the other two baseboard getters.
	 */
	public String getMbManufacturer() {
		return mbManufacturer;
	}

	public void setMbManufacturer(String mbManufacturer) {
		this.mbManufacturer = mbManufacturer;
	}

	public String getMbModelName() {
		return mbModelName;
	}

	public void setMbModelName(String mbModelName) {
		this.mbModelName = mbModelName;
	}

	public String getMbSerialNumber() {
		return mbSerialNumber;
	}

	public void setMbSerialNumber(String mbSerialNumber) {
		this.mbSerialNumber = mbSerialNumber;
	}

	public String getProcessor() {
		return this.processor;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	/**
	 * Boxed Integer, so it returns null when never set; unboxing it into an int without a null
	 * check would throw a NullPointerException.
	 */
	public Integer getNumberOfProcessors() {
		return this.numberOfProcessors;
	}

	public void setNumberOfProcessors(Integer numberOfProcessors) {
		this.numberOfProcessors = numberOfProcessors;
	}

	public Integer getNumberOfHardDiskDrive() {
		return this.numberOfHardDiskDrive;
	}

	public void setNumberOfHardDiskDrive(Integer numberOfHardDiskDrive) {
		this.numberOfHardDiskDrive = numberOfHardDiskDrive;
	}
	
	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * A string rather than a number, because the field's comment says it combines capacity, speed,
	 * bit length, size and type, so callers cannot do arithmetic on it directly.
	 */
	public String getTotalPhysicalMemory() {
		return totalPhysicalMemory;
	}

	public void setTotalPhysicalMemory(String totalPhysicalMemory) {
		this.totalPhysicalMemory = totalPhysicalMemory;
	}

	public String getProductModel() {
		return productModel;
	}

	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}

	public String getProductSerialNumber() {
		return productSerialNumber;
	}

	public void setProductSerialNumber(String productSerialNumber) {
		this.productSerialNumber = productSerialNumber;
	}

}
