/*
 * Serializable view of a SysteminfoStartupcommand record with no fields or methods beyond those
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoStartupcommand;

import java.io.Serializable;

public class StartupCommandBean extends SysteminfoStartupcommand implements Serializable {

    private static final long serialVersionUID = -4142016072393991374L;

}
