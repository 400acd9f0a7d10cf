/*
 * Builds the local certificate change interactor on the store bean named localCertificateStore,
 * plus an interceptor and a proxy creator that refer to each other only through the private name
 * constants.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateInteractor;
import com.velvera.ssm.usecase.localcert.changelocalcert.impl.ChangeLocalCertificateInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Wires the local certificate change use case and wraps it with its own interceptor, matched by
 * bean name.
 */
@Configuration
public class ChangeLocalCertificateConfig {
    private static final String CHANGE_CERT_USECASE = "changeLocalCertificateInteractor";
    private static final String CHANGE_CERT_USECASE_INTERCEPTOR =
        "changeCertUseCaseInterceptor";
    private static final String CHANGE_CERT_USECASE_AUTO_PROXY_CREATOR =
        "changeCertUseCaseAutoProxyCreator";

    @Bean(name = CHANGE_CERT_USECASE)
    public ChangeLocalCertificateInteractor changeLocalCertificateInteractor(
            @Qualifier("localCertificateStore") CertificateStore certificateStore) {
        return new ChangeLocalCertificateInteractorImpl(certificateStore);
    }

    /**
     * Its bean name differs from the account service interceptor's, so the two useCaseInterceptor
     * methods do not clash.
     */
    @Bean(name = CHANGE_CERT_USECASE_INTERCEPTOR)
    public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
        return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
    }

    /**
     * Declared static so the container can create this post-processor early without first building
     * the enclosing configuration.
     */
    @Bean(name = CHANGE_CERT_USECASE_AUTO_PROXY_CREATOR)
    public static BeanNameAutoProxyCreator beanNameAutoProxyCreator() {
        BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
        beanNameAutoProxyCreator.setBeanNames(CHANGE_CERT_USECASE);
        beanNameAutoProxyCreator.setInterceptorNames(CHANGE_CERT_USECASE_INTERCEPTOR);
        return beanNameAutoProxyCreator;
    }
}
