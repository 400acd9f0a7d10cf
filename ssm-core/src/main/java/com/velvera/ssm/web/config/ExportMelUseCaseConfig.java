/*
 * Creates the export-MEL task interactor from the shared task-creation context and publishes, in
 * its place, the object ProxyUtil builds from it and the action-log use case interceptor.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.usecase.exportmel.CreateExportMelTaskInteractor;
import com.velvera.ssm.usecase.exportmel.impl.CreateExportMelTaskInteractorImpl;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Description: Configurations for ExportMel use case
 */
@Configuration
public class ExportMelUseCaseConfig {

    /**
     * Bean name under which the proxied interactor is registered; lookups by name must match it
     * exactly.
     */
    private static final String EXPORT_MEL_USECASE = "createExportMelTaskInteractor";

    /**
     * Create ExportMel Use Case.
     */
    @Bean(name = EXPORT_MEL_USECASE)
    public CreateExportMelTaskInteractor createExportMelTaskInteractor(CreateTaskUseCaseContext useCaseContext,
                                                                      @Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
        CreateExportMelTaskInteractorImpl interactor = new CreateExportMelTaskInteractorImpl(useCaseContext);
        // Only the proxy becomes the bean; the unwrapped implementation is not registered, so
        // injection points must depend on the CreateExportMelTaskInteractor interface.
        return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, CreateExportMelTaskInteractor.class);
    }

}
