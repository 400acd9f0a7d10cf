/*
 * Spring configuration that builds the site-location use-case interactors from the contract,
 * contact and device DAOs and wraps each of them with a use-case interceptor through a name-based
 * auto proxy creator. Each factory call creates a new instance, and no interactor here depends on
 * another. Only beans whose names are in the proxy creator's list pass through the interceptor, so
 * a new interactor needs both a @Bean name constant and an entry in that list.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.impl.AssignContactToSiteLocationInteractorImpl;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.impl.CreateSiteLocationInteractorImpl;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocations.impl.DeleteSiteLocationInteractorImpl;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.impl.GetSiteLocationInteractorImpl;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.impl.GetSiteLocationsInteractorImpl;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.impl.UpdateSiteLocationInteractorImpl;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import javax.annotation.Resource;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SiteLocationUseCaseConfig {

	/**
	 * These names are distinct from those in the setup configuration, which declares factory
	 * methods with the same Java names; the names keep the two interceptors and proxy creators
	 * apart in one context.
	 */
	private static final String SITELOCATION_USECASE_INTERCEPTOR = "siteLocationUseCaseInterceptor";
	private static final String SITELOCATION_USECASE_AUTO_PROXY_CREATOR = "siteLocationCaseAutoProxyCreator";
	
	private static final String GET_SITELOCATION_INTERACTOR = "getSiteLocationInteractor";
	private static final String GET_SITELOCATIONS_INTERACTOR = "getSiteLocationsInteractor";
	private static final String DELETE_SITELOCATION_INTERACTOR = "deleteSiteLocationInteractor";
	private static final String CREATE_SITELOCATION_INTERACTOR = "createSiteLocationInteractor";
	private static final String UPDATE_SITELOCATION_INTERACTOR = "updateSiteLocationInteractor";
	private static final String ASSIGN_CONTACT_TO_SITELOCATION_INTERACTOR = "assignContactToSiteLocationInteractor";
	
	
	/**
	 * Injected by bean name; every interactor built here receives contractDao.
	 */
	@Resource(name = "contractDao")
	private IContractDao contractDao;
	
	@Resource(name = "contactDao")
	private IContactDao contactDao;
	
	/**
	 * Only the delete interactor needs device data, so deviceDao is passed to it alone.
	 */
	@Resource(name = "deviceDao")
	private IDeviceDao deviceDao;
	
	@Bean(name = GET_SITELOCATION_INTERACTOR)
	public GetSiteLocationInteractor getSiteLocationInteractor() {
		return new GetSiteLocationInteractorImpl(contractDao);
	}
	
	@Bean(name = GET_SITELOCATIONS_INTERACTOR)
	public GetSiteLocationsInteractor getSiteLocationsInteractor() {
		return new GetSiteLocationsInteractorImpl(contractDao);
	}
	
	@Bean(name = DELETE_SITELOCATION_INTERACTOR)
	public DeleteSiteLocationInteractor deleteSiteLocationInteractor() {
		return new DeleteSiteLocationInteractorImpl(contractDao, deviceDao);
	}
	
	@Bean(name = CREATE_SITELOCATION_INTERACTOR)
	public CreateSiteLocationInteractor createSiteLocationInteractor() {
		return new CreateSiteLocationInteractorImpl(contractDao, contactDao);
	}
	
	@Bean(name = UPDATE_SITELOCATION_INTERACTOR)
	public UpdateSiteLocationInteractor updateSiteLocationInteractor() {
		return new UpdateSiteLocationInteractorImpl(contractDao, contactDao);
	}
	
	@Bean(name = ASSIGN_CONTACT_TO_SITELOCATION_INTERACTOR)
	public AssignContactToSiteLocationInteractor assignContactToSiteLocationInteractor() {
		return new AssignContactToSiteLocationInteractorImpl(contractDao, contactDao);
	}
	
	/**
	 * Takes the credential provider from the context and pairs it with a new input logger; it is
	 * referenced below only by its bean name.
	 */
	@Bean(name = SITELOCATION_USECASE_INTERCEPTOR)
	public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
		return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
	}
	
	@Bean(name = SITELOCATION_USECASE_AUTO_PROXY_CREATOR)
	public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
		BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
		beanNameAutoProxyCreator.setBeanNames(
				GET_SITELOCATION_INTERACTOR,
				GET_SITELOCATIONS_INTERACTOR,
				DELETE_SITELOCATION_INTERACTOR,
				CREATE_SITELOCATION_INTERACTOR,
				UPDATE_SITELOCATION_INTERACTOR,
				ASSIGN_CONTACT_TO_SITELOCATION_INTERACTOR
		);
		// Binds the listed beans to the interceptor above by name; the proxy creator resolves it
		// from the context when it builds the proxies.
		beanNameAutoProxyCreator.setInterceptorNames(SITELOCATION_USECASE_INTERCEPTOR);
		return beanNameAutoProxyCreator;
	}
}
