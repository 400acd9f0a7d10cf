package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoGpu;

import java.io.Serializable;

/**
 * The VO for systeminfo_gpu database table.
 */
public class GpuBean extends SysteminfoGpu implements Serializable {
    /**
     * Adds no members to SysteminfoGpu; the version id must stay 1L for compatibility.
     */
    private static final long serialVersionUID = 1L;
}
