package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates the getters and setters for every instance field.
 */
@Getter
@Setter
public class SysteminfoGpuBaseboard implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.gpu_baseboard_id
     */
    private String gpuBaseboardId;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.instance_id
     */
    private Integer instanceId;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.host_object_id
     */
    private Integer hostObjectId;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.seq
     */
    private Integer seq;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.last_check
     */
    private Date lastCheck;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.name
     */
    private String name;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.chassis_type
     */
    private String chassisType;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.model
     */
    private String model;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.serial_number
     */
    private String serialNumber;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.part_number
     */
    private String partNumber;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.vendor
     */
    private String vendor;

    /**
     * This field corresponds to the database column systeminfo_gpu_baseboard.component_info
     */
    private String componentInfo;

    /**
     * Leaves all fields null, including seq, which is an Integer.
     */
    public SysteminfoGpuBaseboard() {
    }

    /**
     * Sets every field in declaration order. Seven String parameters run consecutively from name
     * to componentInfo, so a misplaced argument compiles without error.
     */
    public SysteminfoGpuBaseboard(String gpuBaseboardId, Integer instanceId, Integer hostObjectId, Integer seq, Date lastCheck, String name, String chassisType, String model, String serialNumber, String partNumber, String vendor, String componentInfo) {
        this.gpuBaseboardId = gpuBaseboardId;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.chassisType = chassisType;
        this.model = model;
        this.serialNumber = serialNumber;
        this.partNumber = partNumber;
        this.vendor = vendor;
        this.componentInfo = componentInfo;
    }
}
