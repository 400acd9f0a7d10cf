/*
 * Registers the Spring beans that create host command tasks: BIOS, BMC and CMM firmware updates,
 * golden image updates, recovery from backup, factory defaults, ISO mount and unmount, SEL
 * clearing and export, and secure erase. Shared services come in through injected fields and are
 * bundled once into a CreateTaskUseCaseContext bean, which every interactor bean except
 * clearSELInteractor receives. Each interactor is built from its Impl class, sometimes with a
 * callable or implementor factory. It is then passed to ProxyUtil.createProxyObject with the
 * interceptor qualified usecaseInterceptorForActionLog, and the returned object, typed by the
 * interface, is what gets registered. Factory beans reached by direct method calls resolve to
 * container singletons because the class is a full @Configuration.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.feature.HostFeaturesRepository;
import com.velvera.ssm.server.web.util.HostCommandHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.callable.SecureEraseCallableFactory;
import com.velvera.ssm.tasks.factory.BmcFactoryDefaultCallableFactory;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.factory.LoadFactoryBiosSettingImplementorFactory;
import com.velvera.ssm.tasks.factory.RecoverBiosFromBackupCallableFactory;
import com.velvera.ssm.tasks.factory.RecoverBmcFromBackupCallableFactory;
import com.velvera.ssm.tasks.factory.UpdateBiosImplementorFactory;
import com.velvera.ssm.tasks.factory.UpdateGoldenBiosCallableFactory;
import com.velvera.ssm.tasks.factory.UpdateGoldenBmcCallableFactory;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcType;
import com.velvera.ssm.usecase.bmcfactorydefault.CreateBmcFactoryDefaultTaskInteractor;
import com.velvera.ssm.usecase.bmcfactorydefault.impl.CreateBmcFactoryDefaultTaskInteractorImpl;
import com.velvera.ssm.usecase.bmcfactorydefault.impl.CreateCmmFactoryDefaultTaskInteractorImpl;
import com.velvera.ssm.usecase.clearsel.ClearSELInteractor;
import com.velvera.ssm.usecase.clearsel.impl.ClearSELInteractorImpl;
import com.velvera.ssm.usecase.exportsel.CreateExportSelTaskInteractor;
import com.velvera.ssm.usecase.exportsel.impl.CreateExportSelTaskInteractorImpl;
import com.velvera.ssm.usecase.fwmgt.updatefw.CreateUpdateFwTaskInteractorFactory;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.hostfeatures.UpdateBiosArgumentsProvider;
import com.velvera.ssm.usecase.loadfactorybiossetting.CreateLoadFactoryBiosSettingTaskInteractor;
import com.velvera.ssm.usecase.loadfactorybiossetting.impl.CreateLoadFactoryBiosSettingTaskInteractorImpl;
import com.velvera.ssm.usecase.mountIso.CreateMountIsoTaskInteractor;
import com.velvera.ssm.usecase.mountIso.impl.CreateMountIsoTaskInteractorImpl;
import com.velvera.ssm.usecase.recoverbios.CreateRecoverBiosFromBackupInteractor;
import com.velvera.ssm.usecase.recoverbios.impl.CreateRecoverBiosFromBackupInteractorImpl;
import com.velvera.ssm.usecase.recoverbmc.CreateRecoverBmcFromBackupInteractor;
import com.velvera.ssm.usecase.recoverbmc.impl.CreateRecoverBmcFromBackupInteractorImpl;
import com.velvera.ssm.usecase.secureerase.CreateSecureEraseTaskInteractor;
import com.velvera.ssm.usecase.secureerase.impl.CreateSecureEraseTaskInteractorImpl;
import com.velvera.ssm.usecase.unmountIso.CreateUnmountIsoTaskInteractor;
import com.velvera.ssm.usecase.unmountIso.impl.CreateUnmountIsoTaskInteractorImpl;
import com.velvera.ssm.usecase.updatebios.CreateUpdateBiosTaskInteractor;
import com.velvera.ssm.usecase.updatebios.UpdateBiosUseCaseContext;
import com.velvera.ssm.usecase.updatebios.golden.CreateUpdateGoldenBiosInteractor;
import com.velvera.ssm.usecase.updatebios.golden.impl.CreateUpdateGoldenBiosInteractorImpl;
import com.velvera.ssm.usecase.updatebios.impl.CreateUpdateBiosTaskInteractorImpl;
import com.velvera.ssm.usecase.updatebmc.CreateUpdateBmcTaskInteractor;
import com.velvera.ssm.usecase.updatebmc.golden.CreateUpdateGoldenBmcInteractor;
import com.velvera.ssm.usecase.updatebmc.golden.impl.CreateUpdateGoldenBmcInteractorImpl;
import com.velvera.ssm.usecase.updatebmc.impl.CreateUpdateBmcTaskInteractorImpl;
import com.velvera.ssm.usecase.updatebmc.impl.CreateUpdateCmmTaskInteractorImpl;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The configuration of task UseCase
 */
@Configuration
public class HostCommandUseCaseConfig {

    /**
     * Set once, when Spring instantiates this configuration. Only clearSELInteractor reads it;
     * updateBiosImplementorFactory calls BMCCommandProvider.get() itself instead.
     */
    private BMCCommandProvider cmdProvider = BMCCommandProvider.get();

    /**
     * Resolved by the bean name "taskManager" rather than by type, and used only to build the
     * shared task context.
     */
    @Resource(name = "taskManager")
    private ITaskManager taskManager;
    @Resource
    private HostCommandHelper hostCommandHelper;
    @Autowired
    private HostsRepository hostRepository;
    @Autowired
    private EventBus eventBus;
    /**
     * The same externalEventService and redfishEventParser go into all six implementor and
     * callable factories built below.
     */
    @Autowired
    @Qualifier("externalEventService")
    private TaskExternalEventService externalEventService;
    @Autowired
    private RedfishEventParser redfishEventParser;

    /**
     * Single shared context for task-creating interactors. The two qualifiers choose between two
     * TaskEventListenerFactory beans; "actionLogListenerFactory" is the name
     * HostCommandUtilityConfig registers.
     */
    @Bean
    public CreateTaskUseCaseContext createTaskUseCaseContext(
            @Qualifier("actionLogListenerFactory") TaskEventListenerFactory actionLogListenerFactory,
            @Qualifier("taskHistoryListenerFactory") TaskEventListenerFactory taskHistoryListenerFactory) {
        return new CreateTaskUseCaseContext(taskManager, hostCommandHelper, eventBus, actionLogListenerFactory, taskHistoryListenerFactory);
    }

    /**
     * The bean name defaults to the method name. Unlike the other implementor factories, this one
     * also receives a BMC command provider besides the Redfish controller provider.
     */
    @Bean
    public IGenericImplementorFactory<Void> updateBiosImplementorFactory() {
        return new UpdateBiosImplementorFactory(RedfishResourceControllerProvider.get(), BMCCommandProvider.get(), externalEventService, redfishEventParser);
    }

    @Bean(name = "loadFactoryBiosSettingImplementorFactory")
    public IGenericImplementorFactory<Void> loadFactoryBiosSettingImplementorFactory() {
        return new LoadFactoryBiosSettingImplementorFactory(RedfishResourceControllerProvider.get(), externalEventService, redfishEventParser);
    }


    @Bean
    public CreateUpdateBiosTaskInteractor getCreateUpdateBiosTaskInteractor(
            CreateTaskUseCaseContext useCaseContext,
            HostFeaturesRepository hostFeaturesRepository,
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
        CreateUpdateBiosTaskInteractor interactor = new CreateUpdateBiosTaskInteractorImpl(updateBiosImplementorFactory(),
                new UpdateBiosUseCaseContext(useCaseContext, getUpdateBiosArgumentsProvider(hostFeaturesRepository)));
        // The bean is declared and returned as CreateUpdateBiosTaskInteractor, so consumers inject
        // that interface and not the Impl class.
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateUpdateBiosTaskInteractor.class);
    }

    /**
     * This bean and the CMM one below share the type CreateUpdateBmcTaskInteractor. Injection by
     * type must therefore name one of them, as createUpdateBmcFwTaskInteractorFactory does.
     */
    @Bean(name = "CreateUpdateBmcTaskInteractor")
    public CreateUpdateBmcTaskInteractor getCreateUpdateBmcTaskInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext) {
        CreateUpdateBmcTaskInteractorImpl interactor = new CreateUpdateBmcTaskInteractorImpl(useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateUpdateBmcTaskInteractor.class);
    }

    @Bean(name = "CreateUpdateCmmTaskInteractor")
    public CreateUpdateBmcTaskInteractor getCreateUpdateCmmTaskInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext) {
        // The CMM implementation is registered under the BMC interface, so only the bean name
        // "CreateUpdateCmmTaskInteractor" tells it apart.
        CreateUpdateCmmTaskInteractorImpl interactor = new CreateUpdateCmmTaskInteractorImpl(useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateUpdateBmcTaskInteractor.class);
    }

    @Bean
    public CreateMountIsoTaskInteractor getCreateMountIsoTaskInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext
    ) {
        CreateMountIsoTaskInteractorImpl interactor = new CreateMountIsoTaskInteractorImpl(useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateMountIsoTaskInteractor.class);
    }

    @Bean
    public CreateUnmountIsoTaskInteractor getCreateUnmountIsoTaskInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext
    ) {
        CreateUnmountIsoTaskInteractorImpl interactor = new CreateUnmountIsoTaskInteractorImpl(useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateUnmountIsoTaskInteractor.class);
    }

    /**
     * Unlike the other interactors, this one does not use CreateTaskUseCaseContext. It is built
     * directly from the command provider, the hosts repository and the event bus.
     */
    @Bean(name = "clearSELInteractor")
    public ClearSELInteractor clearSELInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
        ClearSELInteractor clearSELInteractor = new ClearSELInteractorImpl(cmdProvider, hostRepository, eventBus);
        return ProxyUtil.createProxyObject(clearSELInteractor, useCaseInterceptor, ClearSELInteractor.class);
    }

    /**
     * Create the callable factory used by the BMC factory default task interactor.
     *
     * @return BmcFactoryDefaultCallableFactory for a normal BMC
     */
    @Bean(name = "createBmcFactoryDefaultCallableFactory")
    public BmcFactoryDefaultCallableFactory createBmcFactoryDefaultCallableFactory() {
        return new BmcFactoryDefaultCallableFactory(BmcType.NORMAL_BMC);
    }

    /**
     * Differs from the normal BMC factory only in BmcType.CMM_BMC. Both beans have the same class,
     * so consumers pick one by name.
     */
    @Bean(name = "createCmmFactoryDefaultCallableFactory")
    public BmcFactoryDefaultCallableFactory createCmmFactoryDefaultCallableFactory() {
        return new BmcFactoryDefaultCallableFactory(BmcType.CMM_BMC);
    }

    /**
     * The qualifier pairs this interactor with the NORMAL_BMC callable factory. Removing it would
     * leave two candidate beans of type BmcFactoryDefaultCallableFactory.
     */
    @Bean(name = "createBmcFactoryDefaultTaskInteractor")
    public CreateBmcFactoryDefaultTaskInteractor createBmcFactoryDefaultTaskInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext,
            @Qualifier("createBmcFactoryDefaultCallableFactory") BmcFactoryDefaultCallableFactory bmcFactoryDefaultCallableFactory){
        CreateBmcFactoryDefaultTaskInteractorImpl interactor = new CreateBmcFactoryDefaultTaskInteractorImpl(bmcFactoryDefaultCallableFactory, useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateBmcFactoryDefaultTaskInteractor.class);
    }
    /**
     * Mirrors the BMC variant but takes the CMM_BMC factory and the CMM Impl. Its registered type
     * is still CreateBmcFactoryDefaultTaskInteractor, so callers need the bean name.
     */
    @Bean(name = "createCmmFactoryDefaultTaskInteractor")
    public CreateBmcFactoryDefaultTaskInteractor createCmmFactoryDefaultTaskInteractorImpl(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext,
            @Qualifier("createCmmFactoryDefaultCallableFactory") BmcFactoryDefaultCallableFactory cmmFactoryDefaultCallableFactory){
        CreateCmmFactoryDefaultTaskInteractorImpl interactor = new CreateCmmFactoryDefaultTaskInteractorImpl(cmmFactoryDefaultCallableFactory, useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateBmcFactoryDefaultTaskInteractor.class);
    }

    @Bean(name = "updateGoldenBiosInteractor")
    public CreateUpdateGoldenBiosInteractor updateGoldenBiosInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext){
        CreateUpdateGoldenBiosInteractor interactor = new CreateUpdateGoldenBiosInteractorImpl(updateGoldenBiosCallableFactory(), useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateUpdateGoldenBiosInteractor.class);
    }

    /**
     * Same pattern as the golden BIOS interactor, with the golden BMC callable factory singleton.
     */
    @Bean(name = "updateGoldenBmcInteractor")
    public CreateUpdateGoldenBmcInteractor updateGoldenBmcInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext){
        CreateUpdateGoldenBmcInteractor interactor = new CreateUpdateGoldenBmcInteractorImpl(updateGoldenBmcCallableFactory(), useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateUpdateGoldenBmcInteractor.class);
    }

    @Bean(name = "recoverBiosFromBackupInteractor")
    public CreateRecoverBiosFromBackupInteractor createRecoverBiosFromBackupInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext){
        CreateRecoverBiosFromBackupInteractor createRecoverBiosFromBackupInteractor = new CreateRecoverBiosFromBackupInteractorImpl(recoverBiosFromBackupCallableFactory(), useCaseContext);
        return ProxyUtil.createProxyObject(createRecoverBiosFromBackupInteractor, useCaseInterceptor, CreateRecoverBiosFromBackupInteractor.class);
    }

    /**
     * Same shape as the BIOS recovery bean, but it uses the BMC recovery callable factory.
     */
    @Bean(name = "recoverBmcFromBackupInteractor")
    public CreateRecoverBmcFromBackupInteractor createRecoverBmcFromBackupInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext){
        CreateRecoverBmcFromBackupInteractor createRecoverBmcFromBackupInteractor = new CreateRecoverBmcFromBackupInteractorImpl(recoverBmcFromBackupCallableFactory(), useCaseContext);
        return ProxyUtil.createProxyObject(createRecoverBmcFromBackupInteractor, useCaseInterceptor, CreateRecoverBmcFromBackupInteractor.class);
    }

    /**
     * Create the load factory bios setting task interactor.
     *
     * @return CreateLoadFactoryBiosSettingTaskInteractor wrapped by the action log interceptor
     */
    @Bean(name = "createLoadFactoryBiosSettingTaskInteractor")
    public CreateLoadFactoryBiosSettingTaskInteractor loadFactoryBiosSettingInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext) {
        // The factory is obtained through the @Bean method, so it is the same instance registered
        // as "loadFactoryBiosSettingImplementorFactory".
        CreateLoadFactoryBiosSettingTaskInteractorImpl interactor = new CreateLoadFactoryBiosSettingTaskInteractorImpl(loadFactoryBiosSettingImplementorFactory(), useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateLoadFactoryBiosSettingTaskInteractor.class);
    }

    @Bean
    public CreateSecureEraseTaskInteractor createSecureEraseTaskInteractor(
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext) {
      // The callable factory here comes from SecureEraseCallableFactory.getInstance(), not from a
      // bean defined in this class.
      CreateSecureEraseTaskInteractor createSecureEraseTaskInteractor = new CreateSecureEraseTaskInteractorImpl(
              SecureEraseCallableFactory.getInstance(),
              useCaseContext
      );

      return ProxyUtil.createProxyObject(
              createSecureEraseTaskInteractor,
              useCaseInterceptor,
              CreateSecureEraseTaskInteractor.class
      );
    }

    @Bean(name = "createExportSelTaskInteractor")
    public CreateExportSelTaskInteractor createExportSelTaskInteractor (
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
            CreateTaskUseCaseContext useCaseContext) {

        // Needs only the shared context; no callable or implementor factory is supplied.
        CreateExportSelTaskInteractorImpl interactor = new CreateExportSelTaskInteractorImpl(useCaseContext);
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateExportSelTaskInteractor.class);
    }

    /**
     * This and the next three factories are each built from the event service and the Redfish
     * event parser. Together with the two at the top of the class, six beans share the type
     * IGenericImplementorFactory<Void>, so any injection of that type elsewhere must use a bean
     * name.
     */
    @Bean(name = "recoverBmcFromBackupCallableFactory")
    public IGenericImplementorFactory<Void> recoverBmcFromBackupCallableFactory()
    {
        return new RecoverBmcFromBackupCallableFactory(externalEventService, redfishEventParser);
    }

    @Bean(name = "recoverBiosFromBackupCallableFactory")
    public IGenericImplementorFactory<Void> recoverBiosFromBackupCallableFactory()
    {
        return new RecoverBiosFromBackupCallableFactory(externalEventService, redfishEventParser);
    }

    @Bean(name = "updateGoldenBmcCallableFactory")
    public IGenericImplementorFactory<Void> updateGoldenBmcCallableFactory()
    {
        return new UpdateGoldenBmcCallableFactory(externalEventService, redfishEventParser);
    }

    @Bean(name = "updateGoldenBiosCallableFactory")
    public IGenericImplementorFactory<Void> updateGoldenBiosCallableFactory()
    {
        return new UpdateGoldenBiosCallableFactory(externalEventService, redfishEventParser);
    }

    /**
     * Combines the host features repository passed by Spring with the hosts repository field.
     * getCreateUpdateBiosTaskInteractor also calls this method directly.
     */
    @Bean
    public UpdateBiosArgumentsProvider getUpdateBiosArgumentsProvider(HostFeaturesRepository hostFeaturesRepository) {
        return new UpdateBiosArgumentsProvider(hostFeaturesRepository, hostRepository);
    }

    /**
     * The bean name mentions BMC, but the factory receives both the BIOS and the normal BMC
     * interactor, and both are the proxied beans. The qualifier excludes the CMM bean that has the
     * same interface.
     */
    @Bean
    public CreateUpdateFwTaskInteractorFactory createUpdateBmcFwTaskInteractorFactory(
            CreateUpdateBiosTaskInteractor createUpdateBiosTaskInteractor,
            @Qualifier("CreateUpdateBmcTaskInteractor") CreateUpdateBmcTaskInteractor createUpdateBmcTaskInteractor
    ){
        return new CreateUpdateFwTaskInteractorFactory(createUpdateBiosTaskInteractor, createUpdateBmcTaskInteractor);
    }
}
