/*
 * Serializable subtype of SsmHostgroupPerfdataRaw that adds no state, only a fixed serialization
 * version.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmHostgroupPerfdataRaw;

import java.io.Serializable;

public class HostGroupPerfDataBean extends SsmHostgroupPerfdataRaw implements Serializable {

	private static final long serialVersionUID = 1L;

}
