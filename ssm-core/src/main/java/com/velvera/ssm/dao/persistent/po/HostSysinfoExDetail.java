/*
 * JPA entity for one row of the ssm_view_sysinfo_ex table, holding a host's baseboard, chassis,
 * computer and firmware identification strings plus the host group it belongs to. The row is keyed
 * by host_object_id, and the same column is reused as the join column of a one-to-one link to
 * SsmViewHostdetail, so the linked detail is the one whose primary key equals this row's key.
 * Apart from the two host group columns, the field set matches HostSysinfoSummary, which maps
 * ssm_view_sysinfo.
 */
package com.velvera.ssm.dao.persistent.po;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ssm_view_sysinfo_ex")
public class HostSysinfoExDetail {

    /**
     * Named id in Java but stored as host_object_id; with GenerationType.AUTO the provider chooses
     * how a value is produced when a new row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "host_object_id")
    private Integer id;

    /**
     * Kept as an Integer so a NULL column loads as null, even though the setter below only accepts
     * a primitive int.
     */
    @Column(name = "instance_id")
    private Integer instanceId;

    @Column(name = "baseboard_model")
    private String baseboardModel;

    @Column(name = "baseboard_serial_number")
    private String baseboardSerialNumber;

    @Column(name = "baseboard_manufacturer")
    private String baseboardManufacturer;

    @Column(name = "baseboard_board_id")
    private String baseboardBoardId;

    @Column(name = "chassis_model")
    private String chassisModel;

    @Column(name = "chassis_manufacturer")
    private String chassisManufacturer;

    @Column(name = "chassis_serial_number")
    private String chassisSerialNumber;

    @Column(name = "chassis_part_number")
    private String chassisPartNumber;

    @Column(name = "computer_model")
    private String computerModel;

    @Column(name = "computer_manufacturer")
    private String computerManufacturer;

    @Column(name = "computer_serial_number")
    private String computerSerialNumber;

    @Column(name = "computer_asset")
    private String computerAsset;

    @Column(name = "bios_ver")
    private String biosVer;

    @Column(name = "firmware_revision")
    private String firmwareRevision;

    @Column(name = "redfish_version")
    private String redfishVersion;

    /**
     * Held as free text; nothing in this class checks its format.
     */
    @Column(name = "guid")
    private String guid;

    /**
     * Mapped as a String, unlike instanceId and the key, which are Integer, so any numeric
     * comparison with those ids needs an explicit conversion by the caller.
     */
    @Column(name = "hostgroup_obj_id")
    private String hostgroupObjId;

    @Column(name = "hostgroup_name")
    private String hostgroupName;

    /**
     * Cascade ALL passes persist, merge, remove, refresh and detach on to the linked
     * SsmViewHostdetail, and orphanRemoval deletes the previously linked detail when this field is
     * set to null or replaced and the change is flushed. A one-to-one link is fetched eagerly by
     * default, so loading this entity also loads its detail.
     */
    @OneToOne(cascade = {CascadeType.ALL},orphanRemoval = true)
    @JoinColumn(name = "host_object_id")
    private SsmViewHostdetail hostDetail;

    public Integer getId() {
        return id;
    }

    /**
     * Takes a primitive int that is boxed into the Integer field, so a caller holding a null
     * Integer gets a NullPointerException on unboxing before this runs; the id can never be reset
     * to null through this setter.
     */
    public void setId(int id) {
        this.id = id;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getBaseboardModel() {
        return baseboardModel;
    }

    public void setBaseboardModel(String baseboardModel) {
        this.baseboardModel = baseboardModel;
    }

    public String getBaseboardSerialNumber() {
        return baseboardSerialNumber;
    }

    public void setBaseboardSerialNumber(String baseboardSerialNumber) {
        this.baseboardSerialNumber = baseboardSerialNumber;
    }

    public String getBaseboardManufacturer() {
        return baseboardManufacturer;
    }

    public void setBaseboardManufacturer(String baseboardManufacturer) {
        this.baseboardManufacturer = baseboardManufacturer;
    }

    public String getBaseboardBoardId() {
        return baseboardBoardId;
    }

    public void setBaseboardBoardId(String baseboardBoardId) {
        this.baseboardBoardId = baseboardBoardId;
    }

    public String getChassisModel() {
        return chassisModel;
    }

    public void setChassisModel(String chassisModel) {
        this.chassisModel = chassisModel;
    }

    public String getChassisManufacturer() {
        return chassisManufacturer;
    }

    public void setChassisManufacturer(String chassisManufacturer) {
        this.chassisManufacturer = chassisManufacturer;
    }

    public String getChassisSerialNumber() {
        return chassisSerialNumber;
    }

    public void setChassisSerialNumber(String chassisSerialNumber) {
        this.chassisSerialNumber = chassisSerialNumber;
    }

    public String getChassisPartNumber() {
        return chassisPartNumber;
    }

    public void setChassisPartNumber(String chassisPartNumber) {
        this.chassisPartNumber = chassisPartNumber;
    }

    public String getComputerModel() {
        return computerModel;
    }

    public void setComputerModel(String computerModel) {
        this.computerModel = computerModel;
    }

    public String getComputerManufacturer() {
        return computerManufacturer;
    }

    public void setComputerManufacturer(String computerManufacturer) {
        this.computerManufacturer = computerManufacturer;
    }

    public String getComputerSerialNumber() {
        return computerSerialNumber;
    }

    public void setComputerSerialNumber(String computerSerialNumber) {
        this.computerSerialNumber = computerSerialNumber;
    }

    public String getComputerAsset() {
        return computerAsset;
    }

    public void setComputerAsset(String computerAsset) {
        this.computerAsset = computerAsset;
    }

    public String getBiosVer() {
        return biosVer;
    }

    public void setBiosVer(String biosVer) {
        this.biosVer = biosVer;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public String getRedfishVersion() {
        return redfishVersion;
    }

    public void setRedfishVersion(String redfishVersion) {
        this.redfishVersion = redfishVersion;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getHostgroupObjId() {
        return hostgroupObjId;
    }

    public void setHostgroupObjId(String hostgroupObjId) {
        this.hostgroupObjId = hostgroupObjId;
    }

    public String getHostgroupName() {
        return hostgroupName;
    }

    public void setHostgroupName(String hostgroupName) {
        this.hostgroupName = hostgroupName;
    }

    public SsmViewHostdetail getHostDetail() {
        return hostDetail;
    }

    /**
     * Replacing or clearing the detail here is what triggers the orphan removal described on the
     * field once the owning entity is flushed.
     */
    public void setHostDetail(SsmViewHostdetail hostDetail) {
        this.hostDetail = hostDetail;
    }

}
