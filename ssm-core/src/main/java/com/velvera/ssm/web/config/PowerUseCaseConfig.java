/*
 * Creates six power-control interactors: power on, off, reset and graceful power-off built on the
 * BMC command provider, plus graceful power-off and graceful reboot built on the host command
 * helper. The BMC-based ones share one command provider, taken from BMCCommandProvider.get() when
 * the configuration object is constructed rather than injected. All six share the autowired hosts
 * repository. Five are wrapped by ProxyUtil with the action-log use-case interceptor. The graceful
 * reboot bean is returned unwrapped, so its calls do not pass through that interceptor.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.server.web.util.HostCommandHelper;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentInteractor;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.impl.GracefulPowerOffViaAgentInteractorImpl;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcInteractor;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.impl.GracefulPowerOffViaBmcInteractorImpl;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentInteractor;
import com.velvera.ssm.usecase.gracefulreboot.agent.impl.GracefulRebootViaAgentInteractorImpl;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcInteractor;
import com.velvera.ssm.usecase.poweroff.impl.PowerOffViaBmcInteractorImpl;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcInteractor;
import com.velvera.ssm.usecase.poweron.impl.PowerOnViaBmcInteractorImpl;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcInteractor;
import com.velvera.ssm.usecase.powerreset.impl.PowerResetViaBmcInteractorImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.ProxyUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PowerUseCaseConfig {

	/* Configurations - private variable */
	private BMCCommandProvider cmdProvider = BMCCommandProvider.get();

	/**
	 * Passed to each of the six interactors created in this class.
	 */
	@Autowired
	private HostsRepository hostRepository;

	/**
	 * Used only by the two agent-based interactors, which take it in place of the BMC command
	 * provider.
	 */
	@Autowired
	private HostCommandHelper hostCommandHelper;

	/* Configurations - create usecase interactor */
	@Bean
	public PowerOnViaBmcInteractor powerOnViaBmcInteractor(
			@Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
		// The interactor is built from the shared field values; only the interceptor comes from
		// the method parameter, chosen by its qualifier name.
		PowerOnViaBmcInteractor interactor = new PowerOnViaBmcInteractorImpl(cmdProvider, hostRepository);
		// Because the proxy is created after construction, the bean exposed under this interface
		// routes its calls through the interceptor.
		return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, PowerOnViaBmcInteractor.class);
	}

	@Bean
	public PowerOffViaBmcInteractor powerOffViaBmcInteractor(
			@Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
		PowerOffViaBmcInteractor interactor = new PowerOffViaBmcInteractorImpl(cmdProvider, hostRepository);
		return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, PowerOffViaBmcInteractor.class);
	}

	@Bean
	public PowerResetViaBmcInteractor powerResetViaBmcInteractor(
			@Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
		PowerResetViaBmcInteractor interactor = new PowerResetViaBmcInteractorImpl(cmdProvider, hostRepository);
		return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, PowerResetViaBmcInteractor.class);
	}

	@Bean
	public GracefulPowerOffViaBmcInteractor gracefulPowerOffViaBmcInteractor(
			@Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
		// Same construction as the plain power beans: the shared command provider plus the hosts
		// repository.
		GracefulPowerOffViaBmcInteractor interactor = new GracefulPowerOffViaBmcInteractorImpl(cmdProvider,
				hostRepository);
		return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, GracefulPowerOffViaBmcInteractor.class);
	}

	@Bean
	public GracefulPowerOffViaAgentInteractor gracefulPowerOffViaAgentInteractor(
			@Qualifier("usecaseInterceptorForActionLog") UseCaseInterceptor useCaseInterceptor) {
		// Takes the host command helper instead of cmdProvider, so this path does not touch the
		// BMC command provider.
		GracefulPowerOffViaAgentInteractor interactor = new GracefulPowerOffViaAgentInteractorImpl(hostCommandHelper,
				hostRepository);
		return ProxyUtil.createProxyObject(interactor, useCaseInterceptor, GracefulPowerOffViaAgentInteractor.class);
	}

	/**
	 * Unlike the other five beans, this one takes no interceptor parameter and returns the
	 * implementation as is.
	 */
	@Bean
	public GracefulRebootViaAgentInteractor gracefulRebootViaAgentInteractor() {
		return new GracefulRebootViaAgentInteractorImpl(hostCommandHelper, hostRepository);
	}

}
