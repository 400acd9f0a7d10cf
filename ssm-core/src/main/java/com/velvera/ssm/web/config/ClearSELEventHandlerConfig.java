/*
 * Creates the SEL-clear event handler from the service DAO and the check-now interactor, then
 * subscribes it to the shared event bus while the bean is being built.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.usecase.checknow.CheckNowInteractor;
import com.velvera.ssm.usecase.clearsel.ClearSELEventHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ClearSELEventHandlerConfig {

    /**
     * Optional: with no IServiceDao bean present the field stays null and that null goes straight
     * into the handler.
     */
    @Autowired(required = false)
    private IServiceDao serviceDao;

    @Autowired
    private CheckNowInteractor checkNowInteractor;

    @Autowired
    private EventBus eventBus;

    @Bean(name = "clearSELEventHandler")
    public ClearSELEventHandler clearSELEventHandler() {
        ClearSELEventHandler handler = new ClearSELEventHandler(serviceDao, checkNowInteractor);
        // Subscription is a side effect of building this bean, so the handler gets no events until
        // the bean exists.
        eventBus.register(handler);
        return handler;
    }
}
