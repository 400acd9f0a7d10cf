/*
 * Assembles the DNS lookup setting use case from two directory service setting repositories, a
 * role mapping repository and manager, a read-write lock and the account service setting
 * repository built here, then wraps it in a proxy. The proxy creator finds both its target and its
 * interceptor only by bean name, so the private string constants are what tie the three beans
 * together. The named dependencies arrive through @Resource fields and are handed to the
 * interactor as they are.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.accountservice.impl.AccountServiceSettingRepositoryImpl;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.dnslookup.SetDnsLookupInteractor;
import com.velvera.ssm.usecase.directoryservice.dnslookup.impl.SetDnsLookupInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import java.util.concurrent.locks.ReadWriteLock;

import javax.annotation.Resource;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration related to Account Service
 */
@Configuration
public class AccountServiceConfig {
    /**
     * Each name constant is used both to declare a bean and to refer to it, so one edit changes
     * both sides together.
     */
    private static final String ACCOUNT_SERVICE_USECASE_INTERCEPTOR =
            "accountServiceUseCaseInterceptor";
    private static final String SET_DNS_LOOKUP_INTERACTOR = "setDnsLookupInteractor";
    private static final String ACCOUNT_SERVICE_USECASE_AUTO_PROXY_CREATOR =
            "accountServiceUseCaseAutoProxyCreator";
    /**
     * Used only to build the account service setting repository.
     */
    @Autowired
    private SSMWebConfig ssmwebConfig;
    /**
     * Injected by name because the ldap and ad repositories share the
     * DirectoryServiceSettingRepository type and differ only by bean name.
     */
    @Resource(name = "ldapDirectoryServiceSettingRepository")
    public DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
    @Resource(name = "adDirectoryServiceSettingRepository")
    public DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;
    /**
     * The lock is passed through rather than created here, so the interactor uses whatever
     * instance the context registers as dnsLookupLock.
     */
    @Resource(name = "dnsLookupLock")
    public ReadWriteLock dnsLookupLock;
    @Resource(name = "directoryServiceRoleMappingRepository")
    public DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository;
    @Resource(name = "roleMapping")
    public IRoleMappingManager roleMappingManager;

    @Bean
    public AccountServiceSettingRepository accountServiceSettingRepository() {
        return new AccountServiceSettingRepositoryImpl(ssmwebConfig);
    }

    @Bean(name = SET_DNS_LOOKUP_INTERACTOR)
    public SetDnsLookupInteractor setDnsLookupInteractor() {
        // Calling accountServiceSettingRepository() here returns the container's singleton,
        // because a full @Configuration class routes bean method calls through the container.
        return new SetDnsLookupInteractorImpl(
            ldapDirectoryServiceSettingRepository, 
            adDirectoryServiceSettingRepository, 
            accountServiceSettingRepository(),
            directoryServiceRoleMappingRepository,
            roleMappingManager,
            dnsLookupLock
        );
    }

    @Bean(name = ACCOUNT_SERVICE_USECASE_INTERCEPTOR)
    public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
        // This interceptor gets its own input logger, and the credential provider is resolved by
        // type from the context.
        return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
    }

    /**
     * Only the setDnsLookupInteractor bean is wrapped, so calls to it pass through the account
     * service interceptor first; other interactors are untouched.
     */
    @Bean(name = ACCOUNT_SERVICE_USECASE_AUTO_PROXY_CREATOR)
    public static BeanNameAutoProxyCreator accountServiceUseCaseAutoProxyCreator() {
        BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
        // Only the listed bean names are proxied; if this list and the interactor's @Bean name
        // differ, the interactor runs unwrapped and nothing reports it.
        beanNameAutoProxyCreator.setBeanNames(SET_DNS_LOOKUP_INTERACTOR);
        // The interceptor is fetched from the context by this name when the proxy is built, so a
        // bean must exist under exactly this name.
        beanNameAutoProxyCreator.setInterceptorNames(ACCOUNT_SERVICE_USECASE_INTERCEPTOR);
        return beanNameAutoProxyCreator;
    }
}
