/*
 * Turns DNS lookup on or off and resets everything that depends on it. execute compares the
 * requested flag with the one stored in the account-service settings and returns when they match.
 * Otherwise, while holding the write side of a read-write lock passed in from outside, it deletes
 * all LDAP and AD settings, stores the new flag, clears remote role mappings for both types, and
 * reloads the role mapping manager. The output argument is never read.
 */
package com.velvera.ssm.usecase.directoryservice.dnslookup.impl;

import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.dnslookup.SetDnsLookupException;
import com.velvera.ssm.usecase.directoryservice.dnslookup.SetDnsLookupInput;
import com.velvera.ssm.usecase.directoryservice.dnslookup.SetDnsLookupInteractor;
import com.velvera.ssm.usecase.directoryservice.dnslookup.SetDnsLookupOutput;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.concurrent.locks.ReadWriteLock;

public class SetDnsLookupInteractorImpl implements SetDnsLookupInteractor {

    /**
     * Two repositories of the same type are injected, one per directory type, and both are wiped
     * whenever the flag changes.
     */
    private final DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;

    private final DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;

    private final AccountServiceSettingRepository accountServiceSettingRepository;

    private final DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository;

    private final IRoleMappingManager roleMappingManager;

    /**
     * Supplied by the caller rather than created here, so code sharing this lock is kept out while
     * the reset holds its write side.
     */
    private final ReadWriteLock updateDnsLookupLock;

    public SetDnsLookupInteractorImpl(
        final DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository,
        final DirectoryServiceSettingRepository adDirectoryServiceSettingRepository,
        final AccountServiceSettingRepository accountServiceSettingRepository,
        final DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository,
        final IRoleMappingManager roleMappingManager,
        final ReadWriteLock updateDnsLookupLock) {
        this.ldapDirectoryServiceSettingRepository = ldapDirectoryServiceSettingRepository;
        this.adDirectoryServiceSettingRepository = adDirectoryServiceSettingRepository;
        this.accountServiceSettingRepository = accountServiceSettingRepository;
        this.directoryServiceRoleMappingRepository = directoryServiceRoleMappingRepository;
        this.roleMappingManager = roleMappingManager;
        this.updateDnsLookupLock = updateDnsLookupLock;
    }

    @Override
    public void execute(final SetDnsLookupInput input, final SetDnsLookupOutput output) throws SetDnsLookupException {
        boolean isDnsLookupEnabled = this.accountServiceSettingRepository.isDnsLookupEnabled();
        boolean inputIsDnsLookup = input.isDnsLookup();

        // Equal values mean nothing changes, so a repeated request keeps stored settings and
        // mappings; for example, requesting false while false is stored returns at once.
        if (inputIsDnsLookup == isDnsLookupEnabled) {
            // already set.
            return;
        } else {
            // The lock is taken before the try, so the finally block only ever unlocks a lock this
            // thread holds.
            updateDnsLookupLock.writeLock().lock();
            // If any step throws, the later steps are skipped, but the finally block still
            // releases the lock.
            try {
                // delete all ldap config
                this.ldapDirectoryServiceSettingRepository.deleteAll();
                // delete all ad config
                this.adDirectoryServiceSettingRepository.deleteAll();
                // update dns lookup config
                this.accountServiceSettingRepository.setDnsLookupEnabled(inputIsDnsLookup);
                // delete all ldap and ad role mapping
                this.directoryServiceRoleMappingRepository.clearRemoteRoleMapping(ILDAPConfig.LDAPType.LDAP);
                // Both directory types are cleared before the reload, so the reload runs after the
                // mappings are already removed.
                this.directoryServiceRoleMappingRepository.clearRemoteRoleMapping(ILDAPConfig.LDAPType.AD);
                // reload role mapping cache
                this.roleMappingManager.reload();
            } finally {
                updateDnsLookupLock.writeLock().unlock();
            }
        }
    }
}
