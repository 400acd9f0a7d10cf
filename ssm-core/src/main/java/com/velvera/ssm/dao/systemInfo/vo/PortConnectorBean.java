/*
 * Serializable view of a SysteminfoPortconnector record with no fields or methods beyond those
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoPortconnector;

import java.io.Serializable;

public class PortConnectorBean extends SysteminfoPortconnector implements Serializable {
    private static final long serialVersionUID = -3807952503423850951L;
}
