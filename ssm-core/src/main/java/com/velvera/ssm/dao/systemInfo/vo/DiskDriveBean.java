/*
 * Serializable view of a SysteminfoDiskdrive record, adding nothing beyond the inherited fields
 * and accessors.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoDiskdrive;

import java.io.Serializable;

public class DiskDriveBean extends SysteminfoDiskdrive implements Serializable {

    private static final long serialVersionUID = 8781957163175100858L;

}
