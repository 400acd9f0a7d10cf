package com.velvera.ssm.dao.timeperiods.vo;

import com.velvera.ssm.dao.persistent.po.SsmTimeperiodTimeranges;

import java.io.Serializable;

/**
 * One time range of a time period as the DAOs pass it around.
 */
public class TimeRangesBean extends SsmTimeperiodTimeranges implements Serializable {

	private static final long serialVersionUID = 1L;

	public TimeRangesBean() {
	}
}
