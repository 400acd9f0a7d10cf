/*
 * Serializable subtype of SsmHostgroupPerfdataRaw1hour that adds no state, only a fixed
 * serialization version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmHostgroupPerfdataRaw1hour;

import java.io.Serializable;

public class HostGroupPerfData1HourBean extends SsmHostgroupPerfdataRaw1hour implements Serializable {

	private static final long serialVersionUID = 1L;

}
