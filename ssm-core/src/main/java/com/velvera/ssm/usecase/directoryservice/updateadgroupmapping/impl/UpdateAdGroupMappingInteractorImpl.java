/*
 * Replaces the role mappings stored for AD groups and makes the role mapping manager reload them.
 * execute first requires at least one stored AD setting, then rejects the request if any mapping
 * reports itself invalid. Only after both checks pass does it write the mappings and trigger the
 * reload, so a rejected request changes nothing.
 */
package com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.impl;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.AdConfigNotExistException;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingException;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingInput;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingInteractor;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingOutput;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.Arrays;
import java.util.List;

/**
 * This implementation of the {@link UpdateAdGroupMappingInteractor}
 */
public class UpdateAdGroupMappingInteractorImpl implements UpdateAdGroupMappingInteractor {

	private static final long serialVersionUID = 1L;

	private final DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;
	private final IRoleMappingManager roleMappingManager;
	private final DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository;

	public UpdateAdGroupMappingInteractorImpl(DirectoryServiceSettingRepository adDirectoryServiceSettingRepository,
											  IRoleMappingManager roleMappingManager,
											  DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository) {
		this.adDirectoryServiceSettingRepository = adDirectoryServiceSettingRepository;
		this.roleMappingManager = roleMappingManager;
		this.directoryServiceRoleMappingRepository = directoryServiceRoleMappingRepository;
	}

	@Override
	public void execute(UpdateAdGroupMappingInput input, UpdateAdGroupMappingOutput output) throws UpdateAdGroupMappingException {
		// Checked before validation, so a missing AD setting is reported even when the mappings
		// are also invalid.
		checkAdSettingExist();
		verifyRemoteRoleMapping (input.getRemoteRoleMapping());
		// The mappings are written under the AD type, and the reload must follow so that the
		// manager works from the new mappings.
		directoryServiceRoleMappingRepository.modifyRemoteRoleMapping(input.getRemoteRoleMapping(), ILDAPConfig.LDAPType.AD);
		roleMappingManager.reload();
	}
	
	private void checkAdSettingExist() throws AdConfigNotExistException {
		// Any stored setting is enough; its contents are not checked.
		if (adDirectoryServiceSettingRepository.list().isEmpty()) {
			throw new AdConfigNotExistException();
		}
	}

	private void verifyRemoteRoleMapping (List<RemoteRoleMapping> roleMapping) throws InvalidFormatException {
		// An empty list has no invalid entry, so it passes and is written as given.
		boolean hasAnyInvalidLocalUserRole = roleMapping.stream().anyMatch((role)->{
				return !role.isValidRemoteRoleMapping();
			});
			if(hasAnyInvalidLocalUserRole) {
			throw new InvalidFormatException(Arrays.asList("RemoteRoleMapping"));
		}
	}
}
