/*
 * Adapts the LDAP configuration DAO to the repository interface, mostly by direct delegation.
 * Operations that take an id look the configuration up by name in the full list and then pass its
 * index to the DAO. When no name matches they do nothing, or return null for the move methods.
 */
package com.velvera.ssm.repository.directoryservice.impl;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfigDao;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;

import java.util.Arrays;
import java.util.List;

public class DirectoryServiceSettingRepositoryImpl implements DirectoryServiceSettingRepository {
    /**
     * Sole backing store; every method reaches the configuration data through it.
     */
    private final ILDAPConfigDao ldapConfigDao;

    public DirectoryServiceSettingRepositoryImpl (ILDAPConfigDao ldapConfigDap) {
        this.ldapConfigDao = ldapConfigDap;
    }

    @Override
    public List<ILDAPConfig> list() {
        // Wraps the array from the DAO as a fixed-size list; find and every id-based method rescan
        // it on each call.
        return Arrays.asList(ldapConfigDao.list());
    }

    @Override
    public ILDAPConfig find(String id) {
        // The id is compared with each configuration's name, not its index; returns null when none
        // matches.
        return list().stream().filter(config -> config.getName().equals(id))
                .findAny().orElse(null);
    }

    @Override
    public ILDAPConfig save(ILDAPConfig aConfig) {
        // Returns whatever configuration the DAO returns for the added one.
        return ldapConfigDao.add(aConfig);
    }

    @Override
    public void update(ILDAPConfig aConfig) {
        ldapConfigDao.modify(aConfig);
    }

    @Override
    public void delete(String id) {
        ILDAPConfig config = find(id);
        if (null != config) {
            // The DAO works by index, so the name is first resolved to the current index of that
            // entry.
            ldapConfigDao.delete(config.getIndex());
        }
    }

    @Override
    public void deleteAll() {
        ldapConfigDao.deleteAll();
    }

    @Override
    public void enable(String id) {
        ILDAPConfig config = find(id);
        if (null != config) {
            ldapConfigDao.enable(config.getIndex());
        }
    }

    @Override
    public void disable(String id) {
        ILDAPConfig config = find(id);
        if (null != config) {
            ldapConfigDao.disable(config.getIndex());
        }
    }

    @Override
    public ILDAPConfig moveUp(String id) {
        ILDAPConfig config = find(id);
        if (null != config) {
            // Returns the DAO's result for the move; the null below is returned when the name is
            // unknown.
            return ldapConfigDao.moveUp(config.getIndex());
        }

        return null;
    }

    @Override
    public ILDAPConfig moveDown(String id) {
        ILDAPConfig config = find(id);
        if (null != config) {
            return ldapConfigDao.moveDown(config.getIndex());
        }

        return null;
    }

    @Override
    public boolean checkNameUnique(String name) {
        return ldapConfigDao.checkNameUnique(name);
    }

    @Override
    public void arrangeIndex() {
        ldapConfigDao.arrangeIndex();
    }

    @Override
    public void resetProvider() {
        ldapConfigDao.resetProvider();
    }

    @Override
    public void updateLDAPSearchCriteria(LDAPConfig.SearchCriteria aCriteria) {
        ldapConfigDao.modifyLDAPSearchCriteria(aCriteria);
    }

    @Override
    public LDAPConfig.SearchCriteria getLDAPSearchCriteria() {
        return ldapConfigDao.fetchSearchCriteria();
    }

}
