/*
 * Registers the HostCommandHelper and the action log TaskEventListenerFactory, both of which the
 * task use case configuration injects into its shared context.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.server.web.util.HostCommandHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.listener.ActionLogListenerFactory;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.actionlog.ActionClientIpProvider;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;

import javax.annotation.Resource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The utility configuration for task UseCase
 */
@Configuration
public class HostCommandUtilityConfig {

    /**
     * Public so that qualifier strings elsewhere, such as in createTaskUseCaseContext, stay equal
     * to this bean name.
     */
    public final static String ACTIONLOG_LISTENER_FACTORY_BEAN_NAME = "actionLogListenerFactory";

    @Resource(name = "serverModelContextAdapterProvider")
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    @Resource(name = "taskManager")
    private ITaskManager taskManager;
    @Resource
    private HostsRepository hostRepository;

    @Bean
    public HostCommandHelper getHostCommandHelper() {
        // The helper is built from the hosts repository, the "taskManager" bean and the model
        // context adapter provider resolved by name.
        return new HostCommandHelper(hostRepository, taskManager, serverModelContextAdapterProvider);
    }

    @Bean(ACTIONLOG_LISTENER_FACTORY_BEAN_NAME)
    public TaskEventListenerFactory actionLogListenerFactory(
            CurrentCredentialProvider credentialProvider,
            ActionClientIpProvider remoteAddressProvider,
            SaveActionLogInteractor saveActionLogInteractor
    ) {
        // The listener factory combines the current credential provider, the client IP provider
        // and the save interactor supplied by Spring as method arguments.
        return new ActionLogListenerFactory(credentialProvider, remoteAddressProvider, saveActionLogInteractor);
    }
}
