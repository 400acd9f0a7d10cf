/*
 * Carries a single summary of a system as a JSON response: name, operating system, SYS and MB
 * identity fields, processor, processor count, memory total, hard disk count, UUID and product
 * model and serial. It can be built in one step through the fifteen-argument constructor or filled
 * through setters after the no-argument constructor. Each field has its own NON_NULL rule, so only
 * populated values appear. Serialization passes through the fieldsFilter property filter, which
 * the mapper must register.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * NON_NULL is declared per field rather than on the class, so a new field added without its own
 * annotation would be written even when null.
 */
@JsonFilter("fieldsFilter")
public class SystemSummaryRestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Arguments are positional and most are Strings, so swapping two compiles silently; for
	 * example, passing mbModelName in the mbManufacturer slot puts the model name under the
	 * MBManufacturer key. Each argument goes straight into the field of the same name with no null
	 * checks.
	 */
	public SystemSummaryRestBean(String name, String os, String manufacturer, String model, String serialNumber,
								 String mbManufacturer, String mbModelName, String mbSerialNumber,
								 String processor, Integer numberOfProcessors, String totalPhysicalMemory,
								 Integer numberOfHardDiskDrive, String uuid, String productModel, String productSerialNumber) {
		this.name = name;
		this.os = os;
		this.manufacturer = manufacturer;
		this.model = model;
		this.serialNumber = serialNumber;
		this.mbManufacturer = mbManufacturer;
		this.mbModelName = mbModelName;
		this.mbSerialNumber = mbSerialNumber;
		this.processor = processor;
		this.numberOfProcessors = numberOfProcessors;
		this.totalPhysicalMemory = totalPhysicalMemory;
		this.numberOfHardDiskDrive = numberOfHardDiskDrive;
		this.uuid = uuid;
		this.productModel = productModel;
		this.productSerialNumber = productSerialNumber;
	}

	/**
	 * Lets the bean be created empty and filled through setters; Jackson also needs it to create
	 * instances when reading JSON.
	 */
	public SystemSummaryRestBean() {
	}

	@JsonProperty("Name")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String name;

	@JsonProperty("OperatingSystem")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String os;

	/**
	 * Written as SYSManufacturer, with the prefix only in the key; model and serialNumber below
	 * follow the same pattern.
	 */
	@JsonProperty("SYSManufacturer")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String manufacturer;

	@JsonProperty("SYSModelName")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String model;

	@JsonProperty("SYSSerialNumber")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String serialNumber;

	@JsonProperty("MBManufacturer")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String mbManufacturer;

	@JsonProperty("MBModelName")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String mbModelName;

	@JsonProperty("MBSerialNumber")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String mbSerialNumber;

	@JsonProperty("Processor")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String processor;

	/**
	 * A boxed Integer rather than int, so an unknown count can stay null and be left out of the
	 * JSON instead of appearing as 0; numberOfHardDiskDrive works the same way.
	 */
	@JsonProperty("NumberOfProcessors")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Integer numberOfProcessors;

	/**
	 * The memory total is text, so its unit and format come from whoever sets it.
	 */
	@JsonProperty("TotalPhysicalMemory")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String totalPhysicalMemory;

	@JsonProperty("NumberOfHardDiskDrive")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Integer numberOfHardDiskDrive;

	/**
	 * Written under UUID and held as a plain string with no format check.
	 */
	@JsonProperty("UUID")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String uuid;

	@JsonProperty("ProductModel")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String productModel;

	@JsonProperty("ProductSerialNumber")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String productSerialNumber;

	/**
	 * Static, so Jackson does not serialize it.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getName() {
		return name;
	}

	public String getOs() {
		return os;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getMbManufacturer() {
		return mbManufacturer;
	}

	public String getMbModelName() {
		return mbModelName;
	}

	public String getMbSerialNumber() {
		return mbSerialNumber;
	}

	public String getProcessor() {
		return processor;
	}

	public Integer getNumberOfProcessors() {
		return numberOfProcessors;
	}

	public String getTotalPhysicalMemory() {
		return totalPhysicalMemory;
	}

	public Integer getNumberOfHardDiskDrive() {
		return numberOfHardDiskDrive;
	}

	public String getUuid() {
		return uuid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setMbManufacturer(String mbManufacturer) {
		this.mbManufacturer = mbManufacturer;
	}

	public void setMbModelName(String mbModelName) {
		this.mbModelName = mbModelName;
	}

	public void setMbSerialNumber(String mbSerialNumber) {
		this.mbSerialNumber = mbSerialNumber;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public void setNumberOfProcessors(Integer numberOfProcessors) {
		this.numberOfProcessors = numberOfProcessors;
	}

	public void setTotalPhysicalMemory(String totalPhysicalMemory) {
		this.totalPhysicalMemory = totalPhysicalMemory;
	}

	public void setNumberOfHardDiskDrive(Integer numberOfHardDiskDrive) {
		this.numberOfHardDiskDrive = numberOfHardDiskDrive;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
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
