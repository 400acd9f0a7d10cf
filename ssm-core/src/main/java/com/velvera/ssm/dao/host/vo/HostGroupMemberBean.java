package com.velvera.ssm.dao.host.vo;

import com.velvera.ssm.dao.persistent.po.SsmHostgroupHostgroups;

import java.io.Serializable;

/**
 * The data transfer object for host group members.
 *
 */
public class HostGroupMemberBean extends SsmHostgroupHostgroups implements
		Serializable {

	/**
	 * Fixed at 1L; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

}
