/*
 * Spring Java configuration that builds the shared part of the web application context. It loads
 * XML bean files and a set of other configuration classes. It takes DAOs and repositories into
 * fields, then builds use-case interactors, certificate stores, syslog components and one task
 * manager from them. Because @Configuration classes are proxied by default, bean methods that call
 * other bean methods, such as taskManager() or bmcCmdProvider(), get the container's single
 * instance rather than a new one. Several interactors are wrapped by ProxyUtil with the action-log
 * UseCaseInterceptor. After injection, init optionally starts measurement, and cleanup releases
 * the Camel receiver when the context shuts down.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.DateTimeSupport;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.eventbus.impl.EventBusImpl;
import com.velvera.ssm.common.measure.MeasureTool;
import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.KeyStoresTrustManager;
import com.velvera.ssm.common.net.ssl.LDAPConnectionChecker;
import com.velvera.ssm.common.net.ssl.SMTPConnectionChecker;
import com.velvera.ssm.common.net.ssl.TrustedCertificateStore;
import com.velvera.ssm.common.net.ssl.TrustedCertificateStoreProxy;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.credential.CredentialRepository;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.persistent.po.HostSysinfoExDetail;
import com.velvera.ssm.dao.persistent.po.HostSysinfoSummary;
import com.velvera.ssm.dao.report.IHostAvailability;
import com.velvera.ssm.dao.report.IServiceAvailability;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.util.DBMeasurement;
import com.velvera.ssm.repository.HostLicensesRepository;
import com.velvera.ssm.repository.HostSysinfoExDetailRepository;
import com.velvera.ssm.repository.HostSysinfoRepository;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.repository.RepositoryManager;
import com.velvera.ssm.repository.RepositoryManagerImpl;
import com.velvera.ssm.repository.ServicesRepository;
import com.velvera.ssm.repository.SsmServicesRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.server.web.SpringEventHandler;
import com.velvera.ssm.server.web.admin.sum.usecase.IUpdateSUMInteractor;
import com.velvera.ssm.server.web.admin.sum.usecase.UpdateSUMInteractorImpl;
import com.velvera.ssm.server.web.auth.ITemporaryCredentialMgr;
import com.velvera.ssm.server.web.auth.NamePasswordPair;
import com.velvera.ssm.server.web.auth.NamePasswordTemporaryCredentialMgr;
import com.velvera.ssm.server.web.cert.KeyStoreMigrationProcessor;
import com.velvera.ssm.server.web.cert.LocalCertificateStore;
import com.velvera.ssm.server.web.resolver.TargetResourceResolverFactory;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.specification.host.HostSpecification;
import com.velvera.ssm.specification.host.HostWithGroupSubquerySpecification;
import com.velvera.ssm.specification.host.SearchHostsSpecification;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.TaskManagerImpl;
import com.velvera.ssm.tool.sendmail.usecase.SendMailInteractor;
import com.velvera.ssm.tool.sendmail.usecase.SendMailInteractorImpl;
import com.velvera.ssm.tool.sendmail.usecase.SendMailProvider;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;
import com.velvera.ssm.tool.syslogreceiver.ISyslogProcessor;
import com.velvera.ssm.tool.syslogreceiver.ISyslogReceiver;
import com.velvera.ssm.tool.syslogreceiver.impl.CamelProcessor;
import com.velvera.ssm.tool.syslogreceiver.impl.CamelReceiver;
import com.velvera.ssm.tool.syslogreceiver.impl.DumpLogListener;
import com.velvera.ssm.usecase.actionlog.ActionClientIpProvider;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.impl.IsPassiveCheckSupportedInteractorImpl;
import com.velvera.ssm.usecase.buildenclosure.BuildEnclosureInteractor;
import com.velvera.ssm.usecase.buildenclosure.impl.BuildEnclosureInteractorImpl;
import com.velvera.ssm.usecase.checknow.CheckNowInteractor;
import com.velvera.ssm.usecase.checknow.CheckNowInteractorImpl;
import com.velvera.ssm.usecase.cmm.GetBladesInteractorImpl;
import com.velvera.ssm.usecase.cmm.SetBladeUIDInteractorImpl;
import com.velvera.ssm.usecase.cmm.getblades.GetBladesInteractor;
import com.velvera.ssm.usecase.cmm.setblades.SetBladeUIDInteractor;
import com.velvera.ssm.usecase.componentservices.ComponentServicesUseCaseConfig;
import com.velvera.ssm.usecase.editbmcsetting.CreateEditBmcSettingTaskInteractor;
import com.velvera.ssm.usecase.editbmcsetting.impl.CreateEditBmcSettingTaskInteractorImpl;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.usecase.host.gethost.impl.SearchHostsInteractorImpl;
import com.velvera.ssm.usecase.host.gethostssearch.GetHostsSearchInteractor;
import com.velvera.ssm.usecase.host.gethostssearch.impl.GetHostsSearchInteractorImpl;
import com.velvera.ssm.usecase.host.getlicensesearch.GetLicenseSearchInteractor;
import com.velvera.ssm.usecase.host.getlicensesearch.impl.GetLicenseSearchInteractorImpl;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;
import com.velvera.ssm.usecase.hostdiscoverypostaction.impl.CreateCMMHostGroupAction;
import com.velvera.ssm.usecase.report.host.IHostAvailabilityInteractor;
import com.velvera.ssm.usecase.report.host.impl.GetHostAvailabilityInteractorImpl;
import com.velvera.ssm.usecase.report.service.IServiceAvailabilityInteractor;
import com.velvera.ssm.usecase.report.service.impl.GetServiceAvailabilityInteractorImpl;
import com.velvera.ssm.usecase.service.getProperties.GetServicePropertiesInteractor;
import com.velvera.ssm.usecase.service.getProperties.Impl.GetServicePropertiesInteractorImpl;
import com.velvera.ssm.usecase.service.getService.GetServiceInteractor;
import com.velvera.ssm.usecase.service.getService.Impl.GetServiceInteractorImpl;
import com.velvera.ssm.usecase.service.getservicessearch.GetServicesSearchInteractor;
import com.velvera.ssm.usecase.service.getservicessearch.impl.GetServicesSearchInteractorImpl;
import com.velvera.ssm.usecase.sessionmanagement.Authenticator;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInteractor;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInteractorImpl;
import com.velvera.ssm.usecase.syncsubscription.SyncPassiveCheckSubscriptionInteractor;
import com.velvera.ssm.usecase.syncsubscription.impl.SyncPassiveCheckSubscriptionInteractorImpl;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractor;
import com.velvera.ssm.usecase.systemInfo.impl.GetComputerDetailInteractorImpl;
import com.velvera.ssm.usecase.systemlockdown.ConfigSystemLockdownInteractor;
import com.velvera.ssm.usecase.systemlockdown.impl.ConfigSystemLockdownInteractorImpl;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskInteractor;
import com.velvera.ssm.usecase.task.deletetask.impl.DeleteTaskInteractorImpl;
import com.velvera.ssm.usecase.task.getstatus.GetTaskStatusListInteractor;
import com.velvera.ssm.usecase.task.getstatus.GetTaskStatusListInteractorImpl;
import com.velvera.ssm.usecase.task.gettask.GetAsyncTasksInteractor;
import com.velvera.ssm.usecase.task.gettask.GetAsyncTasksInteractorImpl;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsInteractor;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.ConnectionProtocolHandler;
import com.velvera.ssm.web.EncodeDBPwdHandler;
import com.velvera.ssm.web.SSMSslContextFactory;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.SSMWebStart;
import com.velvera.ssm.web.commands.ipmi.ChangeBMCPasswordDao;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.ldap.dao.LdapRoleMapping;
import com.velvera.ssm.web.util.ProxyUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.core.env.Environment;

/**
 * Entries with the plain classpath: prefix must exist, or context startup fails. Entries with
 * classpath*: may match zero or more files, so the testing and wildcard spring-config files are
 * loaded only where they are present on the classpath.
 */
@Configuration
@ImportResource({
    "classpath:datasource.xml",
    "classpath*:datasource_testing.xml",
    "classpath:ssm_dao.xml",
    "classpath:ssm_model.xml",
    "classpath:ssm_jpa.xml",
    "classpath*:spring-config*.xml",
    "classpath*:test-spring-config*.xml"
})
@Import({
    // Each imported configuration class adds its beans to this same context. Parameters resolved
    // by type or qualifier below, such as CurrentCredentialProvider or CreateTaskUseCaseContext,
    // can come from these classes or from the XML files.
    SSMWebCamelConfig.class,
    HostCommandUtilityConfig.class,
    HostCommandUseCaseConfig.class,
    ClearSELEventHandlerConfig.class,
    TaskStatusEventHandlerConfig.class,
    AMTWithPPRTaskStatusEventHandlerConfig.class,
    SyncServerPassiveCheckSubscriptionHandlerConfig.class,
    ComponentServicesUseCaseConfig.class,
    LDAPUseCaseConfig.class,
    ResetBmcUseCaseConfig.class,
    PowerUseCaseConfig.class,
    ExternalEventConfig.class,
    ScheduledTaskSettingConfig.class,
    FwMgtSpringConfig.class,
    UserUseCaseConfig.class,
    UserUseCaseInterceptorConfig.class,
    AuthenticationConfig.class,
    ActionLogConfig.class,
    ExportMelUseCaseConfig.class,
    PerformAMTWithPPRUseCaseConfig.class,
    ReminderUseCaseConfig.class,
    SSMHttpClientConfig.class,
    HostDiscorveryConfig.class,
    ModelListenerSpringConfig.class,
    ChangeLocalCertificateConfig.class,
    DirectoryServiceConfig.class,
    AccountServiceConfig.class,
    DirectoryServiceAuthenticationConfig.class,
    EditDmiInfoUseCaseConfig.class,
    ChangeBmcPasswordUseCaseConfig.class,
    ChassisUseCaseConfig.class,
    CredentialSessionConfig.class,
    TaskHistoryConfig.class
    })
@PropertySource(value = { "classpath:ssmweb.properties" }, ignoreResourceNotFound = true)
public class SharedSpringConfig {
    // Bean name of the action-log UseCaseInterceptor defined at the end of this class. Every
    // @Qualifier on an interceptor parameter uses this constant, so renaming the value keeps them
    // consistent, while a literal typed elsewhere would not.
    public static final String USEASE_INTERCEPROT_FOR_ACTION_LOG = "usecaseInterceptorForActionLog";

    // Source of the taskManager.* and cert.* settings. It includes ssmweb.properties through
    // @PropertySource, which uses ignoreResourceNotFound, so a missing file leaves only the
    // hard-coded defaults in effect.
    @Autowired
    Environment env;

    @Autowired @Qualifier( "dataSource" )
    private DataSource datasource;

    // Optional injection: if no bean named hostAvailabilityDao exists, this stays null and is
    // passed as null into the host availability interactor.
    @Autowired(required=false) @Qualifier("hostAvailabilityDao")
    private IHostAvailability hostAvaiDao;

    // Optional and matched by type. It is shared by both availability interactors, which receive
    // null when no IHostDao bean exists.
    @Autowired(required=false)
    private IHostDao hostDao;

    @Autowired(required=false) @Qualifier("hostgroupConfig")
    private IHostGroupConfigDao hostGroupConfigDao;

    @Autowired(required=false)
    private IServiceDao serviceDao;

    @Autowired(required=false) @Qualifier("serviceAvailabilityDao")
    private IServiceAvailability serviceAvaiDao;

    // Used by the blade interactors and the host search interactor, so all of them read hosts
    // through the same repository.
    @Autowired
    private HostsRepository hostRepository;
    @Autowired
    private HostSysinfoRepository hostSysinfoRepository;
    @Autowired
    private HostSysinfoExDetailRepository hostSysinfoExDetailRepository;
    // Matched by the name systemInfo and required, so the context fails to start when that bean is
    // absent.
    @Autowired
    @Qualifier("systemInfo")
    protected ISystemInfo systemInfoDao;

    // Optional: when no bean named instance exists, checkNowInteractor and
    // syncSubscriptionInterator are built with a null instance DAO.
    @Autowired (required = false)
    @Qualifier("instance")
    private IInstanceDao instanceDao;

    @Autowired
    private IChangeLogDao changeLogDao;

    @Autowired
    private IServerHistoryDao serverHistoryDao;

    @Autowired
    @Qualifier("monitorInfo")
    protected IMonitorInfo monitorInfo;

    @Autowired
    @Qualifier("hostGroupDao")
    protected IHostGroupDao hostGroupDao;

    // Not injected. It is filled on the first call to credentialRepository() and kept so that
    // later calls return the same object.
    private CredentialRepository credentialRepository;
    // Cache for the instance built in taskManager(). It is not injected, so it stays null until
    // that method first runs.
    private ITaskManager taskManager;

    @Autowired
    private SsmServicesRepository ssmServicesRepository;

    @Autowired
    private ServicesRepository servicesRepository;

    @Autowired
    private HostLicensesRepository hostLicensesRepository;

    @Autowired
    private ILicenseDao licenseDao;

    // Injected by bean name rather than by type, so a bean with another name but the same type
    // will not be picked up.
    @Resource(name = "serverModelContextAdapterProvider")
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    // Single task manager shared by the task interactors below. They all read and delete tasks
    // from the same instance.
    @Bean(name = "taskManager")
    public ITaskManager taskManager() {
        // When the method body runs again, this check returns the first instance, so the pool and
        // retention are configured only once.
        if (taskManager!= null) {
            return taskManager;
        }

        taskManager = new TaskManagerImpl();

        // Pool size comes from taskManager.poolSize and defaults to 50 when the property is
        // absent. The casts are needed because the field is typed as the interface.
        int poolSize = env.getProperty("taskManager.poolSize", Integer.class, 50);
        ((TaskManagerImpl) taskManager).setPoolSize(poolSize);
        ((TaskManagerImpl) taskManager).setDaemon(true);
        // Retention comes from taskManager.retentionTimeSec and defaults to 604800 seconds, which
        // is 60 × 60 × 24 × 7, or seven days.
        int validitySec = env.getProperty("taskManager.retentionTimeSec", Integer.class, 604800);
        ((TaskManagerImpl) taskManager).setValiditySec(validitySec);

        return taskManager;
    }

    // Registered as a bean, so Spring delivers ApplicationContextEvent instances, such as refresh
    // and close of this context, to the handler.
    @Bean
    public ApplicationListener<ApplicationContextEvent> eventHandler(){
        SpringEventHandler init = new SpringEventHandler();
        return init;
    }


    @Bean
    public ConnectionProtocolHandler connectionProtocolHandler(){
        return new ConnectionProtocolHandler();
    }

    // Returns the process-wide receiver from getInstance rather than a new object. cleanup
    // releases it when this context is destroyed.
    @Bean
    public ISyslogReceiver getCamelReceiver() {
        return CamelReceiver.getInstance();
    }

    // Like the receiver, the processor is the shared instance returned by getInstance.
    @Bean
    public ISyslogProcessor getCamelProcessor() {
        return CamelProcessor.getInstance();
    }

    @Bean
    public ISyslogListener dumpLogListener() {
        return  new DumpLogListener();
    }

    @Bean
    public ISSMWebManger webManager() {
        return new SSMWebStart.WebManager();
    }

    // Exposes the configuration already held by SSMWebStart instead of building a new one.
    // Consumers such as localCertificateStore receive the object that SSMWebStart.get() returns
    // when this bean is created.
    @Bean
    public SSMWebConfig ssmwebConfig() {
        return SSMWebStart.get().getWebConfig();
    }


    @Bean
    public BMCCommandProvider bmcCmdProvider() {
        return BMCCommandProvider.get();
    }

    @Bean
    public ChangeBMCPasswordDao ipmiBMCPasswordDao() {
        return new ChangeBMCPasswordDao();
    }

    @Bean
    public EncodeDBPwdHandler getEncodeDBPwdHandler() {
        return new EncodeDBPwdHandler();
    }

    // The password defaults to SSMConsts.KEYSTORE_PASSWD and the path defaults to
    // certificate/<TRUST_CERT_FILENAME>. A relative path is resolved against the working directory
    // when the file is opened. The same two lookups are repeated in four bean methods, so a
    // changed default must be changed in each of them to keep all stores on the same file.
    @Bean(name = "trustManager")
    public KeyStoresTrustManager trustManager() {
        String pass = env.getProperty("cert.password", SSMConsts.KEYSTORE_PASSWD);
        // Look ssmweb.properties file for value
        String certPath = env.getProperty("cert.path",
                Paths.get("certificate", SSMConsts.TRUST_CERT_FILENAME).toString());
        Path path = Paths.get(certPath);
        return KeyStoresTrustManager.create(pass, path);
    }


    // The SSMWebConfig parameter is resolved by Spring, which in this class means the ssmwebConfig
    // bean. The SSL context factory is the shared one from SSMSslContextFactory.get().
    @Bean(name = "localCertificateStore")
    public CertificateStore localCertificateStore(SSMWebConfig ssmWebConfig ) {
        return new LocalCertificateStore(ssmWebConfig, SSMSslContextFactory.get());
    }
    @Bean(name = "trustedCertificateStore")
    public CertificateStore trustedCertificateStore(){
        String pass = env.getProperty("cert.password", SSMConsts.KEYSTORE_PASSWD);
        // Look ssmweb.properties file for value
        String certPath = env.getProperty("cert.path",
                Paths.get("certificate", SSMConsts.TRUST_CERT_FILENAME).toString());
        Path path = Paths.get(certPath);
        return new TrustedCertificateStore(path,pass);
    }

    // The call to trustedCertificateStore() goes through the configuration proxy, so the proxy
    // wraps the same singleton that the trustedCertificateStore bean exposes, not a second store.
    @Bean(name="trustedCertificateStoreProxy")
    public CertificateStore trustedCertificateStoreProxy() {
        return new TrustedCertificateStoreProxy(trustedCertificateStore());
    }

    // Builds another TrustedCertificateStore over the same path and password, exposed as an
    // SMTPConnectionChecker. It is a separate instance from the trustedCertificateStore bean.
    @Bean(name = "smtpConnectionChecker")
    public SMTPConnectionChecker smtpConnectionChecker() {
        String pass = env.getProperty("cert.password", SSMConsts.KEYSTORE_PASSWD);
        // Look ssmweb.properties file for value
        String certPath = env.getProperty("cert.path",
                Paths.get("certificate", SSMConsts.TRUST_CERT_FILENAME).toString());
        Path path = Paths.get(certPath);
        return new TrustedCertificateStore(path, pass);
    }

    // Same construction as smtpConnectionChecker, but as a separate instance exposed through the
    // LDAPConnectionChecker type.
    @Bean(name = "ldapConnectionChecker")
    public LDAPConnectionChecker ldapConnectionChecker() {
        String pass = env.getProperty("cert.password", SSMConsts.KEYSTORE_PASSWD);
        // Look ssmweb.properties file for value
        String certPath = env.getProperty("cert.path",
                Paths.get("certificate", SSMConsts.TRUST_CERT_FILENAME).toString());
        Path path = Paths.get(certPath);
        return new TrustedCertificateStore(path, pass);
    }

    @Bean(name = "roleMapping")
    public IRoleMappingManager roleMapping() {
        return new LdapRoleMapping();
    }


    // Runs once after all fields are injected. Nothing happens unless the measureTool feature is
    // enabled. The interval defaults to 60 when measureTool.interval is not set.
    @PostConstruct
    private void init() {
        if (Features.isEnabled("measureTool")) {
            int interval = Features.intValue("measureTool.interval", 60);
            // The database measurement is registered and enabled before start() is called, so it
            // takes part from the first measuring interval.
            MeasureTool.get()
                .addMeasure(DBMeasurement.getInstance().enable());

            MeasureTool
                .setInterval(interval)
                .setTags(Features.value("measureTool.tags", ""))
                .start();
        }
    }

    // Runs when the context is destroyed and releases the shared receiver obtained in
    // getCamelReceiver.
    @PreDestroy
    private void cleanup() {
        CamelReceiver.releaseInstance();
    }


    // Exposes the process-wide instance from RepositoryManagerImpl.get() as a bean.
    @Bean(name = "repositoryManager")
    public RepositoryManager repositoryManager() {
        return RepositoryManagerImpl.get();
    }

    // Pairs the summary repository with the group-subquery specification. Two beans have the type
    // SearchHostsInteractor<HostSysinfoSummary>, so injection points must select one of them by
    // its bean name.
    @Bean(name = "searchHostSysinfoInteractor")
    public SearchHostsInteractor<HostSysinfoSummary> searchHostSysinfoInteractor() {
        return new SearchHostsInteractorImpl<>(
                hostSysinfoRepository,
                (ISpecification<HostSysinfoSummary>) new HostWithGroupSubquerySpecification());
    }

    // The only search interactor over the extended-detail repository, paired with the plain host
    // specification.
    @Bean(name = "searchHostSysinfoExDetailInteractor")
    public SearchHostsInteractor<HostSysinfoExDetail> searchHostSysinfoExDetailInteractor() {
        return new SearchHostsInteractorImpl<>(
                hostSysinfoExDetailRepository,
        (ISpecification<HostSysinfoExDetail>) new HostSpecification());
    }

    // Second summary search, over the same repository as searchHostSysinfoInteractor but with
    // SearchHostsSpecification. Select it by this bean name.
    @Bean(name = "searchSimpleHostSysinfoSpecInteractor")
    public SearchHostsInteractor<HostSysinfoSummary> searchSimpleHostSysinfoSpecInteractor() {
        return new SearchHostsInteractorImpl<>(
                hostSysinfoRepository,
        (ISpecification<HostSysinfoSummary>) new SearchHostsSpecification());
    }

    @Bean
    public IUpdateSUMInteractor getUpdateSUMInteractor() {
        return new UpdateSUMInteractorImpl();
    }

    // The bean is the object built by ProxyUtil around the implementation, so calls pass through
    // the action-log interceptor. Injection points should use the ConfigSystemLockdownInteractor
    // interface, not the implementation class.
    @Bean
    public ConfigSystemLockdownInteractor configSystemLockdownInteractor(@Qualifier(USEASE_INTERCEPROT_FOR_ACTION_LOG) UseCaseInterceptor useCaseInterceptor) {
        ConfigSystemLockdownInteractor interactor = new ConfigSystemLockdownInteractorImpl(bmcCmdProvider());
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, ConfigSystemLockdownInteractor.class);
    }

    // Not wrapped by the interceptor, so calls to this interactor are not routed through the
    // action log.
    @Bean(name= "isPassiveCheckSupportedInteractor")
    public IsPassiveCheckSupportedInteractor isPassiveCheckSupportedInteractor() {
        return new IsPassiveCheckSupportedInteractorImpl(bmcCmdProvider());
    }

    @Bean(name="namePasswordTemporaryCredentialMgr")
    public ITemporaryCredentialMgr<NamePasswordPair, Date> caeateTemporaryCredentialMgr() {
        return new NamePasswordTemporaryCredentialMgr();
    }

    // Both DAOs are optional fields, so either one can be null here when its bean is missing.
    @Bean
    public IHostAvailabilityInteractor getHostAvailabilityInteractor() {
        return new GetHostAvailabilityInteractorImpl(hostAvaiDao, hostDao );
    }

    @Bean
    public IServiceAvailabilityInteractor getServiceAvailabilityInteractor(){
        return new GetServiceAvailabilityInteractorImpl(serviceDao, serviceAvaiDao, hostDao);
    }

    // Uses the same three DAOs as syncSubscriptionInterator. Only instanceDao is optional among
    // them.
    @Bean (name = "checkNowInteractor")
    public CheckNowInteractor checkNowInteractor() {
        return new CheckNowInteractorImpl(instanceDao, changeLogDao, serverHistoryDao);
    }

    @Bean(name = "syncSubscriptionInterator")
    public SyncPassiveCheckSubscriptionInteractor syncSubscriptionInterator() {
        return new SyncPassiveCheckSubscriptionInteractorImpl(instanceDao, changeLogDao, serverHistoryDao);
    }

    // Exposed under the name eventBus. Each injection point gets this one EventBusImpl, so events
    // posted by one consumer are on the same bus as those posted by the others.
    @Bean(name = "eventBus")
    public EventBus domainEventBus() {
        return new EventBusImpl();
    }

    // Gets the shared task manager through the proxied taskManager() call, so it lists the same
    // tasks that the other task interactors work on.
    @Bean
    public GetAsyncTasksInteractor getAsyncTasksInteractor() {
        return new GetAsyncTasksInteractorImpl(taskManager());
    }

    @Bean
    public GetTaskStatusListInteractor getTaskStatusListInteractor() {
        // Each bean creation makes its own DateTimeSupport. The task manager passed with it is the
        // shared one.
        DateTimeSupport dateTimeSupport = new DateTimeSupport();
        return new GetTaskStatusListInteractorImpl(taskManager(), dateTimeSupport);
    }

    @Bean
    public PackTaskArtifactsInteractor getPackTaskArtifactsInteractor() {
        return new PackTaskArtifactsInteractorImpl(taskManager());
    }

    @Bean
    public GetComputerDetailInteractor getComputerDetailInteractor() {
        return new GetComputerDetailInteractorImpl(systemInfoDao);
    }

    // The plain blade query is not proxied, while setBladeUIDInteractor below, which changes blade
    // state, is wrapped for action logging.
    @Bean
    public GetBladesInteractor getBladesInteractor() {
        return new GetBladesInteractorImpl(hostRepository, bmcCmdProvider());
    }

    @Bean
    public SetBladeUIDInteractor setBladeUIDInteractor(@Qualifier(USEASE_INTERCEPROT_FOR_ACTION_LOG) UseCaseInterceptor useCaseInterceptor) {
        SetBladeUIDInteractor interactor = new SetBladeUIDInteractorImpl(hostRepository, bmcCmdProvider());
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, SetBladeUIDInteractor.class);
    }

    @Bean
    public SendMailInteractor getSendMailInteractor(){
        return new SendMailInteractorImpl(new SendMailProvider());
    }

    // Lazily creates the repository and keeps it in the field. Because of that, authenticator()
    // and any other caller get the same instance even when the method runs more than once.
    @Bean
    public ICredentialRepository credentialRepository() {
        if(credentialRepository == null) {
            credentialRepository = new CredentialRepository();
        }
        return (ICredentialRepository) credentialRepository;
    }

    @Bean
    public Authenticator authenticator() {
        // Built on credentialRepository(), so authentication reads the same repository that the
        // credentialRepository bean exposes.
        return new Authenticator(credentialRepository());
    }

    @Bean
    public BuildEnclosureInteractor buildEnclosureInteractor() {
        return new BuildEnclosureInteractorImpl(hostGroupConfigDao, bmcCmdProvider(), monitorInfo, hostGroupDao);
    }

    // this.buildEnclosureInteractor() is still routed through the configuration proxy, so the
    // post-discovery action uses the buildEnclosureInteractor bean.
    @Bean
    public HostDiscoveryPostAction hostDiscoveryPostAction() {
        return new CreateCMMHostGroupAction(this.buildEnclosureInteractor());
    }

    @Bean
    public BladeNodesResolver bladeNodesResolver() {
        return new BladeNodesResolver(bmcCmdProvider());
    }

    // The next five search and query interactors each wrap one injected repository and are not
    // proxied.
    @Bean
    public GetServicePropertiesInteractor getServicePropertiesInteractor() {
        return new GetServicePropertiesInteractorImpl(ssmServicesRepository);
    }

    @Bean
    public GetServiceInteractor getServiceInteractor() {
        return new GetServiceInteractorImpl(servicesRepository);
    }

    @Bean
    public GetHostsSearchInteractor getHostsSearchInteractor() {
        return new GetHostsSearchInteractorImpl(hostRepository);
    }

    @Bean
    public GetServicesSearchInteractor getServicesSearchInteractor() {
        return new GetServicesSearchInteractorImpl(servicesRepository);
    }

    @Bean
    public GetLicenseSearchInteractor getLicenseSearchInteractor() {
        return new GetLicenseSearchInteractorImpl(hostLicensesRepository);
    }

    // Deletes tasks from the shared task manager, so a deleted task also disappears from
    // getAsyncTasksInteractor results.
    @Bean
    public DeleteTaskInteractor deleteTaskInteractor() {
        return new DeleteTaskInteractorImpl(taskManager());
    }
    // Built from the license DAO and the model-context provider injected by name, then wrapped so
    // that each call is recorded through the action-log interceptor.
    @Bean
    public SyncNPKInteractor getSyncNPKInteractor(@Qualifier(USEASE_INTERCEPROT_FOR_ACTION_LOG) UseCaseInterceptor useCaseInterceptor) {
        SyncNPKInteractorImpl interactor = new SyncNPKInteractorImpl(licenseDao,serverModelContextAdapterProvider);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, SyncNPKInteractor.class);
    }

    // CreateTaskUseCaseContext is resolved by type from the context. The implementation receives
    // only that context, and the returned proxy adds action logging.
    @Bean
    public CreateEditBmcSettingTaskInteractor createEditBmcSettingTaskInteractor(
            @Qualifier(USEASE_INTERCEPROT_FOR_ACTION_LOG) UseCaseInterceptor useCaseInterceptor, CreateTaskUseCaseContext useCaseContext) {
        CreateEditBmcSettingTaskInteractor interactor = new CreateEditBmcSettingTaskInteractorImpl(useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateEditBmcSettingTaskInteractor.class);
    }

    // One ReentrantLock for the whole context. Every bean that injects this Lock shares it, so
    // they serialize against each other, and a thread that already holds it can lock it again.
    @Bean
    public Lock discoveryJobLock() {
        return new ReentrantLock();
    }

    @Bean
    public KeyStoreMigrationProcessor keyStoreMigrationProcessor() {
        return new KeyStoreMigrationProcessor();
    }

    // The interceptor that the action-logging proxies above receive. Its collaborators are
    // resolved by type from the context, and it gets its own UseCaseInputLoggerImpl, created once
    // because the bean is a singleton.
    @Bean(name=USEASE_INTERCEPROT_FOR_ACTION_LOG)
    public UseCaseInterceptor useCaseInterceptor(
            CurrentCredentialProvider currentCredentialProvider,
            TargetResourceResolverFactory targetResourceResolverFactory,
            SaveActionLogInteractor saveActionLogInteractor,
            ActionClientIpProvider actionRemoteAddressProvider) {
            return new UseCaseInterceptor(
                    currentCredentialProvider,
                    new UseCaseInputLoggerImpl(),
                    targetResourceResolverFactory,
                    saveActionLogInteractor,
                    actionRemoteAddressProvider);
    }
}
