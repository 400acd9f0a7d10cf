/*
 * Wires the directory-service use cases for plain LDAP and Active Directory into Spring beans and
 * routes most of them through a use-case interceptor. Many interactors use one implementation
 * class for both directory types, and only the setting repository passed in, LDAP or AD, ties such
 * a bean to a type. Shared collaborators are handed to several beans at once: the DNS lookuper,
 * the read-write lock and the injected repositories. A bean-name auto proxy creator then replaces
 * each interactor named in its list with a proxy whose calls run through the interceptor, which
 * gets the current credential provider and an input logger.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.LDAPConnectionChecker;
import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuper;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperImpl;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInteractor;
import com.velvera.ssm.usecase.directoryservice.checkconnection.impl.CheckAdConnectionInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.checkconnection.impl.CheckLDAPConnectionInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.createadconfig.impl.CreateAdConfigInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.impl.CreateLdapConfigInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.DeleteDirectoryServiceConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.deleteconfig.impl.DeleteDirectoryServiceConfigInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.disableconfig.impl.DisableDirectoryConfigInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.enableconfig.impl.EnableDirectoryConfigInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.grantorder.higher.GrantDirectoryServiceHigherOrderInteractor;
import com.velvera.ssm.usecase.directoryservice.grantorder.higher.impl.GrantDirectoryServiceHigherOrderInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderInteractor;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.impl.GrantDirectoryServiceLowerOrderInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.impl.UpdateAdConfigInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingInteractor;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.impl.UpdateAdGroupMappingInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.impl.UpdateLdapConfigInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingInteractor;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.impl.UpdateLdapGroupMappingInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInteractor;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.impl.ViewAdCertificatesInteractorImpl;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.impl.ViewLDAPCertificatesInteractorImpl;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateInteractor;
import com.velvera.ssm.usecase.ssl.impl.InstallTrustCertificateInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Resource;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class LDAPUseCaseConfig {

    /**
     * Each constant is both a bean name and an entry in the proxy creator's list. A new interactor
     * bean is intercepted only if its constant is added to that list too.
     */
    private static final String DNS_LOOKUP_LOCK = "dnsLookupLock";
    private static final String LDAP_USECASE_INTERCEPTOR = "ldapUseCaseInterceptor";
    private static final String LDAP_USECASE_AUTO_PROXY_CREATOR = "ldapUseCaseAutoProxyCreator";

    /**
     * The connection-check and certificate-view names appear in the proxy creator's list. The DNS
     * lock and lookuper names do not, so those shared helpers are never proxied.
     */
    private static final String CHECK_LDAP_CONNECTION_INTERACTOR = "checkLDAPConnectionInteractor";
    private static final String CHECK_ACTIVE_DIRECTORY_CONNECTION_INTERACTOR = "checkActiveDirectoryConnectionInteractor";

    /**
     * Each LDAP lifecycle name here has an AD counterpart in this block or the one below, and both
     * sets appear in the proxy creator's list.
     */
    private static final String CREATE_LDAP_CONFIG_INTERACTOR = "createLdapConfigInteractor";
    private static final String ENABLE_LDAP_CONFIG_INTERACTOR = "enableLdapConfigInteractor";
    private static final String DISABLE_LDAP_CONFIG_INTERACTOR = "disableLdapConfigInteractor";
    private static final String GRANT_LDAP_HIGHER_ORDER_INTERACTOR = "grantLdapHigherOrderInteractor";
    private static final String GRANT_LDAP_LOWER_ORDER_INTERACTOR = "grantLdapLowerOrderInteractor";
    private static final String GRANT_AD_HIGHER_ORDER_INTERACTOR = "grantAdHigherOrderInteractor";
    private static final String GRANT_AD_LOWER_ORDER_INTERACTOR = "grantAdLowerOrderInteractor";
    private static final String UPDATE_LDAP_CONFIG_INTERACTOR = "updateLdapConfigInteractor";
    private static final String DELETE_LDAP_CONFIG_INTERACTOR = "deleteLdapConfigInteractor";
    private static final String VIEW_LDAP_CERTIFICATES_INTERACTOR = "viewLDAPCertificatesInteractor";
    private static final String VIEW_AD_CERTIFICATES_INTERACTOR = "viewAdCertificatesInteractor";
    private static final String UPDATE_LDAP_GROUP_MAPPING_INTERACTOR = "updateLdapGroupMappingInteractor";
    private static final String UPDATE_AD_GROUP_MAPPING_INTERACTOR = "updateAdGroupMappingInteractor";

    private static final String ENABLE_AD_CONFIG_INTERACTOR = "enableAdConfigInteractor";
    private static final String DISABLE_AD_CONFIG_INTERACTOR = "disableAdConfigInteractor";
    private static final String CREATE_AD_CONFIG_INTERACTOR = "createAdConfigInteractor";
    private static final String UPDATE_AD_CONFIG_INTERACTOR = "updateAdConfigInteractor";
    private static final String DELETE_AD_CONFIG_INTERACTOR = "deleteAdConfigInteractor";

    //LDAP and AD use
    private static final String DNS_DIRECTORY_SERVICE_LOOKUPER = "dnsDirectoryServiceLookuper";

    /**
     * Dependencies are injected by bean name, so renaming the target bean elsewhere breaks startup
     * here.
     */
    @Resource(name = "trustedCertificateStoreProxy")
    private CertificateStore trustedCertificateStoreProxy;

    /**
     * Only the two certificate viewers receive this checker. The connection checks get the trusted
     * certificate store instead.
     */
    @Resource(name = "ldapConnectionChecker")
    private LDAPConnectionChecker ldapConnectionChecker;

    /**
     * The check, view, create and update interactors of both types receive these account settings.
     * The grant, enable, disable, group-mapping and delete interactors do not.
     */
    @Resource(name = "accountServiceSettingRepository")
    private AccountServiceSettingRepository accountServiceSettingRepository;

    /**
     * The LDAP and AD repositories share one type, so only the name tells them apart. The
     * repository passed below decides whether an interactor serves LDAP or AD.
     */
    @Resource(name = "ldapDirectoryServiceSettingRepository")
    public DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;

    @Resource(name = "adDirectoryServiceSettingRepository")
    public DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;

    /**
     * Only the delete and group-mapping interactors receive this repository, and they get it for
     * both directory types.
     */
    @Resource(name = "directoryServiceRoleMappingRepository")
    public DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository;

    /**
     * The bean name roleMapping differs from the field name, so resolution relies on the explicit
     * name given here.
     */
    @Resource(name = "roleMapping")
    public IRoleMappingManager roleMappingManager;

    /**
     * This bean is not in the proxy creator's list, so its calls bypass the use-case interceptor.
     */
    @Bean
    public InstallTrustCertificateInteractor installTrustCertificateInteractor() {
        // The certificate store instance passed here is the same one given to both
        // connection-check beans.
        return new InstallTrustCertificateInteractorImpl(trustedCertificateStoreProxy);
    }

    /**
     * One lock instance, handed to the LDAP and AD create and update interactors through the
     * singleton rule noted on the class.
     */
    @Bean(name = DNS_LOOKUP_LOCK)
    public ReadWriteLock dnsLookupLock() {
        // The no-argument constructor gives non-fair ordering, so waiting threads are not
        // guaranteed to acquire the lock in arrival order.
        return new ReentrantReadWriteLock();
    }

    /**
     * Shared by the check-connection and view-certificate interactors of both directory types.
     */
    @Bean(name = DNS_DIRECTORY_SERVICE_LOOKUPER)
    public DirectoryServiceDnsLookuper dnsLookuper() {
        // Because this bean is absent from the proxy creator's list, interactors call the lookuper
        // directly, not through the interceptor.
        return new DirectoryServiceDnsLookuperImpl();
    }

    /**
     * Both connection-check beans share the CheckDirectoryServiceConnectionInteractor return type.
     * A consumer injecting by type alone sees two candidates and must choose one by bean name.
     */
    @Bean(name = CHECK_LDAP_CONNECTION_INTERACTOR)
    public CheckDirectoryServiceConnectionInteractor checkLdapConnectionInteractor() {
        // Same arguments as the AD variant except for the setting repository.
        return new CheckLDAPConnectionInteractorImpl(
            accountServiceSettingRepository, ldapDirectoryServiceSettingRepository, trustedCertificateStoreProxy, dnsLookuper());
    }

    /**
     * A caller reaches the AD check only by naming this bean, since its return type matches the
     * LDAP check bean.
     */
    @Bean(name = CHECK_ACTIVE_DIRECTORY_CONNECTION_INTERACTOR)
    public CheckDirectoryServiceConnectionInteractor checkAdConnectionInteractor() {
        return new CheckAdConnectionInteractorImpl(accountServiceSettingRepository, adDirectoryServiceSettingRepository, trustedCertificateStoreProxy,
            dnsLookuper());
    }

    /**
     * As with the connection checks, both viewer beans share one return type, so injection needs
     * the bean name.
     */
    @Bean(name = VIEW_LDAP_CERTIFICATES_INTERACTOR)
    public ViewCertificatesInteractor viewLDAPCertificatesInteractor() {
        // The certificate viewers take no setting repository. The LDAP and AD beans differ only in
        // implementation class.
        return new ViewLDAPCertificatesInteractorImpl(accountServiceSettingRepository, ldapConnectionChecker, dnsLookuper());
    }

    @Bean(name = VIEW_AD_CERTIFICATES_INTERACTOR)
    public ViewCertificatesInteractor viewAdCertificatesInteractor() {
        return new ViewAdCertificatesInteractorImpl(accountServiceSettingRepository, ldapConnectionChecker, dnsLookuper());
    }

    /**
     * Grant, enable and disable reuse one implementation class per action. The repository passed
     * in decides which directory type's settings it works on.
     */
    @Bean(name = GRANT_LDAP_HIGHER_ORDER_INTERACTOR)
    public GrantDirectoryServiceHigherOrderInteractor grantLdapHigherOrderInteractor() {
        // The grant interactors receive only the setting repository, with no lock, account
        // settings or role mappings.
        return new GrantDirectoryServiceHigherOrderInteractorImpl(ldapDirectoryServiceSettingRepository);
    }

    @Bean(name = GRANT_LDAP_LOWER_ORDER_INTERACTOR)
    public GrantDirectoryServiceLowerOrderInteractor grantLdapLowerOrderInteractor() {
        return new GrantDirectoryServiceLowerOrderInteractorImpl(ldapDirectoryServiceSettingRepository);
    }

    @Bean(name = GRANT_AD_HIGHER_ORDER_INTERACTOR)
    public GrantDirectoryServiceHigherOrderInteractor grantAdHigherOrderInteractor() {
        // This uses the same class as the LDAP higher-order bean. Passing the LDAP repository here
        // would make a bean registered under an AD name work on LDAP settings.
        return new GrantDirectoryServiceHigherOrderInteractorImpl(adDirectoryServiceSettingRepository);
    }

    @Bean(name = GRANT_AD_LOWER_ORDER_INTERACTOR)
    public GrantDirectoryServiceLowerOrderInteractor grantAdLowerOrderInteractor() {
        return new GrantDirectoryServiceLowerOrderInteractorImpl(adDirectoryServiceSettingRepository);
    }

    /**
     * Unlike grant, enable and disable, group mapping uses a separate class per type. Both the
     * class and the repository must match the directory type.
     */
    @Bean(name = UPDATE_LDAP_GROUP_MAPPING_INTERACTOR)
    public UpdateLdapGroupMappingInteractor updateLdapGroupMappingInteractor() {
        // Group mapping updates also receive the role mapping repository and manager, which are
        // the same instances for both directory types.
        return new UpdateLdapGroupMappingInteractorImpl(ldapDirectoryServiceSettingRepository,
            roleMappingManager, directoryServiceRoleMappingRepository);
    }

    @Bean(name = UPDATE_AD_GROUP_MAPPING_INTERACTOR)
    public UpdateAdGroupMappingInteractor updateAdGroupMappingInteractor() {
        return new UpdateAdGroupMappingInteractorImpl(adDirectoryServiceSettingRepository,
            roleMappingManager, directoryServiceRoleMappingRepository);
    }

    //================== interceptor and proxy creator ====================//
    @Bean(name = LDAP_USECASE_INTERCEPTOR)
    public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
        // The container fills the CurrentCredentialProvider parameter with a bean of that type
        // from the context. The input logger is created here and is held by this interceptor
        // alone.
        return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
    }

    /**
     * proxy creator to the interactors that are intercepted with
     * {@link UseCaseInterceptor}
     *
     * @return proxy creator to the interactors
     */
    @Bean(name = LDAP_USECASE_AUTO_PROXY_CREATOR)
    public static BeanNameAutoProxyCreator ldapUseCaseAutoProxyCreator() {
        // The method is static so Spring can create this bean post-processor without first
        // building the configuration object. Otherwise this class and its injected fields would be
        // created too early to be post-processed themselves.
        BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
        // Matching is by bean name, not by type, so an interactor bean missing from this list is
        // returned unwrapped. By default the proxies are built on the beans' interfaces, so inject
        // interactors by interface type, not by the Impl class.
        beanNameAutoProxyCreator.setBeanNames(new String[]{
            CHECK_LDAP_CONNECTION_INTERACTOR,
            CHECK_ACTIVE_DIRECTORY_CONNECTION_INTERACTOR,
            VIEW_LDAP_CERTIFICATES_INTERACTOR,
            VIEW_AD_CERTIFICATES_INTERACTOR,
            CREATE_LDAP_CONFIG_INTERACTOR,
            UPDATE_LDAP_CONFIG_INTERACTOR,
            DELETE_LDAP_CONFIG_INTERACTOR,
            GRANT_LDAP_HIGHER_ORDER_INTERACTOR,
            GRANT_LDAP_LOWER_ORDER_INTERACTOR,
            ENABLE_LDAP_CONFIG_INTERACTOR,
            DISABLE_LDAP_CONFIG_INTERACTOR,
            ENABLE_AD_CONFIG_INTERACTOR,
            DISABLE_AD_CONFIG_INTERACTOR,
            UPDATE_LDAP_GROUP_MAPPING_INTERACTOR,
            UPDATE_AD_GROUP_MAPPING_INTERACTOR,

            CREATE_AD_CONFIG_INTERACTOR,
            UPDATE_AD_CONFIG_INTERACTOR,
            DELETE_AD_CONFIG_INTERACTOR,
            GRANT_AD_HIGHER_ORDER_INTERACTOR,
            GRANT_AD_LOWER_ORDER_INTERACTOR,
        });
        // The interceptor is looked up by bean name, so this must equal the name on
        // useCaseInterceptor.
        beanNameAutoProxyCreator.setInterceptorNames(new String[]{
            LDAP_USECASE_INTERCEPTOR
        });
        // Proxying happens when each named bean is created after this post-processor is
        // registered. A name in the list that no bean uses is never matched.
        return beanNameAutoProxyCreator;
    }

    /**
     * Create and update for both types take the account service settings as well as the setting
     * repository. The other lifecycle beans do not.
     */
    @Bean(name = CREATE_LDAP_CONFIG_INTERACTOR)
    public CreateLdapConfigInteractor createLdapConfigInteractor() {
        // Create and update, for LDAP and AD alike, receive the same lock instance.
        return new CreateLdapConfigInteractorImpl(ldapDirectoryServiceSettingRepository,
            accountServiceSettingRepository, dnsLookupLock());
    }

    @Bean(name = UPDATE_LDAP_CONFIG_INTERACTOR)
    public UpdateLdapConfigInteractor updateLdapConfigInteractor() {
        return new UpdateLdapConfigInteractorImpl(ldapDirectoryServiceSettingRepository,
            accountServiceSettingRepository, dnsLookupLock());
    }

    @Bean(name = ENABLE_LDAP_CONFIG_INTERACTOR)
    public EnableDirectoryConfigInteractor enableLdapConfigInteractor() {
        // Enable and disable, like grant, get no lock, so they do not coordinate with create and
        // update through dnsLookupLock.
        return new EnableDirectoryConfigInteractorImpl(ldapDirectoryServiceSettingRepository);
    }

    @Bean(name = DISABLE_LDAP_CONFIG_INTERACTOR)
    public DisableDirectoryConfigInteractor disableLdapConfigInteractor() {
        return new DisableDirectoryConfigInteractorImpl(ldapDirectoryServiceSettingRepository);
    }

    @Bean(name = ENABLE_AD_CONFIG_INTERACTOR)
    public EnableDirectoryConfigInteractor enableAdConfigInteractor() {
        return new EnableDirectoryConfigInteractorImpl(adDirectoryServiceSettingRepository);
    }

    @Bean(name = DISABLE_AD_CONFIG_INTERACTOR)
    public DisableDirectoryConfigInteractor disableAdConfigInteractor() {
        return new DisableDirectoryConfigInteractorImpl(adDirectoryServiceSettingRepository);
    }

    /**
     * The AD-specific create class and the AD repository must agree for this bean to act on AD
     * settings.
     */
    @Bean(name = CREATE_AD_CONFIG_INTERACTOR)
    public CreateAdConfigInteractor createAdConfigInteractor() {
        return new CreateAdConfigInteractorImpl(adDirectoryServiceSettingRepository,
            accountServiceSettingRepository, dnsLookupLock());
    }

    @Bean(name = UPDATE_AD_CONFIG_INTERACTOR)
    public UpdateAdConfigInteractor updateAdConfigInteractor() {
        return new UpdateAdConfigInteractorImpl(adDirectoryServiceSettingRepository,
            accountServiceSettingRepository, dnsLookupLock());
    }

    /**
     * The value attribute is an alias for name, so this bean is still registered under the
     * constant and matched by the proxy creator.
     */
    @Bean(value = DELETE_LDAP_CONFIG_INTERACTOR)
    public DeleteDirectoryServiceConfigInteractor deleteLdapConfigInteractor() {
        // Delete is the only interactor here told its directory type twice, by the repository and
        // by an LDAPType constant. The two must be changed together.
        return new DeleteDirectoryServiceConfigInteractorImpl(ldapDirectoryServiceSettingRepository,
            directoryServiceRoleMappingRepository,
            roleMappingManager,
            ILDAPConfig.LDAPType.LDAP
        );
    }

    /**
     * Receives the same role mapping repository and manager as the LDAP delete bean.
     */
    @Bean(value = DELETE_AD_CONFIG_INTERACTOR)
    public DeleteDirectoryServiceConfigInteractor deleteAdConfigInteractor() {
        return new DeleteDirectoryServiceConfigInteractorImpl(adDirectoryServiceSettingRepository,
            directoryServiceRoleMappingRepository,
            roleMappingManager,
            ILDAPConfig.LDAPType.AD
        );
    }
}
