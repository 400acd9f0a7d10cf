/*
 * Wires the reminders repository and the get, delete and create reminder interactors. Interception
 * is applied by bean name rather than by wrapping each bean by hand. A BeanNameAutoProxyCreator
 * matches the three interactor bean names and wraps those beans with the interceptor bean defined
 * here. The interceptor is built with the current credential provider and a new input logger.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.repository.reminders.RemindersRepository;
import com.velvera.ssm.repository.reminders.impl.RemindersPoRepository;
import com.velvera.ssm.repository.reminders.impl.RemindersRepositoryImpl;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderInteractor;
import com.velvera.ssm.usecase.reminder.createreminder.impl.CreateReminderInteractorImpl;
import com.velvera.ssm.usecase.reminder.deletereminder.DeleteReminderInteractor;
import com.velvera.ssm.usecase.reminder.deletereminder.impl.DeleteReminderInteractorImpl;
import com.velvera.ssm.usecase.reminder.getreminder.GetRemindersInteractor;
import com.velvera.ssm.usecase.reminder.getreminder.impl.GetRemindersInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ReminderUseCaseConfig {
	/**
	 * Each constant serves both as a bean name and as a name the auto-proxy creator matches;
	 * giving a bean a literal name instead of its constant would stop it from being proxied.
	 */
	private static final String REMINDER_USECASE_INTERCEPTOR = "reminderUseCaseInterceptor";
	private static final String REMINDER_USECASE_AUTO_PROXY_CREATOR = "reminderCaseAutoProxyCreator";
	private static final String GET_REMINDERS_INTERACTOR = "getRemindersInteractor";
	private static final String DELETE_REMINDER_INTERACTOR = "deleteReminderInteractor";
	private static final String CREATE_REMINDER_INTERACTOR = "createReminderInteractor";

	/**
	 * Builds the RemindersRepository from the injected RemindersPoRepository; the three interactor
	 * beans receive this bean as a parameter.
	 */
	@Bean
	public RemindersRepository remindersRepository(RemindersPoRepository remindersPoRepository) {
		return new RemindersRepositoryImpl(remindersPoRepository);
	}

	@Bean(name = GET_REMINDERS_INTERACTOR)
	public GetRemindersInteractor getRemindersInteractor(RemindersRepository remindersRepository,
			CurrentCredentialProvider currentCredentialProvider) {
		return new GetRemindersInteractorImpl(remindersRepository, currentCredentialProvider);
	}

	@Bean(name = DELETE_REMINDER_INTERACTOR)
	public DeleteReminderInteractor deleteReminderInteractor(RemindersRepository remindersRepository,
			CurrentCredentialProvider currentCredentialProvider) {
		return new DeleteReminderInteractorImpl(remindersRepository, currentCredentialProvider);
	}

	/**
	 * Unlike get and delete, creation takes the event bus and no credential provider.
	 */
	@Bean(name = CREATE_REMINDER_INTERACTOR)
	public CreateReminderInteractor createReminderInteractor(RemindersRepository remindersRepository,
			EventBus eventBus) {
		return new CreateReminderInteractorImpl(remindersRepository, eventBus);
	}

	@Bean(name = REMINDER_USECASE_INTERCEPTOR)
	public UseCaseInterceptor useCaseInterceptor(
			CurrentCredentialProvider currentCredentialProvider) {
		return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
	}

	/**
	 * Declared static so the container can create this post-processor before the configuration
	 * instance; an instance method would force this configuration class to be instantiated early.
	 */
	@Bean(name = REMINDER_USECASE_AUTO_PROXY_CREATOR)
	public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
		BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
		beanNameAutoProxyCreator
				.setBeanNames(new String[] { GET_REMINDERS_INTERACTOR, DELETE_REMINDER_INTERACTOR, CREATE_REMINDER_INTERACTOR });
		// The interceptor is referenced by bean name and resolved from the container when proxies
		// are made, so it need not exist when this creator is built.
		beanNameAutoProxyCreator.setInterceptorNames(new String[] { REMINDER_USECASE_INTERCEPTOR });
		return beanNameAutoProxyCreator;
	}
}
