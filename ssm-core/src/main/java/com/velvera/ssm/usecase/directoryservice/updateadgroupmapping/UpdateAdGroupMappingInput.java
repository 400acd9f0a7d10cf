/*
 * Carries the remote role mappings to apply; the setter holds the list exactly as it is given.
 */
package com.velvera.ssm.usecase.directoryservice.updateadgroupmapping;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;

import java.util.Collections;
import java.util.List;

/**
 * This is the the input POJO for Update AD Group Mapping use cases.
 * */
public class UpdateAdGroupMappingInput implements Input {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to an empty list, so the getter returns a list even before any setter call.
	 */
	private List<RemoteRoleMapping> remoteRoleMapping = Collections.emptyList();

	public List<RemoteRoleMapping> getRemoteRoleMapping() {
		return remoteRoleMapping;
	}

	public void setRemoteRoleMapping(List<RemoteRoleMapping> remoteRoleMapping) {
		this.remoteRoleMapping = remoteRoleMapping;

	}
	
}
