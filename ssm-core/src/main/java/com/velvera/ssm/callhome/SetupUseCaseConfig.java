/*
 * Spring configuration that builds the setup-management and device-enabling use-case interactors
 * from DAOs and collaborators injected into its fields. It also registers an auto proxy creator
 * that wraps each of those interactor beans with a use-case interceptor. Most interactors get
 * their own constructor arguments, but the two detail interactors reuse the single-setup and
 * setup-list interactors, and the enable-device interactor reuses the verifier. The bean-name
 * constants tie the two halves together: a bean is intercepted only when its @Bean name appears in
 * the proxy creator's list.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreator;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.impl.EnableDeviceInteractorImpl;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.impl.CreateSetupInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.impl.DeleteSetupInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.impl.FindAssignableHostInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.impl.FindAssignableHostGroupInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.impl.GetSetupInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.impl.GetSetupDetailInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.impl.GetSetupDetailsInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.impl.GetSetupsInteractorImpl;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.impl.UpdateSetupInteractorImpl;
import com.velvera.ssm.callhome.web.setup.EnableServiceCallVerifier;
import com.velvera.ssm.callhome.web.setup.IEnableServiceCallVerifier;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import javax.annotation.Resource;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class SetupUseCaseConfig {

	/**
	 * These names differ from the ones in the site location configuration, so both interceptors
	 * and proxy creators can live in one context even though the factory methods share Java names.
	 */
	private static final String SETUP_USECASE_INTERCEPTOR = "setupUseCaseInterceptor";
	private static final String SETUP_USECASE_AUTO_PROXY_CREATOR = "setupUseCaseAutoProxyCreator";
	
	private static final String GET_SETUP_INTERACTOR = "getSetupInteractor";
	private static final String GET_SETUPS_INTERACTOR = "getSetupsInteractor";
	private static final String FIND_ASSIGNABLE_HOSTGROUP_INTERACTOR = "findAssignableHostGroupInteractor";
	private static final String FIND_ASSIGNABLE_HOST_INTERACTOR = "findAssignableHostInteractor";
	private static final String DELETE_SETUP_INTERACTOR = "deleteSetupInteractor";
	private static final String GET_SETUP_DETAIL_INTERACTOR = "getSetupDetailInteractor";
	private static final String GET_SETUP_DETAILS_INTERACTOR = "getSetupDetailsInteractor";
	private static final String CREATE_SETUP_INTERACTOR = "createSetupInteractor";
	private static final String ENABLE_DEVICE_INTERACTOR = "enableDeviceInteractor";
	private static final String UPDATE_SETUP_INTERACTOR = "updateSetupInteractor";
	
	@Resource(name = "setupDao")
	private ISetupDao setupDao;
	
	@Resource(name = "triggerFilterDao")
	private ITriggerDao triggerFilterDao;
	
	@Autowired
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
	
	@Resource(name = "recipientDao")
	private IRecipientDao recipientDao;
	
	@Resource(name = "customerDao")
	private ICustomerDao customerDao;
	
	@Resource(name = "deviceDao")
	private IDeviceDao deviceDao;
	
	@Resource(name = "searchHostSysinfoInteractor")
	private SearchHostsInteractor<?> searchHostInteractor;
	
	@Resource(name = "contractDao")
	private IContractDao contractDao;
	
	@Resource(name = "licenseDao")
	private ILicenseDao licenseDao;
	
	@Resource(name = "getDevicesInteractor")
	private GetDevicesInteractor getDevicesInteractor;
	
	@Resource(name = "getDeviceInteractor")
	private GetDeviceInteractor getDeviceInteractor;
	
	private GetSetupsInteractor getSetupsInteractor;
	private GetSetupInteractor getSetupInteractor;
	
	@Resource(name = "deviceCreator")
	private DeviceCreator deviceCreator;
	
	@Autowired
	private SSMInstanceProvider ssmInstanceProvider;
	
	@Autowired
	private PlatformTransactionManager txManager;
	
	/**
	 * Holds the verifier once enableServiceCallVerifier has been called for the first time.
	 */
	private IEnableServiceCallVerifier verifier;
	
	
	/**
	 * Creates the verifier on the first call and returns the cached one afterwards, so the bean
	 * and the instance passed to enableDeviceInteractor are the same object. It is not in the
	 * proxy creator's list, so calls to it bypass the use-case interceptor.
	 */
	@Bean
	public IEnableServiceCallVerifier enableServiceCallVerifier() {
		if (verifier == null) {
			this.verifier = new EnableServiceCallVerifier(triggerFilterDao, setupDao, recipientDao, serverModelContextAdapterProvider, ssmInstanceProvider);
		}	
		return verifier;
	}
	
	@Bean(name = GET_SETUP_INTERACTOR)
	public GetSetupInteractor getSetupInteractor() {
		// Returns the cached instance when a detail interactor has already triggered its creation,
		// so only one GetSetupInteractorImpl is built.
		if (this.getSetupInteractor != null) {
			return this.getSetupInteractor;
		}
		this.getSetupInteractor = new GetSetupInteractorImpl(setupDao, recipientDao, customerDao, serverModelContextAdapterProvider, ssmInstanceProvider);
		return this.getSetupInteractor;
	}
	
	@Bean(name = GET_SETUPS_INTERACTOR)
	public GetSetupsInteractor getSetupsInteractor() {
		// Uses the same caching as getSetupInteractor and is shared with
		// getSetupDetailsInteractor.
		if (this.getSetupsInteractor != null) {
			return this.getSetupsInteractor;
		}
		this.getSetupsInteractor = new GetSetupsInteractorImpl(setupDao, recipientDao, customerDao, serverModelContextAdapterProvider, ssmInstanceProvider);
		return this.getSetupsInteractor;
	}
	
	@Bean(name = FIND_ASSIGNABLE_HOSTGROUP_INTERACTOR)
	public FindAssignableHostGroupInteractor findAssignableHostGroupInteractor() {
		return new FindAssignableHostGroupInteractorImpl(setupDao, serverModelContextAdapterProvider, ssmInstanceProvider);
	}
	
	@Bean(name = FIND_ASSIGNABLE_HOST_INTERACTOR)
	public FindAssignableHostInteractor findAssignableHostInteractor() {
		return new FindAssignableHostInteractorImpl(setupDao, serverModelContextAdapterProvider, searchHostInteractor, ssmInstanceProvider);
	}
	
	@Bean(name = DELETE_SETUP_INTERACTOR)
	public DeleteSetupInteractor deleteSetupInteractor() {
		return new DeleteSetupInteractorImpl(deviceDao, setupDao, serverModelContextAdapterProvider, ssmInstanceProvider);
	}
	
	@Bean(name = GET_SETUP_DETAIL_INTERACTOR)
	public GetSetupDetailInteractor getSetupDetailInteractor() {
		// Because this is a @Configuration class, the call to getSetupInteractor() goes through
		// Spring's proxy of the class, so the container's registered bean for that name is passed
		// in rather than a second instance.
		return new GetSetupDetailInteractorImpl(getSetupInteractor(), getDevicesInteractor, serverModelContextAdapterProvider, ssmInstanceProvider);
	}
	
	@Bean(name = GET_SETUP_DETAILS_INTERACTOR)
	public GetSetupDetailsInteractor getSetupDetailsInteractor() {
		// Wired the same way as getSetupDetailInteractor, but with the setup-list interactor.
		return new GetSetupDetailsInteractorImpl(getSetupsInteractor(), getDevicesInteractor, serverModelContextAdapterProvider, ssmInstanceProvider);
	}
	
	@Bean(name = CREATE_SETUP_INTERACTOR)
	public CreateSetupInteractor createSetupInteractor() {
		return new CreateSetupInteractorImpl(setupDao, customerDao, recipientDao, deviceCreator, serverModelContextAdapterProvider, ssmInstanceProvider);
	}
	
	@Bean(name = ENABLE_DEVICE_INTERACTOR)
	public EnableDeviceInteractor enableDeviceInteractor() {
		// Passes the shared verifier and the context's transaction manager alongside the device
		// DAO and the single-device interactor.
		return new EnableDeviceInteractorImpl(deviceDao, getDeviceInteractor, enableServiceCallVerifier(), txManager);
	}
	
	@Bean(name = UPDATE_SETUP_INTERACTOR)
	public UpdateSetupInteractor updateSetupInteractor() {
		return new UpdateSetupInteractorImpl(setupDao, deviceDao, customerDao, recipientDao, deviceCreator, serverModelContextAdapterProvider, ssmInstanceProvider);
	}
	
	/**
	 * The container supplies the CurrentCredentialProvider argument, and each call pairs it with a
	 * new input logger.
	 */
	@Bean(name = SETUP_USECASE_INTERCEPTOR)
	public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
		return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
	}
	
	/**
	 * Declared static because BeanNameAutoProxyCreator is a bean post-processor. A static factory
	 * lets Spring create it early without instantiating this configuration class before its
	 * injected fields are ready. Beans whose names are not listed are not wrapped.
	 */
	@Bean(name = SETUP_USECASE_AUTO_PROXY_CREATOR)
	public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
		BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
		beanNameAutoProxyCreator.setBeanNames(
				GET_SETUP_INTERACTOR,
				GET_SETUPS_INTERACTOR,
				FIND_ASSIGNABLE_HOSTGROUP_INTERACTOR,
				FIND_ASSIGNABLE_HOST_INTERACTOR,
				DELETE_SETUP_INTERACTOR,
				GET_SETUP_DETAIL_INTERACTOR,
				GET_SETUP_DETAILS_INTERACTOR,
				CREATE_SETUP_INTERACTOR,
				ENABLE_DEVICE_INTERACTOR,
				UPDATE_SETUP_INTERACTOR
		);
		// The interceptor is referenced by bean name and resolved by the proxy creator from the
		// context, which is why it is a separate named bean rather than an object built here.
		beanNameAutoProxyCreator.setInterceptorNames(SETUP_USECASE_INTERCEPTOR);
		return beanNameAutoProxyCreator;
	}
}
