/*
 * Provides the cold BMC reset interactor, built from a container-injected command provider and
 * hosts repository, and wrapped by ProxyUtil with the action-log use-case interceptor so its calls
 * pass through that interceptor.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcInteractor;
import com.velvera.ssm.usecase.coldresetbmc.impl.ColdResetBmcInteractorImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ResetBmcUseCaseConfig {
	/**
	 * All three collaborators arrive as method parameters, unlike PowerUseCaseConfig, which takes
	 * its command provider from BMCCommandProvider.get().
	 */
	@Bean
	public ColdResetBmcInteractor resetBmcInteractor(
			@Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor,
			BMCCommandProvider cmdProvider, HostsRepository hostRepository) {
		ColdResetBmcInteractor interactor = new ColdResetBmcInteractorImpl(cmdProvider, hostRepository);
		return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, ColdResetBmcInteractor.class);
	}
}
