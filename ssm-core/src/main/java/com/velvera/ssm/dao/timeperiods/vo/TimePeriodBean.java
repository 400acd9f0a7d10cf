package com.velvera.ssm.dao.timeperiods.vo;

import com.velvera.ssm.dao.persistent.po.SsmTimeperiods;

import java.io.Serializable;

/**
 * A time period row as the DAOs pass it around.
 */
public class TimePeriodBean extends SsmTimeperiods implements Serializable {

	private static final long serialVersionUID = 1L;

	public TimePeriodBean() {
	}
}
