/*
 * Serves a SysteminfoPowersupply record but passes the serial number, model part number and
 * revision level through SensorNameUtil.convertUniCodeString each time one of them is read. The
 * stored values are never rewritten, so every read repeats the conversion on the raw inherited
 * text.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.dao.persistent.po.SysteminfoPowersupply;

import java.io.Serializable;

/**
 * The VO for the systeminfo_powersupply database table.
 */
public class PowerSupplyBean extends SysteminfoPowersupply implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Code that reads the inherited value through super.getSerialNumber() sees the unconverted
     * text.
     */
    @Override
    public String getSerialNumber() {
        return SensorNameUtil.convertUniCodeString(super.getSerialNumber());
    }

    @Override
    public String getModelPartNumber() {
        return SensorNameUtil.convertUniCodeString(super.getModelPartNumber());
    }

    @Override
    public String getRevisionLevel() {
        return SensorNameUtil.convertUniCodeString(super.getRevisionLevel());
    }


}
