/*
 * Deletes a directory-service configuration by name and, once none remain, clears the remote role
 * mappings for one LDAP type. execute is synchronized, so calls on one instance run one at a time.
 * Each call deletes, then calls arrangeIndex and resetProvider on the setting repository, then
 * checks the list. Only when the list is empty does it clear the remote mappings for the type
 * given at construction and reload the role mapping manager.
 */
package com.velvera.ssm.usecase.directoryservice.deleteconfig.impl;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigException;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigInput;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigOutput;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

public class DeleteDirectoryServiceConfigInteractorImpl implements DeleteDirectoryServiceConfigInteractor {
    private final DirectoryServiceSettingRepository repository;
    private final DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository;
    private final IRoleMappingManager roleMappingManager;
    /**
     * The LDAP type whose remote role mappings are cleared when the last configuration is removed.
     */
    private final ILDAPConfig.LDAPType type;

    public DeleteDirectoryServiceConfigInteractorImpl(
        final DirectoryServiceSettingRepository repository,
        final DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository,
        final IRoleMappingManager roleMappingManager,
        final ILDAPConfig.LDAPType type
    ) {
        this.repository = repository;
        this.directoryServiceRoleMappingRepository = directoryServiceRoleMappingRepository;
        this.roleMappingManager = roleMappingManager;
        this.type = type;
    }

    @Override
    public synchronized void execute(
            final DeleteDirectoryServiceConfigInput input,
            final DeleteDirectoryServiceConfigOutput output
    ) throws DeleteDirectoryServiceConfigException {
        repository.delete(input.getName());
        repository.arrangeIndex();
        repository.resetProvider();
        // The list is checked after the delete, so removing the last configuration is what
        // triggers the cleanup. The reload runs after the mappings are cleared.
        if (repository.list().isEmpty()) {
            directoryServiceRoleMappingRepository.clearRemoteRoleMapping(type);
            roleMappingManager.reload();
        }
    }

}
