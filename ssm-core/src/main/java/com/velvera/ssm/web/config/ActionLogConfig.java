/*
 * Wires the action-log feature. A repository and a save interactor write entries. A client address
 * provider and a session event handler, subscribed to the shared event bus as it is built, record
 * session events through that interactor. A search interactor queries the view repository scoped
 * by the current credential, and a credential watcher job is created with the same event bus.
 * @EnableScheduling turns on Spring's scheduled-task processing for this context.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.repository.actionlog.ActionLogRepository;
import com.velvera.ssm.repository.actionlog.ActionLogViewPoRepository;
import com.velvera.ssm.repository.actionlog.ActionLogViewPoSpecification;
import com.velvera.ssm.repository.actionlog.impl.ActionLogRepositoryImpl;
import com.velvera.ssm.server.web.resolver.HostTargetResourceResolver;
import com.velvera.ssm.server.web.resolver.TargetResourceResolverFactory;
import com.velvera.ssm.usecase.actionlog.ActionClientIpProvider;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.SessionEventHandler;
import com.velvera.ssm.usecase.actionlog.impl.ActionRemoteAddressProviderImpl;
import com.velvera.ssm.usecase.actionlog.impl.SaveActionLogInteractorImpl;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.search.impl.SearchActionLogInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.jobs.CredentialWatcherJob;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Configuration related to ActionLog
 */
@EnableScheduling
@Configuration
public class ActionLogConfig {

    @Autowired
    private EventBus eventBus;

    /**
     * This field holds the view repository used only for searching; it is distinct from the
     * ActionLogRepository bean of a similar name that the save path uses.
     */
    @Autowired
    private ActionLogViewPoRepository actionLogRepository;
    
    @Autowired
    private CurrentCredentialProvider credentialProvider;

    /**
     * Injected by bean name, so a bean called "serverModelContextAdapterProvider" must exist in
     * the context.
     */
    @Resource(name = "serverModelContextAdapterProvider")
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    @Bean
    public TargetResourceResolverFactory targetNameResolverFactory() {
        // The factory is given a single resolver, which resolves host targets through the
        // server-model context adapter provider.
        return new TargetResourceResolverFactory(new HostTargetResourceResolver(serverModelContextAdapterProvider));
    }

    @Bean
    public ActionLogRepository actionLogRepository() {
        return new ActionLogRepositoryImpl();
    }

    @Bean
    public SaveActionLogInteractor saveActionLogInteractor(ActionLogRepository actionLogRepository) {
        return new SaveActionLogInteractorImpl(actionLogRepository);
    }

    @Bean
    public ActionClientIpProvider actionRemoteAddressProvider() {
        return new ActionRemoteAddressProviderImpl();
    }

    @Bean
    public CredentialWatcherJob credentialWatcherJob(ICredentialRepository credentialRepository) {
        // The job gets the same event bus instance that the handlers registered in this class are
        // subscribed to.
        return new CredentialWatcherJob(credentialRepository,eventBus);
    }

    @Bean(name = "sessionEventHandler")
    // find the reference to db's spring bean.
    public SessionEventHandler sessionEventHandler(ActionClientIpProvider actionRemoteAddressProvider,
            SaveActionLogInteractor saveActionLogInteractor) {
        // Both collaborators arrive as bean parameters resolved by type from this class, so
        // logging a session event goes through the same save interactor and repository as every
        // other action-log write.
        final SessionEventHandler sessionEventHandler = new SessionEventHandler(saveActionLogInteractor, actionRemoteAddressProvider);
        // register event handler to EventBus instance to handle login event
        eventBus.register(sessionEventHandler);

        return sessionEventHandler;
    }

    @Bean
    public SearchActionLogInteractor searchActionLogInteractor() {
        // Each interactor gets its own new specification object, while the credential provider and
        // view repository are shared injected beans.
        return new SearchActionLogInteractorImpl(credentialProvider, actionLogRepository
                ,new ActionLogViewPoSpecification());
    }
}
