/*
 * Serializable view of a SysteminfoTimezone record, adding nothing beyond the inherited fields and
 * accessors.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoTimezone;

import java.io.Serializable;

public class TimeZoneBean extends SysteminfoTimezone implements Serializable {

    private static final long serialVersionUID = 3303511739245403608L;

}
