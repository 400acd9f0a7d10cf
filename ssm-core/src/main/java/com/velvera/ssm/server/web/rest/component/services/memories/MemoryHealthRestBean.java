/*
 * Carries one memory module's health data to REST clients. The memories presenter fills it, and
 * Jackson writes it as JSON or XML under the names given by the JsonProperty annotations. Because
 * the class is marked with the fieldsFilter filter id, Jackson needs a filter with that id
 * registered whenever it writes this type. Capacity, data width and total width hold display text
 * rather than numbers.
 */
package com.velvera.ssm.server.web.rest.component.services.memories;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * The {@code MemoryHealthRestBean} Bean is used to store information about memory health. There are getters
 * and setters for the class. The {@link JsonProperty} annotations are used to map JSON into these properties.
 * 
 */
@JsonFilter("fieldsFilter")
public class MemoryHealthRestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    // Storing the memory ID related to this health data 
    @JsonProperty("MemoryID")  
    private String  memoryID;

    // Storing the health status related to this memory component
    @JsonProperty("StatusInfo")  
    private String statusInfo;

    @JsonProperty("Tag")  
    private String tag;

    /**
     * Exposed to clients as HostOID rather than under the Java field name.
     */
    @JsonProperty("HostOID")  
    private Integer hostObjectId;
    @JsonProperty("HostName")  
    private String hostName;

    @JsonProperty("BankLabel")  
    private String  bankLabel;

    @JsonProperty("DeviceLocator")  
    private String  deviceLocator;

    @JsonProperty("Manufacturer")  
    private String  manufacturer;
    
    /**
     * Sent as ManufacturingDate; it holds the view's manufacturing date text, copied unchanged.
     */
    @JsonProperty("ManufacturingDate")  
    private String  manufactureringDate;

    @JsonProperty("PartNumber")  
    private String partNumber;

    @JsonProperty("SerialNumber")  
    private String serialNumber;

    /** The memory speed associated with this device */
    @JsonProperty("Speed")  
    private String speed;

    /** The memory capacity associated with the memory device */
    @JsonProperty("Capacity")  
    private String capacity;

    /**
     * Set only when the source width is present, and then as text such as "64 Bits"; otherwise it
     * stays null.
     */
    @JsonProperty("DataWidth")  
    private String dataWidth;

    /**
     * Follows the same rule as DataWidth.
     */
    @JsonProperty("TotalWidth")  
    private String totalWidth;

    /**
     * Kept as a Date, so its serialized form depends on the ObjectMapper's date settings rather
     * than on this class.
     */
    @JsonProperty("LastCheck")  
    private Date lastCheck;
    
    @JsonProperty("MemoryType")  
    private String memoryType;

	public String getMemoryID() {
        return memoryID;
    }
    
    public void setMemoryID(String memoryID) {
        this.memoryID = memoryID;
    }
    
    public String getTag() {
        return tag;
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }
    
    public String getBankLabel() {
        return bankLabel;
    }
    
    public void setBankLabel(String bankLabel) {
        this.bankLabel = bankLabel;
    }

    public String getManufacturer() {
        return manufacturer;
    }
    
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
    
    public String getManufactureringDate() {
        return manufactureringDate;
    }
    
    /**
     * The parameter name differs from the field, but the value fills the ManufacturingDate
     * property.
     */
    public void setManufactureringDate(String manufacturerDate) {
        this.manufactureringDate = manufacturerDate;
    }

    public String getDeviceLocator() {
        return deviceLocator;
    }

    public void setDeviceLocator(String deviceLocator) {
        this.deviceLocator = deviceLocator;
    }
    
    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getHostName() {
        return hostName;
    }
    
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPartNumber() {
        return partNumber;
    }
    
    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
    
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

	public String getMemoryType() {
		return memoryType;
	}

	public void setMemoryType(String memoryType) {
		this.memoryType = memoryType;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCapacity() {
		return capacity;
	}

	/**
	 * Expects the text produced by NumberUnit, not the stored number.
	 */
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getDataWidth() {
		return dataWidth;
	}

	/**
	 * Expects text that already carries its unit; nothing is added here.
	 */
	public void setDataWidth(String dataWidth) {
		this.dataWidth = dataWidth;
	}

	public String getTotalWidth() {
		return totalWidth;
	}

	public void setTotalWidth(String totalWidth) {
		this.totalWidth = totalWidth;
	}
	
    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }
	
	public Date getLastCheck() {
		return lastCheck;
	}

	/**
	 * Stores the caller's Date reference as it is; the presenter passes the view's value straight
	 * through.
	 */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}
}
