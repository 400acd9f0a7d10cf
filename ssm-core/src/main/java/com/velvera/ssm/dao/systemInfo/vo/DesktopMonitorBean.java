/*
 * Serializable view of a SysteminfoDesktopmonitor record with no fields or methods beyond those
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoDesktopmonitor;

import java.io.Serializable;

public class DesktopMonitorBean extends SysteminfoDesktopmonitor implements Serializable {

    private static final long serialVersionUID = -6778985562654742236L;

}
