/*
 * Serializable subtype of SsmHostPerfdataRaw1hour that adds no state, only a fixed serialization
 * version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmHostPerfdataRaw1hour;

import java.io.Serializable;

public class HostPerfData1HourBean extends SsmHostPerfdataRaw1hour implements Serializable {

	private static final long serialVersionUID = 1L;

}
