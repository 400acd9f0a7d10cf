/*
 * Serializable view of a SysteminfoBaseboard record, adding nothing beyond the inherited fields
 * and accessors.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoBaseboard;

import java.io.Serializable;

public class BaseboardBean extends SysteminfoBaseboard implements Serializable {
    private static final long serialVersionUID = -3697535018511615168L;
}
