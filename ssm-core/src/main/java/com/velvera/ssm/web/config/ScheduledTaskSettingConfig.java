/*
 * Wires the scheduled-task-setting feature into Spring. It builds a started Quartz scheduler and
 * wraps it in a TaskScheduler that has one TaskCommand per TypeIDEnum, then adds the repositories,
 * the validator factories and the get, create, update and delete interactors. Create and update
 * each exist twice: one bean uses the per-type validators and the other uses the internal
 * validator factory. Update and delete share one cache of per-key locks. Every interactor named in
 * the auto proxy creator is wrapped by the interceptor bean, which logs use-case input after
 * stripping passwords from setting params. Building initScheduleTaskJobInteractor runs the job
 * initialization once, and stop() shuts the scheduler down when the context closes.
 */
package com.velvera.ssm.web.config;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.velvera.ssm.common.SchedulerUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.repository.tasks.scheduler.SupportedTypeRepository;
import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;
import com.velvera.ssm.repository.tasks.scheduler.impl.ScheduledTaskSettingPoRepository;
import com.velvera.ssm.repository.tasks.scheduler.impl.ScheduledTaskSettingRepositoryImpl;
import com.velvera.ssm.repository.tasks.scheduler.impl.ScheduledTaskSettingViewPoRepository;
import com.velvera.ssm.repository.tasks.scheduler.impl.SupportedTypeRepositoryImpl;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInteractor;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInteractor;
import com.velvera.ssm.usecase.fwmgt.updatefw.CreateUpdateFwByComplianceResultTaskInteractor;
import com.velvera.ssm.usecase.initscheduletaskjob.InitScheduleTaskJobInput;
import com.velvera.ssm.usecase.initscheduletaskjob.InitScheduleTaskJobInteractor;
import com.velvera.ssm.usecase.initscheduletaskjob.InitScheduleTaskJobOutput;
import com.velvera.ssm.usecase.initscheduletaskjob.impl.InitScheduleTaskJobInteractorImpl;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.scheduler.executor.TaskCommandFactory;
import com.velvera.ssm.usecase.scheduler.executor.command.TaskCommand;
import com.velvera.ssm.usecase.scheduler.impl.TaskSchedulerImpl;
import com.velvera.ssm.usecase.tasks.scheduler.executor.command.DiscoveryIpmiTaskCommand;
import com.velvera.ssm.usecase.tasks.scheduler.executor.command.DiscoveryRedfishTaskCommand;
import com.velvera.ssm.usecase.tasks.scheduler.executor.command.UpdateFwByComplianceResultTaskCommand;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.impl.CreateScheduledTaskSettingInteractorImpl;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.impl.DeleteScheduledTaskSettingInteractorImpl;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.impl.GetScheduledTaskSettingInteractorImpl;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.impl.UpdateScheduledTaskSettingInteractorImpl;
import com.velvera.ssm.usecase.tasks.scheduler.validator.IpmiDiscoverySettingValidator;
import com.velvera.ssm.usecase.tasks.scheduler.validator.RedfishDiscoverySettingValidator;
import com.velvera.ssm.usecase.tasks.scheduler.validator.ScheduledSettingValidatorFactory;
import com.velvera.ssm.usecase.tasks.scheduler.validator.ScheduledSettingValidatorFactoryInternal;
import com.velvera.ssm.usecase.tasks.scheduler.validator.SettingValidator;
import com.velvera.ssm.usecase.tasks.scheduler.validator.SettingValidatorFactory;
import com.velvera.ssm.usecase.tasks.scheduler.validator.UpdateFwByComplianceResultSettingValidator;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.PasswordInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInputLogger;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;
import com.velvera.ssm.web.util.PasswordRemover;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class ScheduledTaskSettingConfig {
	/**
	 * Used for the scheduler startup message, the thread count debug line and shutdown failures.
	 */
	private static Logger logger = LoggerFactory.getLogger(ScheduledTaskSettingConfig.class);
	/** Scheduler prefix name **/
	private static final String SCHEDULER_NAME = "web_scheduler";
	/** The max number of kernel thread **/
	private static final int MAX_KERNEL_THREAD_COUNT = 20;
	/** The number of minutes after which the entry should expire. **/
	private static final int CACHE_EXPIRE_MINUTES = 30;
	/** The resource path of supported types of task scheduler **/
	private static final String SUPPORTED_TYPE_RESOURCE_PATH = "task_scheduler_supported_type.json";

	/** The name of Scheduled task setting interceptor. **/
	private static final String SCHEDULE_TASK_SETTING_INTERCEPTOR = "scheduledTaskSettingInterceptor";
	/** The name of ScheduledTaskSetting auto proxy creator. **/
	private static final String SCHEDULE_TASK_SETTING_AUTO_PROXY_CREATOR = "scheduledTaskSettingAutoProxyCreator";

	/** The name of getScheduledTaskSettingInteractor bean. **/
	private static final String GET_SCHEDULED_TASK_SETTING_INTERACTOR = "getScheduledTaskSettingInteractor";
	/** The name of deleteScheduledTaskSettingInteractor bean. **/
	private static final String DELETE_SCHEDULED_TASK_SETTING_INTERACTOR = "deleteScheduledTaskSettingInteractor";
	/** The name of updateScheduledTaskSettingInteractor bean. **/
	private static final String UPDATE_SCHEDULED_TASK_SETTING_INTERACTOR = "updateScheduledTaskSettingInteractor";
	/** The name of updateScheduledTaskSettingInteractorForInternal bean. **/
	private static final String UPDATE_SCHEDULED_TASK_SETTING_INTERACTOR__FOR_INTERNAL = "updateScheduledTaskSettingInteractorForInternal";
	/** The name of createScheduledTaskSettingInteractor bean. **/
	private static final String CREATE_SCHEDULED_TASK_SETTING_INTERACTOR = "createScheduledTaskSettingInteractor";
	/** The name of createScheduledTaskSettingInteractorForInternal bean. **/
	private static final String CREATE_SCHEDULED_TASK_SETTING_INTERACTOR_FOR_INTERNAL = "createScheduledTaskSettingInteractorForInternal";

	/**
	 * The IPMI discovery command and the IPMI setting validator are both built from this one
	 * interactor.
	 */
	@Autowired
	private CreateDiscoveryIpmiTaskInteractor createDiscoveryIpmiTaskInteractor;

	@Autowired
	private CreateDiscoveryRedfishTaskInteractor createDiscoveryRedfishTaskInteractor;

	@Autowired
	private CreateUpdateFwByComplianceResultTaskInteractor createUpdateFwByComplianceResultTaskInteractor;

	/**
	 * Only the two discovery commands receive this DAO; the firmware update command is built
	 * without it.
	 */
	@Autowired
	@Resource(name = "instance")
	private IInstanceDao instanceDao;

	/**
	 * Passed to the create, update and delete interactors.
	 */
	@Autowired
	private EventBus eventBus;
	/** Scheduler **/
	private Scheduler scheduler;

	/**
	 * The per-key locks for updating scheduled settings.
	 * The same cache instance is shared by deleteScheduledTaskSettingInteractor
	 * and updateScheduledTaskSettingInteractor.
	 **/
	private LoadingCache<String, Lock> updateScheduledSettingLocks;

	@Bean
	public LoadingCache<String, Lock> updateScheduledSettingLocks() {
		// Guava's LoadingCache loads a key at most once at a time, so concurrent callers asking
		// for the same key get the same ReentrantLock. A key not accessed for 30 minutes is
		// evicted, and the next get for it builds a fresh lock. The field is assigned here as well
		// as returned.
		updateScheduledSettingLocks = CacheBuilder.newBuilder().expireAfterAccess(CACHE_EXPIRE_MINUTES,
				TimeUnit.MINUTES).build(
						new CacheLoader<String, Lock>() {
							@Override
							public Lock load(String key) throws Exception {
								// Each key has its corresponding lock
								return new ReentrantLock();
							}
						});
		return updateScheduledSettingLocks;
	}

	@Bean
	public Scheduler scheduler() {
		logger.info("init web service scheduler start...");

		try {
			// The name is SCHEDULER_NAME plus a generated id, and MAX_KERNEL_THREAD_COUNT (20) is
			// passed as the thread count.
			scheduler = createScheduler(SCHEDULER_NAME, MAX_KERNEL_THREAD_COUNT);
			// Started before being returned, so every bean that receives this scheduler gets a
			// running one.
			scheduler.start();

			// The field keeps this same instance for stop(), which shuts it down when the context
			// closes.
			return scheduler;
		} catch (SchedulerException e) {
			// Wrapping the checked exception lets the failure escape bean creation and abort
			// context startup.
			throw new UnhandledException(e);
		}
	}
	
	@Bean 
	public TaskScheduler taskScheduler() {
		// Inside this configuration class, calls to scheduler() and initTaskCommandFactory()
		// return the container's singletons. The TaskScheduler therefore wraps the same started
		// Quartz scheduler that other beans see.
		return new TaskSchedulerImpl(scheduler(),initTaskCommandFactory());
	}	
	
	/**
	 * Builds the command for DISCOVERY_IPMI_ID tasks from the injected interactor and instance
	 * DAO.
	 */
	private TaskCommand initDiscoveryIpmiCommand() {
		return new DiscoveryIpmiTaskCommand(createDiscoveryIpmiTaskInteractor,instanceDao);
	}
	
	private TaskCommand initDiscoveryRedfishCommand() {
		return new DiscoveryRedfishTaskCommand(createDiscoveryRedfishTaskInteractor,instanceDao);
	}
	
	/**
	 * Builds the command for UPDATE_FW_BY_COMPLIANCE_RESULT_ID tasks; only the interactor is
	 * needed.
	 */
	private TaskCommand initUpdateFwByComplianceResult() {
		return new UpdateFwByComplianceResultTaskCommand(createUpdateFwByComplianceResultTaskInteractor);
	}
	
	/** The method to initialize a action list(collection ) for task command factory**/ 
	@Bean
	public TaskCommandFactory initTaskCommandFactory() {
		// EnumMap keyed by TypeIDEnum, so a type with no entry here has no command in the factory.
		// The three keys are the same three that scheduledSettingValidatorFactory maps to
		// validators.
		Map<TypeIDEnum,Object > commands = new EnumMap<TypeIDEnum,Object >(TypeIDEnum.class);
		commands.put(TypeIDEnum.DISCOVERY_IPMI_ID, initDiscoveryIpmiCommand());		
		commands.put(TypeIDEnum.DISCOVERY_REDFISH_ID, initDiscoveryRedfishCommand()); 
		commands.put(TypeIDEnum.UPDATE_FW_BY_COMPLIANCE_RESULT_ID, initUpdateFwByComplianceResult());
		
		return new TaskCommandFactory (commands);
	}
	
	// Repository
	@Bean
	public ScheduledTaskSettingRepository scheduledTaskSettingRepository(
			ScheduledTaskSettingPoRepository scheduledTaskSettingPoRepository,
			ScheduledTaskSettingViewPoRepository scheduledTaskSettingViewPoRepository) {
		// Puts the PO repository and the view PO repository behind one
		// ScheduledTaskSettingRepository, which every interactor and the firmware validator in
		// this class receive.
		return new ScheduledTaskSettingRepositoryImpl(scheduledTaskSettingPoRepository, scheduledTaskSettingViewPoRepository);
	}
	
	@Bean
	public SupportedTypeRepository supportedTypeRepository() {
		// The implementation is given SUPPORTED_TYPE_RESOURCE_PATH, the JSON resource listing the
		// supported task types.
		return new SupportedTypeRepositoryImpl(SUPPORTED_TYPE_RESOURCE_PATH);
	}

	// ---------------------------------------------------------------------------------------
	// Use Cases
	@Bean(name = GET_SCHEDULED_TASK_SETTING_INTERACTOR)
	public GetScheduledTaskSettingInteractor getScheduledTaskSettingInteractor(ScheduledTaskSettingRepository scheduledTaskSettingRepository) {
		// Named explicitly so the auto proxy creator, which matches on
		// GET_SCHEDULED_TASK_SETTING_INTERACTOR, wraps it with the interceptor.
		return new GetScheduledTaskSettingInteractorImpl(scheduledTaskSettingRepository);
	}

	@Bean
	public SettingValidatorFactory scheduledSettingValidatorFactory(ScheduledTaskSettingRepository scheduledTaskSettingRepository) {
		// Maps each TypeIDEnum to a validator built from the matching injected interactor; only
		// the firmware-update validator also needs the repository.
		Map<TypeIDEnum,SettingValidator> supportedTypeInteractors = new HashMap<TypeIDEnum,SettingValidator >();
		supportedTypeInteractors.put(TypeIDEnum.DISCOVERY_IPMI_ID,  new IpmiDiscoverySettingValidator(createDiscoveryIpmiTaskInteractor));
		supportedTypeInteractors.put(TypeIDEnum.DISCOVERY_REDFISH_ID,  new RedfishDiscoverySettingValidator(createDiscoveryRedfishTaskInteractor));
		supportedTypeInteractors.put(TypeIDEnum.UPDATE_FW_BY_COMPLIANCE_RESULT_ID, new UpdateFwByComplianceResultSettingValidator(createUpdateFwByComplianceResultTaskInteractor , scheduledTaskSettingRepository));

		return new ScheduledSettingValidatorFactory(supportedTypeInteractors);
	}

	@Bean(name = "scheduledSettingValidatorFactoryForInternal")
	public SettingValidatorFactory scheduledSettingValidatorFactoryForInternal(ScheduledTaskSettingRepository scheduledTaskSettingRepository) {
		// Used by the ForInternal create and update beans in place of the per-type validators.
		return new ScheduledSettingValidatorFactoryInternal();
	}

	@Bean
	public CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractor(SettingValidatorFactory scheduledSettingValidatorFactory,
																					 ScheduledTaskSettingRepository scheduledTaskSettingRepository) {
		// Spring chooses between the two SettingValidatorFactory beans by the parameter name
		// scheduledSettingValidatorFactory, so renaming the parameter changes or blurs which
		// factory is injected. taskScheduler() returns the singleton here as well.
		return new CreateScheduledTaskSettingInteractorImpl(scheduledTaskSettingRepository, taskScheduler(),
															eventBus, scheduledSettingValidatorFactory);
	}

	@Bean(name = CREATE_SCHEDULED_TASK_SETTING_INTERACTOR_FOR_INTERNAL)
	public CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractorForInternal(SettingValidatorFactory scheduledSettingValidatorFactoryForInternal,
																								 ScheduledTaskSettingRepository scheduledTaskSettingRepository) {
		// Differs from createScheduledTaskSettingInteractor only in its validator factory, which
		// is selected by the parameter name scheduledSettingValidatorFactoryForInternal.
		return new CreateScheduledTaskSettingInteractorImpl(scheduledTaskSettingRepository, taskScheduler(),
															eventBus, scheduledSettingValidatorFactoryForInternal);
	}

	/**
	 * Calls updateScheduledSettingLocks(), which returns the container's singleton cache, so update
	 * and delete serialize on the same per-key locks. The default bean name must stay equal to
	 * UPDATE_SCHEDULED_TASK_SETTING_INTERACTOR for proxying.
	 */
	@Bean
	public UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractor(ScheduledTaskSettingRepository scheduledTaskSettingRepository,
																					 TaskScheduler taskScheduler,
																					 SettingValidatorFactory scheduledSettingValidatorFactory,
																					 PlatformTransactionManager txManager) {
		return new UpdateScheduledTaskSettingInteractorImpl(scheduledTaskSettingRepository, taskScheduler,
				scheduledSettingValidatorFactory, eventBus, txManager, updateScheduledSettingLocks());
	}

	@Bean(name = UPDATE_SCHEDULED_TASK_SETTING_INTERACTOR__FOR_INTERNAL)
	public UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractorForInternal(ScheduledTaskSettingRepository scheduledTaskSettingRepository,
																								TaskScheduler taskScheduler,
																								SettingValidatorFactory scheduledSettingValidatorFactoryForInternal,
																								PlatformTransactionManager txManager) {
		// Receives the same lock cache as the public update bean, so internal and public updates
		// are handed the same lock for a given key.
		return new UpdateScheduledTaskSettingInteractorImpl(scheduledTaskSettingRepository, taskScheduler,
				scheduledSettingValidatorFactoryForInternal, eventBus, txManager, updateScheduledSettingLocks());
	}

	@Bean
	public DeleteScheduledTaskSettingInteractor deleteScheduledTaskSettingInteractor(ScheduledTaskSettingRepository scheduledTaskSettingRepository,
																					 TaskScheduler taskScheduler) {
		// Receives the same lock cache as both update beans, so a delete and an update of one key
		// are handed the same lock.
		return new DeleteScheduledTaskSettingInteractorImpl(scheduledTaskSettingRepository, taskScheduler,
															eventBus, updateScheduledSettingLocks());
	}
	/*-----------------------------------------------------------------------------------------------*/
	
	@Bean
	public InitScheduleTaskJobInteractor initScheduleTaskJobInteractor(ScheduledTaskSettingRepository scheduledTaskSettingRepository) throws Exception {
		// taskScheduler() returns the singleton, so the jobs initialized here land in the same
		// scheduler that create, update and delete use.
		InitScheduleTaskJobInteractor interactor = new InitScheduleTaskJobInteractorImpl(scheduledTaskSettingRepository, taskScheduler());
		// Runs once while the bean is being created, using the NO_INPUT and NO_OUTPUT constants;
		// any exception it throws fails creation of this bean.
		interactor.execute(InitScheduleTaskJobInput.NO_INPUT, InitScheduleTaskJobOutput.NO_OUTPUT);
		return interactor;
	}

	// ---------------------------------------------------------------------------------------
	// scheduledTaskSettingInterceptor
	@Bean(name = SCHEDULE_TASK_SETTING_INTERCEPTOR)
	public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
		// First filter: for a CreateScheduledTaskSettingInput with non-empty params, it replaces
		// the params on that same object with the PasswordRemover result. It returns any other
		// object unchanged.
		final List<UnaryOperator<Object>> filters = Arrays.asList(new UnaryOperator<Object>() {
			@Override
			public Object apply(Object obj) {
				if (obj instanceof CreateScheduledTaskSettingInput) {
					CreateScheduledTaskSettingInput input = (CreateScheduledTaskSettingInput) obj;
					
					if (!StringUtil.isEmpty(input.getParams()))
						input.setParams(PasswordRemover.removePassword(input.getParams()));
					
					return input;
				} else {
					return obj;
				}
			}
		}, new UnaryOperator<Object>() {
			@Override
			public Object apply(Object obj) {
				// Second filter: params here is an Optional, so only a present value is stripped.
				// An empty Optional or any other type returns the object as received.
				if (obj instanceof UpdateScheduledTaskSettingInput) {
					UpdateScheduledTaskSettingInput input = (UpdateScheduledTaskSettingInput) obj;
					
					if (input.getParams().isPresent()) {
						input.setParams(PasswordRemover.removePassword(input.getParams().get()));
						
						return input;
					}
				}
				return obj;
			}
		});

		// PasswordInputLoggerImpl wraps the plain UseCaseInputLoggerImpl and is given both
		// filters.
		UseCaseInputLogger useCaseLogger = new PasswordInputLoggerImpl(new UseCaseInputLoggerImpl(), filters);
		return new UseCaseInterceptor(currentCredentialProvider, useCaseLogger);
	}

	// scheduledTaskSettingAutoProxyCreator
	@Bean(name = SCHEDULE_TASK_SETTING_AUTO_PROXY_CREATOR)
	public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
		// Static so the post-processor can be created early, before this configuration class and
		// its autowired fields are instantiated.
		BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();

		// Proxies are matched by bean name, so each of these six names must equal the name of its
		// target bean. The unnamed create, update and delete beans rely on their method names
		// matching these constants.
		beanNameAutoProxyCreator.setBeanNames(GET_SCHEDULED_TASK_SETTING_INTERACTOR, DELETE_SCHEDULED_TASK_SETTING_INTERACTOR,
				  UPDATE_SCHEDULED_TASK_SETTING_INTERACTOR, UPDATE_SCHEDULED_TASK_SETTING_INTERACTOR__FOR_INTERNAL,
				  CREATE_SCHEDULED_TASK_SETTING_INTERACTOR, CREATE_SCHEDULED_TASK_SETTING_INTERACTOR_FOR_INTERNAL);

		// The interceptor is looked up by name, so this must stay equal to the @Bean name given to
		// useCaseInterceptor.
		beanNameAutoProxyCreator.setInterceptorNames(SCHEDULE_TASK_SETTING_INTERCEPTOR);

		return beanNameAutoProxyCreator;
	}

	@PreDestroy
	private void stop(){
		try {
			// Uses the field set by scheduler(). A shutdown failure is only logged, so closing the
			// context carries on.
			scheduler.shutdown();
		} catch (SchedulerException e) {
			logger.warn("", e);
		}
	}

	private Scheduler createScheduler(String prefixName, int threadCount) throws SchedulerException {
		logger.debug("instance's MaxThreadCount = {} ", threadCount);
		
		// Appends the id from UniqueIdUtil.getIntIdByBase62() to the prefix, so each scheduler
		// instance gets its own name.
		return SchedulerUtil.newScheduler(StringUtil.apendStrings(prefixName, UniqueIdUtil.getIntIdByBase62()), threadCount);
	}
}
