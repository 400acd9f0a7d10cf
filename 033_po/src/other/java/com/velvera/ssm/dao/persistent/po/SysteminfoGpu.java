package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a public getter and setter for each instance field, so adding a field also adds
 * its accessors. The static serialVersionUID gets none.
 */
@Getter
@Setter
public class SysteminfoGpu implements Serializable {

    /**
     * Fixed at 1 so that instances serialized before a field was added or removed can still be
     * read back. Change it only to reject older serialized forms.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This field corresponds to the database column systeminfo_gpu.gpu_id
     */
    private String gpuId;

    /**
     * This field corresponds to the database column systeminfo_gpu.instance_id
     */
    private Integer instanceId;

    /**
     * This field corresponds to the database column systeminfo_gpu.host_object_id
     */
    private Integer hostObjectId;

    /**
     * This field corresponds to the database column systeminfo_gpu.seq
     */
    private Integer seq;

    /**
     * This field corresponds to the database column systeminfo_gpu.last_check
     */
    private Date lastCheck;

    /**
     * This field corresponds to the database column systeminfo_gpu.type
     */
    private String type;

    /**
     * This field corresponds to the database column systeminfo_gpu.name
     */
    private String name;

    /**
     * This field corresponds to the database column systeminfo_gpu.model
     */
    private String model;

    /**
     * This field corresponds to the database column systeminfo_gpu.serial_number
     */
    private String serialNumber;

    /**
     * This field corresponds to the database column systeminfo_gpu.part_number
     */
    private String partNumber;

    /**
     * This field corresponds to the database column systeminfo_gpu.fw_version
     */
    private String fwVersion;

    /**
     * This field corresponds to the database column systeminfo_gpu.gpu_slot_id
     */
    private Integer gpuSlotId;

    /**
     * This field corresponds to the database column systeminfo_gpu.board_part_number
     */
    private String boardPartNumber;

    /**
     * This field corresponds to the database column systeminfo_gpu.memory_vendor
     */
    private String memoryVendor;

    /**
     * This field corresponds to the database column systeminfo_gpu.memory_part_number
     */
    private String memoryPartNumber;

    /**
     * This field corresponds to the database column  systeminfo_gpu.ecc_statistic
     */
    private String eccStatistic;

    /**
     * This field corresponds to the database column  systeminfo_gpu.gpu_guid
     */
    private String gpuGuid;

    /**
     * This field corresponds to the database column  systeminfo_gpu.info_rom_version
     */
    private String infoRomVersion;

    /**
     * This field corresponds to the database column  systeminfo_gpu.vendor
     */
    private String vendor;

    /**
     * This field corresponds to the database column  systeminfo_gpu.gpu_capacity_0
     */
    private String gpuCapacity0;

    /**
     * This field corresponds to the database column  systeminfo_gpu.gpu_capacity_1
     */
    private String gpuCapacity1;

    /**
     * This field corresponds to the database column  systeminfo_gpu.gpu_capacity_2
     */
    private String gpuCapacity2;

    /**
     * This field corresponds to the database column  systeminfo_gpu.comp_state
     */
    private Integer compState;

    /**
     * This field corresponds to the database column  systeminfo_gpu.health
     */
    private Integer health;

    /**
     * healthRollup, serviceHealth and powerLimit have no column comment, but the full constructor
     * still sets each of them.
     */
    private Integer healthRollup;

    private Integer serviceHealth;

    /**
     * This field corresponds to the database column  systeminfo_gpu.component_info
     */
    private String componentInfo;

    /**
     * Held as a String, like the gpuCapacity values, so no numeric parsing happens here.
     */
    private String powerLimit;

    /**
     * Leaves every field null. Here seq is an Integer, so unlike in SysteminfoBaseboard it can be
     * null.
     */
    public SysteminfoGpu() {
    }

    /**
     * Sets every field. The parameter order puts name before type, the reverse of the field
     * declarations. Both are Strings, so swapping them compiles silently.
     */
    public SysteminfoGpu(String gpuId, Integer instanceId, Integer hostObjectId, Integer seq, Date lastCheck, String name, String type, String model,
            String serialNumber, String partNumber, String fwVersion, Integer gpuSlotId, String boardPartNumber, String memoryVendor, String memoryPartNumber,
            String eccStatistic, String gpuGuid, String infoRomVersion, String vendor, String gpuCapacity0, String gpuCapacity1,
            String gpuCapacity2, Integer compState, Integer health, Integer healthRollup, Integer serviceHealth, String componentInfo, String powerLimit) {
        this.gpuId = gpuId;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.type = type;
        this.model = model;
        this.serialNumber = serialNumber;
        this.partNumber = partNumber;
        this.fwVersion = fwVersion;
        this.gpuSlotId = gpuSlotId;
        this.boardPartNumber = boardPartNumber;
        this.memoryVendor = memoryVendor;
        this.memoryPartNumber = memoryPartNumber;
        this.eccStatistic = eccStatistic;
        this.gpuGuid = gpuGuid;
        this.infoRomVersion = infoRomVersion;
        this.vendor = vendor;
        this.gpuCapacity0 = gpuCapacity0;
        this.gpuCapacity1 = gpuCapacity1;
        this.gpuCapacity2 = gpuCapacity2;
        this.compState = compState;
        this.health = health;
        this.healthRollup = healthRollup;
        this.serviceHealth = serviceHealth;
        this.componentInfo = componentInfo;
        this.powerLimit = powerLimit;
    }

}
