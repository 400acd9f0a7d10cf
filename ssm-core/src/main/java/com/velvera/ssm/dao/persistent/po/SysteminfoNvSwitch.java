package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates the getters and setters for every instance field, including compState, health
 * and healthRollup.
 */
@Getter
@Setter
public class SysteminfoNvSwitch implements Serializable {

    /**
     * Fixed so that serialized instances stay readable when fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.nv_switch_id
     */
    private String nvSwitchId;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.instance_id
     */
    private Integer instanceId;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.host_object_id
     */
    private Integer hostObjectId;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.seq
     */
    private Integer seq;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.last_check
     */
    private Date lastCheck;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.name
     */
    private String name;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.model
     */
    private String model;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.fw_version
     */
    private String fwVersion;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.vendor
     */
    private String vendor;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.chassis_type
     */
    private String chassisType;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.uuid
     */
    private String uuid;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.sku
     */
    private String sku;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.component_info
     */
    private String componentInfo;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.comp_state
     */
    private Integer compState;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.health
     */
    private Integer health;

    /**
     * This field corresponds to the database column systeminfo_nv_switch.health_rollup
     */
    private Integer healthRollup;

    /**
     * Leaves every field null, including seq.
     */
    public SysteminfoNvSwitch() {
    }

    /**
     * Sets all sixteen fields in declaration order. The parameters from name to componentInfo are
     * all Strings, so a swap compiles. compState, health and healthRollup follow componentInfo,
     * whereas in SysteminfoGpu componentInfo comes after them.
     */
    public SysteminfoNvSwitch(String nvSwitchId, Integer instanceId, Integer hostObjectId, Integer seq, Date lastCheck, String name, String model, String fwVersion, String vendor, String chassisType, String uuid, String sku, String componentInfo, Integer compState, Integer health, Integer healthRollup) {
        this.nvSwitchId = nvSwitchId;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.model = model;
        this.fwVersion = fwVersion;
        this.vendor = vendor;
        this.chassisType = chassisType;
        this.uuid = uuid;
        this.sku = sku;
        this.componentInfo = componentInfo;
        this.compState = compState;
        this.health = health;
        this.healthRollup = healthRollup;
    }
}
