/*
 * Builds the implementor factory and the task-creation interactor for the AMT-with-PPR use case
 * from five autowired collaborators. The interactor bean gets its factory by calling the factory
 * bean method. Inside a @Configuration class that call is routed through the container, so the
 * interactor receives the same singleton factory. The interactor is then wrapped in a proxy that
 * applies the action-log use-case interceptor.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.factory.PerformAMTWithPPRImplementorFactory;
import com.velvera.ssm.usecase.amt.CreatePerformAMTWithPPRTaskInteractor;
import com.velvera.ssm.usecase.amt.impl.CreatePerformAMTWithPPRTaskInteractorImpl;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PerformAMTWithPPRUseCaseConfig {
    private static final String PERFORM_AMT_WITH_PPR_USECASE = "createPerformAMTWithPPRTaskInteractor";

    @Autowired
    @Qualifier("externalEventService")
    private TaskExternalEventService externalEventService;

    @Autowired
    private RedfishEventParser redfishEventParser;

    @Autowired
    @Qualifier("serviceCheck")
    private IServicePerfData servicePerfDataDao;

    @Autowired
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    @Autowired
    private BMCCommandProvider bmcCmdProvider;

    @Bean(name = "performAMTWithPPRImplementorFactory")
    public IGenericImplementorFactory<Void> performAMTWithPPRImplementorFactory() {
        // Four of the five collaborators reach the factory; the BMC command provider goes to the
        // interactor instead.
        return new PerformAMTWithPPRImplementorFactory(externalEventService, redfishEventParser, servicePerfDataDao, serverModelContextAdapterProvider);
    }

    @Bean(name = PERFORM_AMT_WITH_PPR_USECASE)
    public CreatePerformAMTWithPPRTaskInteractor createPerformAMTWithPPRTaskInteractor(
            CreateTaskUseCaseContext useCaseContext,
            @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
        // useCaseContext is resolved by type from the container, while the interceptor parameter
        // is picked by its qualifier name.
        CreatePerformAMTWithPPRTaskInteractor interactor =  new CreatePerformAMTWithPPRTaskInteractorImpl(
                performAMTWithPPRImplementorFactory(), useCaseContext, bmcCmdProvider);

        // The container holds the proxy returned here rather than the implementation, so calls
        // through this bean pass through useCaseInterceptor.
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor,
                CreatePerformAMTWithPPRTaskInteractor.class);
    }

}
