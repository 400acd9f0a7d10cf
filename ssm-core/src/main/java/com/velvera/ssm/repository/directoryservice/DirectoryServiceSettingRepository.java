/*
 * Defines how a collection of LDAP configurations is managed: entries are identified by id, have
 * an enabled state and sit in an order they can be moved within. It also holds one shared search
 * criteria setting that is read and written apart from any single configuration.
 */
package com.velvera.ssm.repository.directoryservice;

import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;

import java.util.List;

public interface DirectoryServiceSettingRepository {

    List<ILDAPConfig> list();

    ILDAPConfig find(String id);

    ILDAPConfig save(ILDAPConfig image);

    void update(ILDAPConfig image);

    void delete(String id);

    void deleteAll();

    void enable(String id);

    void disable(String id);

    ILDAPConfig moveUp(String uuid);

    ILDAPConfig moveDown(String uuid);

    boolean checkNameUnique(String name);

    void arrangeIndex();

    void resetProvider();

    void updateLDAPSearchCriteria(LDAPConfig.SearchCriteria searchCriteria);

    LDAPConfig.SearchCriteria getLDAPSearchCriteria();
}
