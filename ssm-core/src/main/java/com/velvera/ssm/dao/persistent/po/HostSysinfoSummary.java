/*
 * JPA entity for one row of the ssm_view_sysinfo table with a host's baseboard, chassis and
 * computer identification strings, BIOS and firmware revisions, Redfish version and GUID. The key
 * column host_object_id doubles as the join column of a one-to-one link to SsmViewHostdetail, so
 * the attached detail is the one whose primary key matches this row's key. It carries the same
 * columns as HostSysinfoExDetail except the two host group columns.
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
@Table(name = "ssm_view_sysinfo")
public class HostSysinfoSummary {

    /**
     * The Java name id hides that the stored column is host_object_id; GenerationType.AUTO leaves
     * the choice of generator for new rows to the provider.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "host_object_id")
    private Integer id;

    /**
     * Wrapper type so a NULL instance_id in the row is visible as null; setInstanceId still takes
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

    /**
     * No trimming or validation of this or the other descriptive strings happens in this class.
     */
    @Column(name = "computer_asset")
    private String computerAsset;

    @Column(name = "bios_ver")
    private String biosVer;

    @Column(name = "firmware_revision")
    private String firmwareRevision;

    @Column(name = "redfish_version")
    private String redfishVersion;

    @Column(name = "guid")
    private String guid;

    /**
     * With cascade ALL every persist, merge, remove, refresh or detach on the summary is repeated
     * on its SsmViewHostdetail, and orphanRemoval deletes a detail that is unlinked by nulling or
     * replacing this field. The one-to-one default fetch is eager, so the detail is read together
     * with the summary.
     */
    @OneToOne(cascade = {CascadeType.ALL},orphanRemoval = true)
    @JoinColumn(name = "host_object_id")
    private SsmViewHostdetail hostDetail;

    public Integer getId() {
        return id;
    }

    /**
     * Accepts int and boxes it, so null cannot be stored through this method and passing a null
     * Integer throws NullPointerException at the call site.
     */
    public void setId(int id) {
        this.id = id;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    /**
     * Same primitive parameter as setId: unboxing a null Integer argument throws before the field
     * changes.
     */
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

    public SsmViewHostdetail getHostDetail() {
        return hostDetail;
    }

    /**
     * Unlinking the old detail here makes it an orphan, and the next flush of the owning entity
     * deletes it.
     */
    public void setHostDetail(SsmViewHostdetail hostDetail) {
        this.hostDetail = hostDetail;
    }

}
