/*
 * Builds the firmware-management beans for the Spring context: repositories, use-case interactors,
 * task implementor factories, two firmware gateways, event handlers and two locks. Each bean gets
 * its collaborators in one of three ways: from autowired fields, from calls to other bean methods
 * in this class (which the configuration proxy turns into the shared singleton), or from method
 * parameters that Spring resolves from the context. Seven handler beans register themselves on the
 * shared event bus inside their own bean methods, so they only receive events once the context has
 * created them. The compliance-plan schedule handler is forced to be created, and so registered,
 * before the update-successfully handler. The plan-update interactor and the update-successfully
 * handler are wired to one shared lock.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultCanceledEventHandler;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultDoneEventHandler;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultStartedEventHandler;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.fwinfo.HostFwInfoRepository;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanViewPoRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceViewRepository;
import com.velvera.ssm.repository.fwmgt.FwInventoryRepository;
import com.velvera.ssm.repository.fwmgt.FwNotificationSettingRepository;
import com.velvera.ssm.repository.fwmgt.FwRepoRepository;
import com.velvera.ssm.repository.fwmgt.FwUpdateStateRepository;
import com.velvera.ssm.repository.fwmgt.PackDescViewRepository;
import com.velvera.ssm.repository.fwmgt.impl.FwCompliancePlanRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwComplianceRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwInventoryRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwNotificationSettingRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwRepoRepositoryImpl;
import com.velvera.ssm.repository.fwmgt.impl.FwUpdateStateRepositoryImpl;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.server.web.rest.fwmgt.ReleaseNoteFinder;
import com.velvera.ssm.server.web.rest.fwmgt.ReleaseNoteHttpClientFinder;
import com.velvera.ssm.specification.host.HostFwInfoSpecification;
import com.velvera.ssm.specification.host.HostSpecification;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.factory.CheckFwComplianceImplementorFactory;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.factory.UpdateFwByComplianceResultImplementorFactory;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.fwmgt.DeleteFwCompliancePlanSuccessfullyHandler;
import com.velvera.ssm.usecase.fwmgt.ManagedHostGroupResolver;
import com.velvera.ssm.usecase.fwmgt.PlanManagedHostResolver;
import com.velvera.ssm.usecase.fwmgt.UpdateFwCompliancePlanSuccessfullyHandler;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.CreateCheckFwComplianceTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.checkfwcompliance.impl.CreateCheckFwComplianceTaskInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.compliance.GetFwComplianceInteractor;
import com.velvera.ssm.usecase.fwmgt.compliance.GetFwComplianceInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.compliance.GetReleaseNoteInteractor;
import com.velvera.ssm.usecase.fwmgt.compliance.impl.GetReleaseNoteInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.impl.CreateFwCompliancePlanInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.impl.DeleteFwCompliancePlanInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileInteractor;
import com.velvera.ssm.usecase.fwmgt.downloadfw.impl.DownloadFwFileInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractor;
import com.velvera.ssm.usecase.fwmgt.getcompliance.impl.GetHostCompliancesByPlanInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansInteractor;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.impl.GetFwCompliancePlansInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.UpdateFwNotificationSettingInteractor;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.impl.UpdateFwNotificationSettingEventHandler;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.impl.UpdateFwNotificationSettingInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.scheduledtasksetting.impl.UpdateFwCompliancePlanScheduleHandler;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.impl.UpdateFwCompliancePlanInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.updatefw.CreateUpdateFwByComplianceResultTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefw.CreateUpdateFwTaskInteractorFactory;
import com.velvera.ssm.usecase.fwmgt.updatefw.FirmwareUpdater;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.FwRepositoryGateway;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.impl.FwRepositoryHttpClientImpl;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.impl.FwRepositoryLocalCacheImpl;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.impl.GatewayConstantProvider;
import com.velvera.ssm.usecase.fwmgt.updatefw.impl.CreateUpdateFwByComplianceResultTaskInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.UpdateDefaultFwRepoRepositoryInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefwrepo.impl.UpdateDefaultFwRepoRepositoryInteractorImpl;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInteractor;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Spring wiring for firmware management: repositories, use-case interactors, event handlers and
 * the locks they share. Most handler beans also register themselves with the event bus when they
 * are created.
 */
@Configuration
public class FwMgtSpringConfig {
    private static final String GET_FW_COMPLIANCE_INTERACTOR = "getFwComplianceInteractor";
    private static final String GET_HOST_COMPLIANCES_BY_PLAN_INTERACTOR = "getHostCompliancesByPlanInteractor";
    private static final String GET_FW_COMPLIANCE_PLANS_INTERACTOR = "getFwCompliancePlansInteractor";
    private static final String CREATE_FW_COMPLIANCE_PLAN_INTERACTOR = "createFwCompliancePlanInteractor";
    private static final String UPDATE_FW_NOTIFICATION_SETTING_INTERACTOR =
            "updateFwNotificationSettingInteractor";
    private static final String CHECK_FW_COMPLIANCE_INTERACTOR = "checkFwComplianceInteractor";
    private static final String UPDATE_FW_COMPLIANCE_PLAN_INTERACTOR = "updateFwCompliancePlanInteractor";
    private static final String DELETE_FW_COMPLIANCE_PLAN_INTERACTOR = "deleteFwCompliancePlanInteractor";
    private static final String UPDATE_FW_BY_COMPLIANCE_RESULT_STARTED_EVENT_HANDLER =
            "updateFwByComplianceResultStartedEventHandler";
    private static final String UPDATE_FW_BY_COMPLIANCE_RESULT_DONE_EVENT_HANDLER =
            "updateFwByComplianceResultDoneEventHandler";
    private static final String UPDATE_FW_BY_COMPLIANCE_RESULT_CANCELED_EVENT_HANDLER =
            "updateFwByComplianceResultCanceledEventHandler";

    private static final String FW_REPOSITORY_LOCAL_CACHE_IMPL = "fwRepositoryLocalCacheImpl";
    private static final String FW_REPOSITORY_HTTP_CLIENT_IMPL = "fwRepositoryHttpClientImpl";
    private static final String UPDATE_FW_COMPLIANCE_PLAN_SCHEDULE_HANDLER =
            "updateFwCompliancePlanScheduleHandler";
    private static final String UPDATE_FW_COMPLIANCE_PLAN_SUCCESSFULLY_HANDLER =
            "updateFwCompliancePlanSuccessfullyHandler";


    /**
     * Read only by fwInventoryRepository.
     */
    @Autowired
    private HostFwInfoRepository hostFwInfoRepo;
    /**
     * Read only by updateFwNotificationSettingInteractor.
     */
    @Autowired
    private FwNotificationSettingRepository fwNotificationSettingRepository;

    /**
     * Passed to the plan and notification interactors, and used by every handler bean here to
     * register itself.
     */
    @Autowired
    private EventBus eventBus;

    /**
     * Read by the notification-setting event handler and the check-compliance interactor.
     */
    @Autowired
    private IChangeLogDao changeLogDao;

    /**
     * Read by the same two beans as the change log DAO: the notification-setting event handler and
     * the check-compliance interactor.
     */
    @Autowired
    @Resource(name = "instance")
    private IInstanceDao instanceDao;

    /**
     * Read only by checkFwComplianceInteractor, which also gets the server history DAO below.
     */
    @Autowired
    private ITaskManager taskManager;

    @Autowired
    private IServerHistoryDao serverHistoryDao;

    /**
     * Shared by the create and update plan interactors and by both host resolver beans.
     */
    @Autowired
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    /**
     * Read only by checkFwComplianceInteractor.
     */
    @Autowired
    private FwCompliancePlanViewPoRepository fwCompliancePlanViewPoRepository;
    /**
     * This view repository and the pack description one below each feed two beans: the
     * host-compliances interactor and the check-compliance implementor factory.
     */
    @Autowired
    private FwComplianceViewRepository fwComplianceViewRepository;
    @Autowired
    private PackDescViewRepository packDescViewRepository;

    /**
     * Read only by firmwareUpdater.
     */
    @Autowired
    private CreateUpdateFwTaskInteractorFactory createUpdateFwTaskInteractorFactory;

    /**
     * Not autowired. It stays null until fwCompliancePlanRepository() runs for the first time.
     */
    private FwCompliancePlanRepository fwCompliancePlanRepository;

    /**
     * Nothing in this class calls this method. The bean is there for injection elsewhere.
     */
    @Bean
    public FwInventoryRepository fwInventoryRepository() {
        // A new HostFwInfoSpecification is created for this repository only.
        return new FwInventoryRepositoryImpl(hostFwInfoRepo, new HostFwInfoSpecification());
    }

    @Bean
    public FwCompliancePlanRepository fwCompliancePlanRepository() {
        // The field is set only here, and other methods read it directly. With the default proxied
        // @Configuration, Spring calls this method once and hands out the same singleton, so this
        // check only matters if the method is reached without going through the proxy.
        if (fwCompliancePlanRepository != null) {
            return fwCompliancePlanRepository;
        }

        // The field is assigned before the return, so any later direct call to this method returns
        // this same instance and does not build a new one.
        fwCompliancePlanRepository = new FwCompliancePlanRepositoryImpl();
        return fwCompliancePlanRepository;
    }

    /**
     * This repository is reached in two ways: through method calls (compliance, release note and
     * download interactors) and through injected parameters (handlers, implementor factory, task
     * interactor). In both cases the default proxy gives every user the same singleton.
     */
    @Bean
    public FwComplianceRepository fwComplianceRepository() {
        return new FwComplianceRepositoryImpl();
    }

    @Bean
    public FwRepoRepository fwRepoRepository() {
        return new FwRepoRepositoryImpl();
    }

    @Bean
    public UpdateDefaultFwRepoRepositoryInteractor updateDefaultFwRepoRepositoryInteractor() {
        // The repository comes through the bean method, so the interactor gets the singleton and
        // not a second copy.
        return new UpdateDefaultFwRepoRepositoryInteractorImpl(fwRepoRepository());
    }

    /**
     * The interactor's only collaborator is the compliance repository.
     */
    @Bean(name = GET_FW_COMPLIANCE_INTERACTOR)
    public GetFwComplianceInteractor getFwComplianceInteractor() {
        return new GetFwComplianceInteractorImpl(fwComplianceRepository());
    }

    /**
     * The task scheduler is resolved by type from the context. fwUpdateStateRepository() is
     * declared further down, but the order of methods in the class makes no difference to Spring.
     * A new HostSpecification is built for this interactor alone.
     */
    @Bean(name = GET_HOST_COMPLIANCES_BY_PLAN_INTERACTOR)
    public GetHostCompliancesByPlanInteractor getHostCompliancesByPlanInteractor(
            final TaskScheduler taskScheduler) {
        return new GetHostCompliancesByPlanInteractorImpl(
                fwComplianceViewRepository,
                packDescViewRepository,
                fwCompliancePlanRepository(),
                fwUpdateStateRepository(),
                new HostSpecification(),
                taskScheduler);
    }

    /**
     * The list interactor reads from the same plan repository singleton that the create, update
     * and delete interactors write through.
     */
    @Bean(name = GET_FW_COMPLIANCE_PLANS_INTERACTOR)
    public GetFwCompliancePlansInteractor getFwCompliancePlansInteractor() {
        return new GetFwCompliancePlansInteractorImpl(fwCompliancePlanRepository());
    }

    /**
     * Gets the same plan repository and managed host group resolver singletons as the update
     * interactor. It takes no lock.
     */
    @Bean(name = CREATE_FW_COMPLIANCE_PLAN_INTERACTOR)
    public CreateFwCompliancePlanInteractor createFwCompliancePlanInteractor(
            final PlatformTransactionManager txManager) {
        // The transaction manager arrives as a parameter. The resolver and repository come from
        // bean methods in this class.
        return new CreateFwCompliancePlanInteractorImpl(
                fwCompliancePlanRepository(),
                serverModelContextAdapterProvider,
                eventBus,
                managedHostGroupResolver(),
                txManager);
    }

    /**
     * Differs from the create interactor only in the extra relation lock argument.
     */
    @Bean(name = UPDATE_FW_COMPLIANCE_PLAN_INTERACTOR)
    public UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor(
            final PlatformTransactionManager txManager) {
        // The lock passed here must be the same instance the update-successfully handler gets.
        return new UpdateFwCompliancePlanInteractorImpl(
                fwCompliancePlanRepository(),
                serverModelContextAdapterProvider,
                eventBus,
                managedHostGroupResolver(),
                updateCompliancePlanRelationLock(),
                txManager);
    }

    /**
     * Gets only the plan repository and event bus: no transaction manager, no lock. The
     * delete-successfully handler below is built separately with the compliance repository and
     * transaction manager.
     */
    @Bean(name = DELETE_FW_COMPLIANCE_PLAN_INTERACTOR)
    public DeleteFwCompliancePlanInteractor deleteFwCompliancePlanInteractor() {
        return new DeleteFwCompliancePlanInteractorImpl(fwCompliancePlanRepository(), eventBus);
    }

    @Bean(name = UPDATE_FW_NOTIFICATION_SETTING_INTERACTOR)
    public UpdateFwNotificationSettingInteractor updateFwNotificationSettingInteractor() {
        // The notification repository here is the autowired field, not the return value of the
        // fwNotificationSettingRepository() bean method.
        return new UpdateFwNotificationSettingInteractorImpl(fwNotificationSettingRepository, eventBus);
    }

    /**
     * If no other bean of this type exists, this is the instance that the autowired notification
     * field above receives.
     */
    @Bean
    public FwNotificationSettingRepository fwNotificationSettingRepository() {
        return new FwNotificationSettingRepositoryImpl();
    }

    @Bean
    public UpdateFwNotificationSettingEventHandler updateSettingHandler() {
        // The change log and instance DAOs are taken from the autowired fields.
        final UpdateFwNotificationSettingEventHandler handler = new UpdateFwNotificationSettingEventHandler(
                changeLogDao,
                instanceDao);

        // Registration happens as a side effect of creating the bean. The handler gets no events
        // until this runs, and the bean must stay a singleton or it would be registered more than
        // once.
        eventBus.register(handler);

        return handler;
    }

    /**
     * Every parameter is resolved from the context by type. The lock, by contrast, is taken from
     * the bean method below.
     */
    @Bean(name = UPDATE_FW_COMPLIANCE_PLAN_SUCCESSFULLY_HANDLER)
    @DependsOn(UPDATE_FW_COMPLIANCE_PLAN_SCHEDULE_HANDLER)
    public UpdateFwCompliancePlanSuccessfullyHandler updateFwCompliancePlanSuccessfullyHandler(
            final PlanManagedHostResolver planManagedHostResolver,
            final FwComplianceRepository fwComplianceRepository,
            final FwCompliancePlanRepository fwCompliancePlanRepository,
            final PlatformTransactionManager txManager) {
        // Calling updateCompliancePlanRelationLock() goes through the configuration proxy and
        // returns the single Lock bean. That means this handler and the update interactor hold one
        // ReentrantLock between them, not two separate ones.
        final UpdateFwCompliancePlanSuccessfullyHandler handler = new UpdateFwCompliancePlanSuccessfullyHandler(
                planManagedHostResolver,
                fwComplianceRepository,
                txManager,
                updateCompliancePlanRelationLock()
        );

        // Registered after the schedule handler, because of the @DependsOn above.
        eventBus.register(handler);

        return handler;
    }

    /**
     * Its compliance repository and transaction manager parameters resolve to the same singletons
     * that the update-successfully handler receives.
     */
    @Bean
    public DeleteFwCompliancePlanSuccessfullyHandler deleteFwCompliancePlanSuccessfullyHandler(
            final FwComplianceRepository fwComplianceRepository, final PlatformTransactionManager txManager) {
        // Registered on the event bus just like the other handlers. No ordering is declared for
        // it.
        final DeleteFwCompliancePlanSuccessfullyHandler handler =
                new DeleteFwCompliancePlanSuccessfullyHandler(fwComplianceRepository, txManager);
        eventBus.register(handler);

        return handler;
    }

    /**
     * Injected as a parameter into the update-successfully handler and the schedule handler. It is
     * built on the same adapter provider as the group resolver.
     */
    @Bean
    public PlanManagedHostResolver planManagedHostResolver() {
        return new PlanManagedHostResolver(serverModelContextAdapterProvider);
    }

    /**
     * Called directly by the create and update plan interactors, so both of them share this one
     * instance.
     */
    @Bean
    public ManagedHostGroupResolver managedHostGroupResolver() {
        return new ManagedHostGroupResolver(serverModelContextAdapterProvider);
    }

    @Bean
    public IGenericImplementorFactory<Void> checkFwComplianceImplementorFactory() {
        // The repository comes through the bean method, so it is present even if this bean is
        // created first.
        return new CheckFwComplianceImplementorFactory(
                fwCompliancePlanRepository(),
                fwComplianceViewRepository,
                packDescViewRepository);
    }

    @Bean(name = CHECK_FW_COMPLIANCE_INTERACTOR)
    public CreateCheckFwComplianceTaskInteractor checkFwComplianceInteractor(
            @Qualifier("taskHistoryListenerFactory") final TaskEventListenerFactory taskHistoryListenerFactory) {
        // The task history listener factory is chosen by bean name, since more than one
        // TaskEventListenerFactory may exist.
        return new CreateCheckFwComplianceTaskInteractorImpl(
                instanceDao,
                changeLogDao,
                serverHistoryDao,
                fwCompliancePlanViewPoRepository,
                taskManager,
                checkFwComplianceImplementorFactory(),
                taskHistoryListenerFactory);
    }

    /**
     * Takes only the compliance repository. Fetching release notes over HTTP sits in the separate
     * releaseNoteFinder bean.
     */
    @Bean
    public GetReleaseNoteInteractor getReleaseNoteInteractor() {
        return new GetReleaseNoteInteractorImpl(fwComplianceRepository());
    }

    /**
     * The HTTP client builder is injected by type. The same builder bean also goes to the release
     * note finder and the HTTP gateway.
     */
    @Bean
    public DownloadFwFileInteractor downloadFwFileInteractor(final SSMHttpClientBuilder ssmHttpClientBuilder) {
        return new DownloadFwFileInteractorImpl(fwComplianceRepository(), ssmHttpClientBuilder);
    }

    @Bean
    public ReleaseNoteFinder releaseNoteFinder(final SSMHttpClientBuilder ssmHttpClientBuilder) {
        return new ReleaseNoteHttpClientFinder(ssmHttpClientBuilder);
    }

    /**
     * Two Lock beans are defined in this class, so any code outside it that injects a Lock has to
     * select one of them by name.
     */
    @Bean
    public Lock updateCompliancePlanRelationLock() {
        // Being a ReentrantLock, it can be re-acquired by a thread that already holds it, and it
        // must be released as many times as it was acquired.
        return new ReentrantLock();
    }

    @Bean(name = FW_REPOSITORY_HTTP_CLIENT_IMPL)
    public FwRepositoryGateway fwRepositoryHttpClientImpl(final SSMHttpClientBuilder ssmHttpClientBuilder) {
        // A new GatewayConstantProvider is made per gateway. The two gateways do not share an
        // instance.
        return new FwRepositoryHttpClientImpl(ssmHttpClientBuilder, new GatewayConstantProvider());
    }

    /**
     * This wraps the HTTP gateway bean. Two FwRepositoryGateway beans exist, so every injection
     * point has to pick one by qualifier.
     */
    @Bean(name = FW_REPOSITORY_LOCAL_CACHE_IMPL) public
    FwRepositoryGateway fwRepositoryLocalCacheImpl(
            @Qualifier(FW_REPOSITORY_HTTP_CLIENT_IMPL) final FwRepositoryGateway
                    fwRepositoryHttpClientImpl) {
        // The HTTP gateway bean is passed in as the delegate, so a cache miss can be served from
        // that bean.
        return new FwRepositoryLocalCacheImpl(fwRepositoryHttpClientImpl, new GatewayConstantProvider());
    }

    @Bean
    public FirmwareUpdater firmwareUpdater() {
        // The update-task interactor factory comes from an autowired field, not from a bean method
        // in this class.
        return new FirmwareUpdater(createUpdateFwTaskInteractorFactory);
    }

    /**
     * Takes the local-cache gateway, not the HTTP one, so update implementors built by this
     * factory fetch firmware through the cache. The firmwareUpdater parameter resolves to the bean
     * declared just above.
     */
    @Bean
    public UpdateFwByComplianceResultImplementorFactory updateFwByComplianceResultImplementorFactory(
            @Qualifier(FW_REPOSITORY_LOCAL_CACHE_IMPL) final FwRepositoryGateway fwRepositoryLocalCache,
            final FwComplianceRepository fwComplianceRepository,
            final FirmwareUpdater firmwareUpdater) {
        return new UpdateFwByComplianceResultImplementorFactory(
                fwComplianceRepository,
                firmwareUpdater,
                fwRepositoryLocalCache);
    }

    /**
     * The interceptor is selected by the bean name usecaseInterceptorForActionLog. The implementor
     * factory and use-case context are resolved by type.
     */
    @Bean
    public CreateUpdateFwByComplianceResultTaskInteractor createUpdateFwByComplianceResultTaskInteractor(
            @Qualifier("usecaseInterceptorForActionLog") final UseCaseInterceptor useCaseInterceptor,
            final UpdateFwByComplianceResultImplementorFactory factory,
            final CreateTaskUseCaseContext useCaseContext,
            final FwComplianceRepository fwComplianceRepository) {
        final CreateUpdateFwByComplianceResultTaskInteractor createUpdateFwByComplianceResultTaskInteractor = new
                CreateUpdateFwByComplianceResultTaskInteractorImpl(
                factory,
                useCaseContext,
                fwComplianceRepository);

        // The bean exposed to callers is the proxy, typed to the interface, with the action-log
        // interceptor in front of the implementation. Callers that need the concrete class will
        // not find it under this bean.
        return ProxyUtil.createProxyObject(
                createUpdateFwByComplianceResultTaskInteractor,
                useCaseInterceptor,
                CreateUpdateFwByComplianceResultTaskInteractor.class);
    }

    /**
     * One instance is shared by the host-compliances interactor, which reaches it through a method
     * call, and by the started, done and canceled handlers, which receive it as a parameter.
     */
    @Bean
    public FwUpdateStateRepository fwUpdateStateRepository() {
        return new FwUpdateStateRepositoryImpl();
    }

    @Bean(name = UPDATE_FW_BY_COMPLIANCE_RESULT_STARTED_EVENT_HANDLER)
    public UpdateFwByComplianceResultStartedEventHandler updateFwByComplianceResultStartedEventHandler(
            final FwUpdateStateRepository fwUpdateStateRepository,
            final ScheduledTaskSettingRepository scheduledTaskSettingRepository,
            final TaskScheduler taskScheduler) {
        // This handler gets the scheduler and the scheduled task settings so it can act on
        // schedules when an update starts. It is registered on the event bus here.
        final UpdateFwByComplianceResultStartedEventHandler handler =
                new UpdateFwByComplianceResultStartedEventHandler(
                        fwUpdateStateRepository,
                        scheduledTaskSettingRepository,
                        taskScheduler);

        eventBus.register(handler);

        return handler;
    }

    @Bean(name = UPDATE_FW_BY_COMPLIANCE_RESULT_DONE_EVENT_HANDLER)
    public UpdateFwByComplianceResultDoneEventHandler updateFwByComplianceResultDoneEventHandler(
            final FwUpdateStateRepository fwUpdateStateRepository) {
        // Like the started and canceled handlers, this one shares the update-state repository
        // bean.
        final UpdateFwByComplianceResultDoneEventHandler handler =
                new UpdateFwByComplianceResultDoneEventHandler(fwUpdateStateRepository);

        eventBus.register(handler);

        return handler;
    }

    /**
     * The canceled handler follows the same pattern as the done handler: the shared update-state
     * repository, then registration on the bus when the bean is created.
     */
    @Bean(name = UPDATE_FW_BY_COMPLIANCE_RESULT_CANCELED_EVENT_HANDLER)
    public UpdateFwByComplianceResultCanceledEventHandler updateFwByComplianceResultCanceledEventHandler(
            final FwUpdateStateRepository fwUpdateStateRepository) {
        final UpdateFwByComplianceResultCanceledEventHandler handler =
                new UpdateFwByComplianceResultCanceledEventHandler(fwUpdateStateRepository);

        eventBus.register(handler);

        return handler;
    }

    /**
     * This lock is separate from the relation lock and is used only by the schedule handler.
     * Holding one of the two never blocks a thread from acquiring the other.
     */
    @Bean
    public Lock updateFwCompliancePlanScheduleLock() {
        return new ReentrantLock();
    }

    /**
     * Every constructor argument comes from a method parameter except the lock. The three
     * scheduled-task-setting interactors give this handler the create, update and delete
     * operations on scheduled task settings.
     */
    @Bean(name = UPDATE_FW_COMPLIANCE_PLAN_SCHEDULE_HANDLER)
    public UpdateFwCompliancePlanScheduleHandler updateFwCompliancePlanScheduleHandler(
            final PlanManagedHostResolver planManagedHostResolver,
            final PlatformTransactionManager txManager,
            final ScheduledTaskSettingRepository scheduledTaskSettingRepository,
            final CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractorForInternal,
            final UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractorForInternal,
            final DeleteScheduledTaskSettingInteractor deleteScheduledTaskSettingInteractor,
            final FwComplianceRepository fwComplianceRepository,
            final HostsRepository hostRepository) {
        // The lock passed in comes from updateFwCompliancePlanScheduleLock, not from the relation
        // lock.
        final UpdateFwCompliancePlanScheduleHandler handler = new UpdateFwCompliancePlanScheduleHandler(
                planManagedHostResolver,
                txManager,
                updateFwCompliancePlanScheduleLock(),
                scheduledTaskSettingRepository,
                createScheduledTaskSettingInteractorForInternal,
                updateScheduledTaskSettingInteractorForInternal,
                deleteScheduledTaskSettingInteractor,
                fwComplianceRepository,
                hostRepository
        );

        // This handler has to be registered before the update-successfully handler, and @DependsOn
        // on that bean enforces it.
        eventBus.register(handler);

        return handler;
    }
}
