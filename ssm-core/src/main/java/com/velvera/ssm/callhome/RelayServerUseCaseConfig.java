/*
 * Registers the relay-server mail-sending interactor and, by bean name, wraps it with a use-case
 * interceptor through an auto-proxy creator. The interactor is the only bean in the proxy
 * creator's list, so it is the only bean this class intercepts.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailInteractor;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.impl.RelayServerConstantProvider;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.impl.SendCallhomeMailInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * This class provides use case interceptors and autoproxy for relay server.
 * 
 * 
 *
 */
@Configuration
public class RelayServerUseCaseConfig {
	private static final String RELAY_SERVER_USECASE_INTERCEPTOR = "relayServerUseCaseInterceptor";

	private static final String RELAY_SERVER_USECASE_AUTO_PROXY_CREATOR = "relayServerUseCaseAutoProxyCreator";

	private static final String SEND_CALLHOME_MAIL_INTERACTOR = "sendCallhomeMailInteractor";

	@Bean(name = SEND_CALLHOME_MAIL_INTERACTOR)
	public SendCallhomeMailInteractor sendCallhomeMailInteractor() {
		// Takes a new constant provider and no DAO, unlike the other use-case configs.
		return new SendCallhomeMailInteractorImpl(new RelayServerConstantProvider());
	}

	/**
	 * Built the same way as the interceptors in the other use-case configs, but under its own bean
	 * name.
	 */
	@Bean(name = RELAY_SERVER_USECASE_INTERCEPTOR)
	public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
		return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
	}

	/**
	 * Static, so the proxy creator can be built before this configuration object exists. It refers
	 * to the interactor and the interceptor only through their name constants.
	 */
	@Bean(name = RELAY_SERVER_USECASE_AUTO_PROXY_CREATOR)
	public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
		BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
		beanNameAutoProxyCreator.setBeanNames(SEND_CALLHOME_MAIL_INTERACTOR);

		beanNameAutoProxyCreator.setInterceptorNames(RELAY_SERVER_USECASE_INTERCEPTOR);
		return beanNameAutoProxyCreator;
	}
}
