package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Row of systeminfo_baseboard with hand-written accessors. No serialVersionUID is declared, so the
 * serialized form is tied to the exact set of fields, and adding or removing a field changes the
 * computed id.
 */
public class SysteminfoBaseboard implements Serializable {
    /**
     * This field corresponds to the database column systeminfo_baseboard.baseboard_id
     */
    private String baseboardId;

    /**
     * This field corresponds to the database column systeminfo_baseboard.seq
     */
    private int seq;

    /**
     * This field corresponds to the database column systeminfo_baseboard.last_check
     */
    private Date lastCheck;

    /**
     * This field corresponds to the database column systeminfo_baseboard.product
     */
    private String product;

    /**
     * This field corresponds to the database column systeminfo_baseboard.model
     */
    private String model;

    /**
     * This field corresponds to the database column systeminfo_baseboard.manufacturer
     */
    private String manufacturer;

    /**
     * This field corresponds to the database column systeminfo_baseboard.part_number
     */
    private String partNumber;

    /**
     * This field corresponds to the database column systeminfo_baseboard.serial_number
     */
    private String serialNumber;

    /**
     * This field corresponds to the database column systeminfo_baseboard.ver
     */
    private String ver;

    /**
     * This field corresponds to the database column systeminfo_baseboard.instance_id
     */
    private Integer instanceId;

    /**
     * This field corresponds to the database column systeminfo_baseboard.host_object_id
     */
    private Integer hostObjectId;

    /**
     * This field has no column comment, and neither constructor sets it. It stays null unless
     * setSmbiosAssetTag is called.
     */
    private String smbiosAssetTag;

    /**
     * This field corresponds to the database column systeminfo_baseboard.board_id
     */
    private String boardId;

    /**
     * This field corresponds to the database column systeminfo_baseboard.component_info
     */
    private String componentInfo;

    /**
     * Leaves all reference fields null and seq at 0.
     */
    public SysteminfoBaseboard() {
    }

    /**
     * Sets only baseboardId, seq and lastCheck, and leaves everything else null. Because seq is a
     * primitive int, it is never null and reads 0 when the no-arg constructor is used.
     */
    public SysteminfoBaseboard(String baseboardId, int seq, Date lastCheck) {
        this.baseboardId = baseboardId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }

    /**
     * Sets every field except smbiosAssetTag and boardId, which stay null until their setters are
     * called. The order is baseboardId, seq, lastCheck, then the optional values. Many adjacent
     * parameters are Strings, so a swapped argument still compiles.
     */
    public SysteminfoBaseboard(String baseboardId, int seq, Date lastCheck, String product, String model, String manufacturer, String partNumber, String serialNumber, String ver, Integer instanceId, Integer hostObjectId, String componentInfo) {
        this.baseboardId = baseboardId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.product = product;
        this.model = model;
        this.manufacturer = manufacturer;
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
        this.ver = ver;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.componentInfo = componentInfo;
    }

    public String getBaseboardId() {
        return baseboardId;
    }

    public void setBaseboardId(String baseboardId) {
        this.baseboardId = baseboardId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getSmbiosAssetTag() {
        return smbiosAssetTag;
    }

    public void setSmbiosAssetTag(String smbiosAssetTag) {
        this.smbiosAssetTag = smbiosAssetTag;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(String componentInfo) {
        this.componentInfo = componentInfo;
    }
}
