/*
 * Serializable subtype of SsmServicePerfdataRaw1day that adds no state, only a fixed serialization
 * version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1day;

import java.io.Serializable;

public class ServicePerfData1DayBean extends SsmServicePerfdataRaw1day implements Serializable {

	private static final long serialVersionUID = 1L;

}
