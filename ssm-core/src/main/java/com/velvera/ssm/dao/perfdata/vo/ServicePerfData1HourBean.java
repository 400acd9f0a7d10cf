/*
 * Serializable subtype of SsmServicePerfdataRaw1hour that adds no state, only a fixed
 * serialization version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1hour;

import java.io.Serializable;

public class ServicePerfData1HourBean extends SsmServicePerfdataRaw1hour implements Serializable {
	private static final long serialVersionUID = 1L;

}
