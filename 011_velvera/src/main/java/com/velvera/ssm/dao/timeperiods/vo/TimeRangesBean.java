package com.velvera.ssm.dao.timeperiods.vo;

import com.velvera.ssm.dao.persistent.po.SsmTimeperiodTimeranges;
import java.io.Serializable;

public class TimeRangesBean extends SsmTimeperiodTimeranges implements Serializable {

	private static final long serialVersionUID = 1L;


	public TimeRangesBean() {
	}
}
