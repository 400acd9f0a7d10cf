/*
 * Builds the five customer interactors from DAO beans injected by name, and registers a
 * BeanNameAutoProxyCreator that wraps each of them in the interceptor named
 * customerUseCaseInterceptor. The bean names are held in constants, so the @Bean annotations and
 * the proxy list use the same strings. The container creates the interactors, and the creator,
 * acting as a post-processor, then replaces each listed bean with a proxy. Injecting any of these
 * names therefore gives the intercepted object.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.impl.CreateCustomerInteractorImpl;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.impl.DeleteCustomerInteractorImpl;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.impl.GetCustomerInteractorImpl;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.impl.GetCustomersInteractorImpl;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.impl.UpdateCustomerInteractorImpl;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import javax.annotation.Resource;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the customer interactors and routes all five through UseCaseInterceptor using a
 * bean-name auto proxy creator.
 */
@Configuration
public class CustomerUseCaseConfig {
    private static final String CUSTOMER_USECASE_INTERCEPTOR = "customerUseCaseInterceptor";
    private static final String CUSTOMER_USECASE_AUTO_PROXY_CREATOR = "customerUseCaseAutoProxyCreator";
    private static final String GET_CUSTOMER_INTERACTOR = "getCustomerInteractor";
    private static final String GET_CUSTOMERS_INTERACTOR = "getCustomersInteractor";
    private static final String CREATE_CUSTOMER_INTERACTOR = "createCustomerInteractor";
    private static final String UPDATE_CUSTOMER_INTERACTOR = "updateCustomerInteractor";
    private static final String DELETE_CUSTOMER_INTERACTOR = "deleteCustomerInteractor";

    /**
     * This is resolved by name. DaoConfig's customerDao bean returns the context's customerDaoTx
     * bean, so the interactors get that object and not customerDaoAOP.
     */
    @Resource(name = "customerDao")
    private ICustomerDao customerDao;

    @Resource(name = "contactDao")
    private IContactDao contactDao;

    /**
     * DaoConfig's setupDao bean is its cached SetupDaoImp, so the delete interactor shares the
     * instance that DaoConfig also passes to callhomeConfigDaoAOP.
     */
    @Resource(name = "setupDao")
    private ISetupDao setupDao;

    @Bean(name = CustomerUseCaseConfig.GET_CUSTOMER_INTERACTOR)
    public GetCustomerInteractor getCustomerInteractor() {
        return new GetCustomerInteractorImpl(customerDao);
    }

    @Bean(name = CustomerUseCaseConfig.GET_CUSTOMERS_INTERACTOR)
    public GetCustomersInteractor getCustomersInteractor() {
        return new GetCustomersInteractorImpl(customerDao);
    }

    @Bean(name = CustomerUseCaseConfig.CREATE_CUSTOMER_INTERACTOR)
    public CreateCustomerInteractor createCustomerInteractor() {
        return new CreateCustomerInteractorImpl(customerDao, contactDao);
    }

    @Bean(name = CustomerUseCaseConfig.UPDATE_CUSTOMER_INTERACTOR)
    public UpdateCustomerInteractor updateCustomerInteractor() {
        return new UpdateCustomerInteractorImpl(customerDao, contactDao);
    }

    @Bean(name = CustomerUseCaseConfig.DELETE_CUSTOMER_INTERACTOR)
    public DeleteCustomerInteractor deleteCustomerInteractor() {
        // Only the delete interactor takes setupDao; the two read interactors take customerDao
        // alone.
        return new DeleteCustomerInteractorImpl(customerDao, setupDao);
    }

    /**
     * The explicit name keeps this bean apart from DeviceUseCaseConfig's method of the same name.
     * CurrentCredentialProvider is resolved from the context by type.
     */
    @Bean(name = CustomerUseCaseConfig.CUSTOMER_USECASE_INTERCEPTOR)
    public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
        // The logger is created here and not injected, so this interceptor holds its own
        // UseCaseInputLoggerImpl, separate from the one in DeviceUseCaseConfig.
        return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
    }

    @Bean(name = CustomerUseCaseConfig.CUSTOMER_USECASE_AUTO_PROXY_CREATOR)
    public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
        BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();

        // Only the beans listed here get proxied, so a new interactor bean must be added to this
        // list to pass through the interceptor.
        beanNameAutoProxyCreator.setBeanNames(new String[] {
                        CustomerUseCaseConfig.GET_CUSTOMER_INTERACTOR,
                        CustomerUseCaseConfig.GET_CUSTOMERS_INTERACTOR,
                        CustomerUseCaseConfig.CREATE_CUSTOMER_INTERACTOR,
                        CustomerUseCaseConfig.UPDATE_CUSTOMER_INTERACTOR,
                        CustomerUseCaseConfig.DELETE_CUSTOMER_INTERACTOR });
        // The interceptor is looked up by bean name, so this must match
        // CUSTOMER_USECASE_INTERCEPTOR exactly.
        beanNameAutoProxyCreator.setInterceptorNames(new String[] { CustomerUseCaseConfig.CUSTOMER_USECASE_INTERCEPTOR });

        // The proxies wrap the interactor objects, so a call an interactor makes to its own
        // methods does not pass through the interceptor.
        return beanNameAutoProxyCreator;
    }
}
