package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoCmmSwitch;

import java.io.Serializable;

/**
 * The VO for the systeminfo_cmmswitch database table.
 */
public class CmmSwitchBean extends SysteminfoCmmSwitch implements Serializable {
    /**
     * Version id is 1L; any change breaks deserializing previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

}
