/*
 * Wires the LDAP and AD configuration-test interactors and wraps both in a use case interceptor
 * through Spring's name-based auto-proxying. One LDAP authentication provider factory, built from
 * the trusted certificate store's trust manager and the DNS lookup helper, feeds both interactors,
 * each paired with its own setting repository and the shared role mapping manager. The auto proxy
 * creator finds its targets and its interceptor purely by the name constants, so renaming a bean
 * without updating them leaves that bean unproxied.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuper;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.impl.TestAdConfigInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.impl.TestLdapConfigInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.ldap.dao.LdapAuthenticationProviderFactory;

import javax.annotation.Resource;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DirectoryServiceAuthenticationConfig {

    private static final String LDAP_AUTHENTICATION_PROVIDER_FACTORY = "ldapAuthenticationProviderFactory";
    /**
     * These names link bean definitions to the auto proxy creator as plain strings, so each
     * constant must match the bean name exactly.
     */
    private static final String TEST_LDAP_CONFIG_INTERACTOR = "testLdapConfigInteractor";
    private static final String TEST_AD_CONFIG_INTERACTOR = "testAdConfigInteractor";
    private static final String DIRECTORY_SERVICE_AUTHENTICATION_USECASE_INTERCEPTOR = "DirectoryServiceAuthenticationInterceptor";
    private static final String DIRECTORY_SERVICE_AUTHENTICATION_USECASE_AUTO_PROXY_CREATOR = "DirectoryServiceAuthenticationAutoProxyCreator";

    @Autowired
    @Qualifier("trustedCertificateStore")
    private CertificateStore trustedCertificateStore;

    /**
     * Both repositories share one type, so they are chosen by bean name; both are defined in
     * DirectoryServiceConfig.
     */
    @Resource(name = "ldapDirectoryServiceSettingRepository")
    private DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;

    @Resource(name = "adDirectoryServiceSettingRepository")
    private DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;

    @Autowired
    private IRoleMappingManager roleMappingManager;

    @Autowired
    private DirectoryServiceDnsLookuper directoryServiceDnsLookuper;

    @Bean(name = LDAP_AUTHENTICATION_PROVIDER_FACTORY)
    public LdapAuthenticationProviderFactory ldapAuthenticationProviderFactory() {
        // getTrustManager is called once, when this bean is created.
        return new LdapAuthenticationProviderFactory(trustedCertificateStore.getTrustManager(), directoryServiceDnsLookuper);
    }

    @Bean(name = TEST_LDAP_CONFIG_INTERACTOR)
    public TestLdapConfigInteractor TestLdapConfigInteractorImpl() {
        // Calling ldapAuthenticationProviderFactory() here goes through the @Configuration class
        // proxy, so both interactors receive the same singleton factory rather than fresh
        // instances.
        return new TestLdapConfigInteractorImpl(ldapDirectoryServiceSettingRepository, ldapAuthenticationProviderFactory(), roleMappingManager);
    }

    @Bean(name = TEST_AD_CONFIG_INTERACTOR)
    public TestAdConfigInteractor TestAdConfigInteractorImpl() {
        // Same wiring as the LDAP variant, differing only in the AD setting repository.
        return new TestAdConfigInteractorImpl(adDirectoryServiceSettingRepository, ldapAuthenticationProviderFactory(), roleMappingManager);
    }

    /**
     * Create interceptor for use case proxy.
     * @return UseCaseInterceptor
     */
    @Bean(name = DIRECTORY_SERVICE_AUTHENTICATION_USECASE_INTERCEPTOR)
    public UseCaseInterceptor useCaseInterceptor(
        CurrentCredentialProvider currentCredentialProvider) {
        // A fresh input logger is created for this interceptor alone and is not shared with other
        // interceptors.
        return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
    }

    /**
     * Create auto proxy creator for use case
     * @return BeanNameAutoProxyCreator
     */
    @Bean(name = DIRECTORY_SERVICE_AUTHENTICATION_USECASE_AUTO_PROXY_CREATOR)
    public static BeanNameAutoProxyCreator accountServiceUseCaseAutoProxyCreator() {
        BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
        // Only these two bean names are proxied; the interceptor is given by name and resolved
        // from the context, so its constant must match the interceptor bean defined above.
        beanNameAutoProxyCreator.setBeanNames(TEST_LDAP_CONFIG_INTERACTOR, TEST_AD_CONFIG_INTERACTOR);
        beanNameAutoProxyCreator.setInterceptorNames(DIRECTORY_SERVICE_AUTHENTICATION_USECASE_INTERCEPTOR);
        return beanNameAutoProxyCreator;
    }
}
