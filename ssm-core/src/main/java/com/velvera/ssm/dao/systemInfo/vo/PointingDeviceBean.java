/*
 * Serializable view of a SysteminfoPointingdevice record with no fields or methods beyond those
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoPointingdevice;

import java.io.Serializable;

public class PointingDeviceBean extends SysteminfoPointingdevice implements Serializable {
    private static final long serialVersionUID = -8600825503113586191L;
}
