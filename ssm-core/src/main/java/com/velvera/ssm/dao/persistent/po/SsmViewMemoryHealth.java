/*
 * Maps each row of ssm_view_memory_health to one object keyed by the memory id string. Host,
 * instance and status are plain integer columns, and the module details are text or number
 * columns.
 */
package com.velvera.ssm.dao.persistent.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view row of one memory module with its health status and host name.
 */
@Entity
@Table(name = "ssm_view_memory_health")
public class SsmViewMemoryHealth {

    @Id
    @Column(name = "physicalmemory_id")
    private String memoryId;

    /**
     * Host and instance are raw Integer ids with no association mapping, so loading a row loads no
     * host object.
     */
    @Column(name = "host_object_id")
    private Integer hostObjectId;

    @Column(name = "instance_id")
    private Integer instanceId;

    /**
     * Every column uses a boxed or reference type, so a null in the view loads as null rather than
     * 0. Callers must check statusInfo, capacity and the widths before unboxing them.
     */
    @Column(name = "status_info")
    private Integer statusInfo;

    @Column(name = "host_name")
    private String hostName;

    @Column(name = "tag")
    private String tag;

    @Column(name = "bank_label")
    private String bankLabel;

    @Column(name = "device_locator")
    private String deviceLocator;

    @Column(name = "manufacturer")
    private String manufacturer;

    @Column(name = "part_number")
    private String partNumber;

    @Column(name = "serial_number")
    private String serialNumber;

    @Column(name = "capacity")
    private Long capacity;

    @Column(name = "data_width")
    private Short dataWidth;

    @Column(name = "total_width")
    private Short totalWidth;

    /**
     * manufacturingDate and speed are plain text, kept exactly as the view returns them, unlike
     * lastCheck, which is mapped as a Date.
     */
    @Column(name = "manufacturing_date")
    private String manufacturingDate;

    @Column(name = "speed")
    private String speed;

    @Column(name = "memory_type")
    private String memoryType;

    @Column(name = "last_check")
    private Date lastCheck;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public SsmViewMemoryHealth() {
    }

    public String getMemoryId() {
        return memoryId;
    }

    public void setMemoryId(String memoryId) {
        this.memoryId = memoryId;
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(Integer statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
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

    public String getDeviceLocator() {
        return deviceLocator;
    }

    public void setDeviceLocator(String deviceLocator) {
        this.deviceLocator = deviceLocator;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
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

    public Long getCapacity() {
        return capacity;
    }

    public void setCapacity(Long capacity) {
        this.capacity = capacity;
    }

    public Short getDataWidth() {
        return dataWidth;
    }

    public void setDataWidth(Short dataWidth) {
        this.dataWidth = dataWidth;
    }

    public Short getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(Short totalWidth) {
        this.totalWidth = totalWidth;
    }

    public String getManufacturingDate() {
        return manufacturingDate;
    }

    public void setManufacturingDate(String manufacturingDate) {
        this.manufacturingDate = manufacturingDate;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }

    /**
     * Returns the stored Date itself, so changing the returned object changes this entity's
     * lastCheck.
     */
    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
