/*
 * Builds the chassis-intrusion reset interactor from the shared task-creation context and
 * registers, in its place, the object ProxyUtil builds from it and the action-log use case
 * interceptor.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.usecase.chassis.ResetChassisIntrusionInteractor;
import com.velvera.ssm.usecase.chassis.impl.ResetChassisIntrusionInteractorImpl;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Description: Initiate chasis related use case interactors, then pass them to Controller and let controller call use case through interactor
 */
@Configuration
public class ChassisUseCaseConfig {
    private static final String RESET_CHASSIS_INTRUSION_USECASE = "resetChassisIntrusionInteractor";

    /**
     * The bean is registered under the constant's value, so any lookup by name must use that exact
     * string.
     */
    @Bean(name = RESET_CHASSIS_INTRUSION_USECASE)
    public ResetChassisIntrusionInteractor resetChasisIntrusionInteractor(CreateTaskUseCaseContext useCaseContext,
                                                                          @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
        ResetChassisIntrusionInteractor interactor = new ResetChassisIntrusionInteractorImpl(useCaseContext);
        // Only the object returned here becomes the bean, so the unwrapped implementation is not
        // registered and injection points must ask for the ResetChassisIntrusionInteractor
        // interface.
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, ResetChassisIntrusionInteractor.class);
    }
}
