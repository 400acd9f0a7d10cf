package com.velvera.ssm.server.web.rest.systeminfo.gpu;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Jackson needs a filter registered under "fieldsFilter" to serialize this bean, or serialization
 * fails.
 */
@JsonFilter("fieldsFilter")
public class GpuRestBean implements Serializable {
	/**
	 * The serial version UID.
	 */
	private static final long    serialVersionUID = 1L;

	/**
	 * The Type.
	 */
    @JsonProperty("Type")
    private String type;

    /**
     * The Name.
     */
    @JsonProperty("Name")
    private String name;
    
	/**
	 * The Model.
	 */
    @JsonProperty("Model")
    private String     model;
    
	/**
	 * The SerialNumber
	 */
    @JsonProperty("SerialNumber")
    private String     serialNumber;
    
    /**
     * The PartNumber.
     */
    @JsonProperty("PartNumber")
    private String partNumber;
    
	/**
	 * The FWVersion.
	 */
    @JsonProperty("FWVersion")
    private String fwVersion;
    
	/**
	 * The GPU SlotID
	 */
    @JsonProperty("SlotID")
    private Integer gpuSlotId;
    
	/**
	 * The Board P/N
	 */
    @JsonProperty("BoardPartNumber")
    private String boardPartNumber;
    
	/**
	 * The Memory Vendor
	 */
    @JsonProperty("MemoryVendor")
    private String memoryVendor;
    
	/**
	 * The Memory P/N
	 */
    @JsonProperty("MemoryPartNumber")
    private String memoryPartNumber;
    
	/**
	 * The ECC Statistic
	 */
    @JsonProperty("ECCStatistic")
    private String eccStatistic;
    
	/**
	 * The GUID
	 */
    @JsonProperty("GUID")
    private String gpuGuid;
    
	/**
	 * The info ROM Version
	 */
    @JsonProperty("InfoROMVersion")
    private String infoRomVersion;
    
	/**
	 * The Vendor
	 */
    @JsonProperty("Vendor")
    private String vendor;
    
    /**
     * The Capacity0
     */
    @JsonProperty("Capacity0")
    private String gpuCapacity0;
    
    /**
     * The Capacity1
     */
    @JsonProperty("Capacity1")
    private String gpuCapacity1;
    
    /**
     * The Capacity2
     */
    @JsonProperty("Capacity2")
    private String gpuCapacity2;
    
	/**
	 * The Last Check Date Time
	 */
    @JsonProperty("LastCheck")
    private Date lastCheck;
    
	// ==================getter/setter=========================

	/**
	 * Getter method of the Type.
	 * @return the aType
	 */
	public String getType() {
		return type;
	}

	/**
	 * Setter method of the Type.
	 */	
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Getter method of the Name.
	 * @return the aName
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setter method of the Name.
	 */	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Getter method of the Model.
	 * @return the aModel
	 */
	public String getModel() {
		return model;
	}

	/**
	 * Setter method of the Model.
	 */	
	public void setModel(String gpuModel) {
		// The parameter is named gpuModel but is stored in model, which serializes as "Model".
		this.model = gpuModel;
	}

	/**
	 * Getter method of the SerialNumber.
	 * @return the aSerialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Setter method of the SerialNumber.
	 */	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Getter method of the PartNumber.
	 * @return the partNumber
	 */
	public String getPartNumber() {
		return partNumber;
	}

	/**
	 * Setter method of the PartNumber.
	 */	
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	/**
	 * Getter method of the FWVersion.
	 * @return the FWVersion
	 */
	public String getFwVersion() {
		return fwVersion;
	}

	/**
	 * Setter method of the FWVersion.
	 */	
	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	/**
	 * Getter method of the GPU SlotID.
	 * @return the GPU SlotID
	 */
	public Integer getGpuSlotId() {
		// The field is an Integer, so the slot ID may be null, unlike a primitive; it serializes
		// as "SlotID".
		return gpuSlotId;
	}

	/**
	 * Setter method of the GPU SlotID.
	 */	
	public void setGpuSlotId(Integer gpuSlotId) {
		this.gpuSlotId = gpuSlotId;
	}

	/**
	 * Getter method of the Board P/N
	 * @return the Board P/N
	 */
	public String getBoardPartNumber() {
		return boardPartNumber;
	}

	/**
	 * Setter method of the Board P/N
	 */	
	public void setBoardPartNumber(String boardPartNumber) {
		this.boardPartNumber = boardPartNumber;
	}

	/**
	 * Getter method of the the Memory Vendor
	 * @return the the Memory Vendor
	 */
	public String getMemoryVendor() {
		return memoryVendor;
	}

	/**
	 * Setter method of the the Memory Vendor
	 */	
	public void setMemoryVendor(String memoryVendor) {
		this.memoryVendor = memoryVendor;
	}

	/**
	 * Getter method of the Memory P/N
	 * @return the Memory P/N
	 */
	public String getMemoryPartNumber() {
		return memoryPartNumber;
	}

	/**
	 * Setter method of the Memory P/N
	 */	
	public void setMemoryPartNumber(String memoryPartNumber) {
		this.memoryPartNumber = memoryPartNumber;
	}

	/**
	 * Getter method of the ECC Statistic
	 * @return the ECC Statistic
	 */
	public String getEccStatistic() {
		return eccStatistic;
	}

	/**
	 * Setter method of the ECC Statistic
	 */	
	public void setEccStatistic(String eccStatistic) {
		this.eccStatistic = eccStatistic;
	}

	/**
	 * Getter method of the GUID
	 * @return the GUID
	 */
	public String getGpuGuid() {
		// The field is named gpuGuid but serializes as "GUID".
		return gpuGuid;
	}

	/**
	 * Setter method of the GUID
	 */	
	public void setGpuGuid(String gpuGuid) {
		this.gpuGuid = gpuGuid;
	}

	/**
	 * Getter method of the info ROM Version
	 * @return the info ROM Version
	 */
	public String getInfoRomVersion() {
		return infoRomVersion;
	}

	/**
	 * Setter method of the info ROM Version
	 */	
	public void setInfoRomVersion(String infoRomVersion) {
		this.infoRomVersion = infoRomVersion;
	}

	/**
	 * Getter method of the Vendor
	 * @return the Vendor
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * Setter method of the Vendor
	 */	
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * Getter method of the Capacity0
	 * @return the Capacity0
	 */
	public String getGpuCapacity0() {
		// The capacities are kept as text, so no unit or number conversion happens here.
		return gpuCapacity0;
	}

	/**
	 * Setter method of the Capacity0
	 */	
	public void setGpuCapacity0(String gpuCapacity0) {
		this.gpuCapacity0 = gpuCapacity0;
	}

	/**
	 * Getter method of the Capacity1
	 * @return the the Capacity1
	 */
	public String getGpuCapacity1() {
		return gpuCapacity1;
	}

	/**
	 * Setter method of the Capacity1
	 */	
	public void setGpuCapacity1(String gpuCapacity1) {
		this.gpuCapacity1 = gpuCapacity1;
	}

	/**
	 * Getter method of the Capacity2
	 * @return the Capacity2
	 */
	public String getGpuCapacity2() {
		return gpuCapacity2;
	}

	/**
	 * Setter method of the Capacity2
	 */	
	public void setGpuCapacity2(String gpuCapacity2) {
		this.gpuCapacity2 = gpuCapacity2;
	}

	/**
	 * Getter method of the Last Check Date Time
	 * @return the last check date Time
	 */
	public Date getLastCheck() {
		// This returns the stored Date itself, so a caller that changes it changes this bean.
		return lastCheck;
	}

	/**
	 * Setter method of the last Check Date time
	 */	
	public void setLastCheck(Date lastCheck) {
		// This keeps the given Date reference, not a copy, so later changes to that object show up
		// in the bean.
		this.lastCheck = lastCheck;
	}

}
