/*
 * Spring configuration that wires firmware management. Repositories feed a compliance checker and
 * a result saver, which the check interactor combines with the plan resolver and the event bus. A
 * notification interactor combines users, a Mustache-based converter, a mail interactor and
 * notification settings, and three event handlers subscribe to the bus when created. Bean methods
 * call one another directly; in a proxied @Configuration class these calls return the shared
 * singleton rather than a new object.
 */
package com.velvera.ssm.server.fwmgt;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;
import com.velvera.ssm.repository.fwinfo.HostFwInfoRepository;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.repository.fwmgt.FwInventoryRepository;
import com.velvera.ssm.repository.fwmgt.FwNotificationSettingRepository;
import com.velvera.ssm.repository.fwmgt.FwRepoRepository;
import com.velvera.ssm.repository.fwmgt.impl.FwCompliancePlanRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwComplianceRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwInventoryRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwNotificationSettingRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwRepoRepositoryImpl;
import com.velvera.ssm.server.SSMServer;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.discovery.SSMWebInfoManager;
import com.velvera.ssm.server.fwmgt.domain.impl.FwPackageSearchServiceImpl;
import com.velvera.ssm.server.notification.BasicHttpClientProvider;
import com.velvera.ssm.server.notification.fwmgt.converter.NotificationResultConverter;
import com.velvera.ssm.server.notification.fwmgt.converter.impl.NotificationResultConverterByMustache;
import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationInteractor;
import com.velvera.ssm.server.notification.fwmgt.usecase.impl.CheckHostFwComplianceSuccessfullyEventHandlerImpl;
import com.velvera.ssm.server.notification.fwmgt.usecase.impl.SendFwCheckResultEventHandlerImpl;
import com.velvera.ssm.server.notification.fwmgt.usecase.impl.SendFwComplianceNotificationInteractorImpl;
import com.velvera.ssm.server.notification.fwmgt.usecase.impl.SendReminderEventHandlerImpl;
import com.velvera.ssm.specification.host.HostFwInfoSpecification;
import com.velvera.ssm.tool.sendmail.usecase.SendMailInteractor;
import com.velvera.ssm.tool.sendmail.usecase.SendMailInteractorImpl;
import com.velvera.ssm.tool.sendmail.usecase.SendMailProvider;
import com.velvera.ssm.usecase.fwmgt.FwComplianceResultSaver;
import com.velvera.ssm.usecase.fwmgt.PlanManagedHostResolver;
import com.velvera.ssm.usecase.fwmgt.checker.FwComplianceChecker;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwComplianceSuccessfullyEventHandler;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInteractor;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.SendFwCheckResultEventHandler;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.SendReminderEventHandler;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
@PropertySource(value = {"classpath:ssmserver.properties", "file:version.properties"}, ignoreResourceNotFound = true)
public class SSMServerFwMgtConfig {
    // Injected by bean name, so a bean called serverModelContextAdapterProvider must exist.
    @Resource(name = "serverModelContextAdapterProvider")
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    @Autowired
    private PlatformTransactionManager txManager;

    @Autowired
    private HostFwInfoRepository hostFwInfoRepo;

    @Resource(name = "eventBus")
    private EventBus eventBus;

    @Autowired
    private IUsersDao usersDao;

    @Autowired
    private SSMServer ssmServer;

    @Autowired
    private SSMHttpClientBuilder setupHttpClientBuilder;

    @Autowired
    private Environment env;

    // Shared with the reminder and check-result handlers.
    @Autowired
    private SSMWebInfoManager ssmWebInfoManager;

    @Bean
    public FwNotificationSettingRepository fwNotificationSettingRepository() {
        return new FwNotificationSettingRepositoryImpl();
    }

    @Bean
    public FwRepoRepository fwRepoRepository() {
        return new FwRepoRepositoryImpl();
    }

    @Bean
    public FwInventoryRepository fwInventoryRepository() {
        return new FwInventoryRepositoryImpl(hostFwInfoRepo, new HostFwInfoSpecification());
    }

    @Bean
    public FwComplianceRepository fwComplianceRepository() {
        return new FwComplianceRepositoryImpl();
    }

    @Bean
    public FwCompliancePlanRepository fwCompliancePlanRepository() {
        return new FwCompliancePlanRepositoryImpl();
    }

    @Bean
    public PlanManagedHostResolver planManagedHostResolver() {
        return new PlanManagedHostResolver(serverModelContextAdapterProvider);
    }

    @Bean
    public FwPackageSearchService getFwPackageSearchService() {
        return new FwPackageSearchServiceImpl(setupHttpClientBuilder);
    }

    @Bean
    public FwComplianceChecker fwComplianceChecker() {
        // Under @Configuration proxying, these calls hand the checker the same repository and
        // search singletons that other beans receive.
        return new FwComplianceChecker(fwInventoryRepository(), fwRepoRepository(), getFwPackageSearchService());
    }

    @Bean
    public FwComplianceResultSaver fwComplianceResultSaver() {
        return new FwComplianceResultSaver(fwComplianceRepository(), fwCompliancePlanRepository(), txManager);
    }

    @Bean
    public CheckFwComplianceJobQueue createJobQueue(){
        return new CheckFwComplianceJobQueue();
    }

    @Bean
    public CheckHostFwCompliancesInteractor checkHostFwCompliancesInteractor() {
        // Uses the same eventBus that the handlers below register on.
        return new CheckHostFwCompliancesInteractorImpl(fwCompliancePlanRepository(),
                planManagedHostResolver(),
                fwComplianceChecker(),
                fwComplianceResultSaver(),
                eventBus);
    }

    @Bean
    public SendMailInteractor sendMailInteractor() {
        return new SendMailInteractorImpl(new SendMailProvider());
    }

    @Bean
    public NotificationResultConverter notificationResultConverter() {
        // Falls back to "N/A" when neither property source defines version.
        String version = env.getProperty("version", "N/A");
        ServerExecutionContext exeContext = ssmServer.getServerContext();

        // The method reference binds exeContext now but calls getServerModelContextAdapter on each
        // use. ssmServer must therefore already return a non-null context here, or creation fails
        // with NullPointerException.
        return new NotificationResultConverterByMustache(version, exeContext::getServerModelContextAdapter);
    }

    @Bean
    public SendFwComplianceNotificationInteractor sendFwComplianceNotificationInteractor() {
        ServerExecutionContext exeContext = ssmServer.getServerContext();
        return new SendFwComplianceNotificationInteractorImpl(usersDao, notificationResultConverter(),
                exeContext::getServerModelContextAdapter, sendMailInteractor(), fwNotificationSettingRepository());
    }

    @Bean
    public CheckHostFwComplianceSuccessfullyEventHandler checkHostFwComplianceSuccessfullyEventHandler() {
        // Registered on the bus as it is created; as a singleton bean it registers once.
        CheckHostFwComplianceSuccessfullyEventHandler handler = new CheckHostFwComplianceSuccessfullyEventHandlerImpl(sendFwComplianceNotificationInteractor());
        eventBus.register(handler);
        return handler;
    }

    @Bean
    public SendReminderEventHandler sendReminderEventHandler(BasicHttpClientProvider basicHttpClientProvider) {
        SendReminderEventHandler handler = new SendReminderEventHandlerImpl(basicHttpClientProvider, ssmWebInfoManager);
        eventBus.register(handler);
        return handler;
    }

    @Bean
    public SendFwCheckResultEventHandler sendFwCheckResultEventHandler(BasicHttpClientProvider basicHttpClientProvider) {
        // Built and registered like the reminder handler, with the same HTTP client provider and
        // web info manager.
        SendFwCheckResultEventHandler handler = new SendFwCheckResultEventHandlerImpl(basicHttpClientProvider, ssmWebInfoManager);
        eventBus.register(handler);
        return handler;
    }
}
