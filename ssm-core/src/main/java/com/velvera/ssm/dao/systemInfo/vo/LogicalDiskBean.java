/*
 * Serializable view of a SysteminfoLogicaldisk record with no fields or methods beyond those
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoLogicaldisk;

import java.io.Serializable;

public class LogicalDiskBean extends SysteminfoLogicaldisk implements Serializable {

    private static final long serialVersionUID = -6016234884474701561L;

}
