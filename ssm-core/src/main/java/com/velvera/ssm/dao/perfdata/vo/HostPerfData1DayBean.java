/*
 * Serializable subtype of SsmHostPerfdataRaw1day that adds no state, only a fixed serialization
 * version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmHostPerfdataRaw1day;

import java.io.Serializable;

public class HostPerfData1DayBean extends SsmHostPerfdataRaw1day implements Serializable {

	private static final long serialVersionUID = 1L;

}
