/*
 * Defines the directory-service persistence beans: two config DAOs of one class, one left at its
 * default type and one switched to AD, each wrapped by its own setting repository, plus a role
 * mapping repository. DirectoryServiceAuthenticationConfig injects the two setting repositories by
 * these bean names.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.impl.DirectoryServiceRoleMappingRepositoryImpl;
import com.velvera.ssm.repository.directoryservice.impl.DirectoryServiceSettingRepositoryImpl;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfigDao;
import com.velvera.ssm.web.ldap.dao.LDAPConfigDaoImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DirectoryServiceConfig {

    @Bean(name = "ldapConfigDao")
    public ILDAPConfigDao ldapConfigDao() {
        return new LDAPConfigDaoImpl();
    }

    @Bean(name = "adConfigDao")
    public ILDAPConfigDao adConfigDao() {
        // The bean is whatever setType returns, typed as ILDAPConfigDao; the ldapConfigDao bean
        // keeps the class's default type.
        return new LDAPConfigDaoImpl().setType(ILDAPConfig.LDAPType.AD);
    }

    @Bean(name = "ldapDirectoryServiceSettingRepository")
    public DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository() {
        // ldapConfigDao() is served by the configuration proxy, so the repository wraps the same
        // singleton registered as ldapConfigDao, and likewise for the AD pair below.
        return new DirectoryServiceSettingRepositoryImpl(ldapConfigDao());
    }

    @Bean(name = "adDirectoryServiceSettingRepository")
    public DirectoryServiceSettingRepository adDirectoryServiceSettingRepository() {
        return new DirectoryServiceSettingRepositoryImpl(adConfigDao());
    }

    @Bean(name = "directoryServiceRoleMappingRepository")
    public DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository() {
        return new DirectoryServiceRoleMappingRepositoryImpl();
    }
}
