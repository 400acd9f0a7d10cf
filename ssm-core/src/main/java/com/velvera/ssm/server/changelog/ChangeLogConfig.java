/*
 * Spring configuration that builds the change-log handler factory and the interactor that uses it.
 * The factory is given the server execution context's getters as method references, not their
 * values, so the model context adapter, the two schedulers and the instance object are read only
 * when the factory calls them, not when this bean is created.
 */
package com.velvera.ssm.server.changelog;

import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.server.SSMServer;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.changelog.usecase.HandleChangeLogInteractor;
import com.velvera.ssm.server.changelog.usecase.impl.HandleChangeLogInteractorImpl;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionInteractor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * With ignoreResourceNotFound set, a missing ssmserver.properties on the classpath does not stop
 * the context from starting.
 */
@Configuration
@PropertySource(
        value = "classpath:ssmserver.properties",
        ignoreResourceNotFound = true
)
public class ChangeLogConfig {

    @Autowired
    private SSMServer ssmServer;

    @Autowired
    private IChangeLogDao changeLogDao;

    @Autowired
    private IMonitorItemContext monitorItemContext;

    @Autowired
    private SyncSubscriptionInteractor syncSubscriptionInteractor;

    @Bean
    public ChangeLogEventHandlerFactory changeLogEventHandlerFactory() {
        ServerExecutionContext exeContext = this.ssmServer.getServerContext();

        return new ChangeLogEventHandlerFactory(
                exeContext::getServerModelContextAdapter,
                exeContext::getMonitorItemScheduler,
                exeContext::getScheduler,
                this.monitorItemContext,
                this.syncSubscriptionInteractor,
                exeContext::getInitInstance
        );
    }

    @Bean
    public HandleChangeLogInteractor handleChangeLogInteractor() {
        // Inside a @Configuration class this call goes through Spring's bean proxy, so the
        // interactor receives the singleton factory bean rather than a second factory.
        return new HandleChangeLogInteractorImpl(
                this.changeLogEventHandlerFactory(), this.changeLogDao);
    }

}
