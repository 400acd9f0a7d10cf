/*
 * Spring configuration that builds the diagnostic feature's objects. The image store and the
 * property-change support are created on first call and kept in fields, so every bean method that
 * calls them gets the same instance. The job provider and the image-info and install interactors
 * are all built on that one image store. The report and command interactors take the
 * SuperDiagManager bean and are returned wrapped in proxies with the action-log use-case
 * interceptor, so callers of those beans go through the interceptor first.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.RepositoryManager;
import com.velvera.ssm.repository.tools.ToolRepository;
import com.velvera.ssm.server.web.auth.ITemporaryCredentialMgr;
import com.velvera.ssm.server.web.auth.NamePasswordPair;
import com.velvera.ssm.superdiag.iso.SuperDiagImageStore;
import com.velvera.ssm.superdiag.iso.SuperDiagImageStoreImpl;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdInteractor;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdInteractorImpl;
import com.velvera.ssm.superdiag.usecase.getdiagimage.GetSuperDiagImageInfoInteractor;
import com.velvera.ssm.superdiag.usecase.getdiagimage.GetSuperDiagImageInfoInteractorImpl;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportInteractor;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportInteractorImpl;
import com.velvera.ssm.superdiag.usecase.installdiagimage.InstallSuperDiagImageInteractor;
import com.velvera.ssm.superdiag.usecase.installdiagimage.InstallSuperDiagImageInteractorImpl;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.actionlog.ActionClientIpProvider;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * To configure the beans used by the  Diagnostic plugin.
 */
@Configuration
public class CoreConfig {
    /**
     * The two interactor beans are registered under these exact names.
     */
    private static final String GET_REPORT_INTERACTOR = "getReportInteractor";
    private static final String FIRE_SUPERDIAG_CMD_INTERACTOR = "fireSuperDiagCmdInteractor";

    @Autowired
    private RepositoryManager repositoryManager;

    /**
     * Filled by the first call to getSuperDiagImageStore and reused after that. The job provider
     * and both image interactors therefore share one store.
     */
    private SuperDiagImageStore superDiagImageStore;

    /**
     * Filled by the first call to getSuperDiagPropertyChangeSupport. The job provider passes it as
     * the listener to every job it creates, so all jobs report to this one object.
     */
    private SuperDiagPropertyChangeSupport superDiagPropertyChangeSupport;

    @Autowired
    private HostsRepository hostsRepository;

    @Autowired
    private ILicenseDao licenseDao;

    @Autowired
    private ITemporaryCredentialMgr<NamePasswordPair, Date> temporaryCredentialMgr;

    @Autowired
    private SSMWebConfig webConfig;

    @Resource(name = "serverModelContextAdapterProvider")
    protected IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    /**
     * The two task-event listener factories are chosen by qualifier, because more than one bean of
     * that type exists. The report and command interactors below take the resulting manager as a
     * parameter.
     */
    @Bean
    public SuperDiagManager getSuperDiagManager(
                                                @Qualifier("actionLogListenerFactory") TaskEventListenerFactory actionLogListenerFactory,
                                                @Qualifier("taskHistoryListenerFactory") TaskEventListenerFactory taskHistoryListenerFactory,
                                                SaveActionLogInteractor saveActionLogInteractor,
                                                CurrentCredentialProvider credentialProvider,
                                                ActionClientIpProvider actionRemoteAddressProvider) {
        return new SuperDiagManager(actionLogListenerFactory, taskHistoryListenerFactory, saveActionLogInteractor, credentialProvider, actionRemoteAddressProvider);
    }

    @Bean(name = "superDiagJobProvider")
    public SuperDiagJobProvider getSuperDiagJobProvider() {
        // A job created by this provider sends its summary and view events to the shared support
        // object and uses the shared image store.
        return new SuperDiagJobProvider(getSuperDiagImageStore(), getSuperDiagPropertyChangeSupport());
    }

    @Bean(name = "superDiagPropertyChangeSupport")
    public SuperDiagPropertyChangeSupport getSuperDiagPropertyChangeSupport() {
        // If the instance is already cached it is returned, so later direct calls from other bean
        // methods get the same object instead of a new one.
        if (superDiagPropertyChangeSupport != null) return superDiagPropertyChangeSupport;
        return superDiagPropertyChangeSupport = new SuperDiagPropertyChangeSupport();
    }

    @Bean
    public SuperDiagImageStore getSuperDiagImageStore() {
        if (superDiagImageStore != null) return superDiagImageStore;
        // The tool repository is looked up through the autowired RepositoryManager, so that field
        // must already be injected when this first runs.
        ToolRepository toolRepository = repositoryManager.getRepository(ToolRepository.class);
        return superDiagImageStore = new SuperDiagImageStoreImpl(toolRepository);
    }

    @Bean(name = "getSuperDiagImageInfoInteractor")
    public GetSuperDiagImageInfoInteractor initGetSuperDiagImageInfoInteractor() {
        return new GetSuperDiagImageInfoInteractorImpl(getSuperDiagImageStore());
    }

    @Bean(name = "installSuperDiagImageInteractor")
    public InstallSuperDiagImageInteractor initInstallSuperDiagImageInteractor() {
        return new InstallSuperDiagImageInteractorImpl(getSuperDiagImageStore());
    }

    @Bean(name = GET_REPORT_INTERACTOR)
    public GetReportInteractor initGetReportInteractor(SuperDiagManager superDiagManager,
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
        GetReportInteractor interactor = new GetReportInteractorImpl(superDiagManager);
        // Only the proxy, typed as GetReportInteractor, is exposed as the bean. Every call
        // therefore passes through the action-log interceptor before it reaches the
        // implementation.
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, GetReportInteractor.class);
    }

    @Bean(name = FIRE_SUPERDIAG_CMD_INTERACTOR)
    public FireSuperDiagCmdInteractor initFireSuperDiagCmdInteractor(SuperDiagManager superDiagManager,
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
        // The hosts, license, temporary-credential, web-config and server-model dependencies come
        // from injected fields; the manager comes from the method parameter.
        FireSuperDiagCmdInteractor interactor = new FireSuperDiagCmdInteractorImpl(hostsRepository, licenseDao,
                temporaryCredentialMgr,webConfig, superDiagManager, serverModelContextAdapterProvider);

        // This is wrapped the same way as the report interactor, so command calls are also
        // intercepted for the action log.
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, FireSuperDiagCmdInteractor.class);
    }

    @Bean
    public SuperDiagStartupHandler initSuperDiagStartupHandler() {
        return new SuperDiagStartupHandler();
    }

}
