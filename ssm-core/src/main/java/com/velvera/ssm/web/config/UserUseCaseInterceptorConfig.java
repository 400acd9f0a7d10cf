package com.velvera.ssm.web.config;

import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Class UserUseCaseInterceptorConfig. It is a use case configuration class, in charge
 * of the user use case interceptor bean lifecycle inside of Spring.
 */
@Configuration
public class UserUseCaseInterceptorConfig
{

    /** The useCaseInterceptor attribute name. */
    private static final String USECASEINTERCEPTOR = "useCaseInterceptor";

    /** The save or update user usecase. */
    private static final String SAVE_OR_UPDATE_USER_USECASE = "saveOrUpdateUserInteractor";
    
    /** The update user password usecase. */
    private static final String UPDATE_USER_PASSWORD_USECASE = "updateUserPasswordInteractor";
    
    /**  The update user self password usecase.  */
    private static final String UPDATE_USER_SELF_PASSWORD_USECASE = "updateUserSelfPasswordInteractor";
    
    /**  The update user self usecase. */
    private static final String UPDATE_USER_SELF_USECASE = "updateUserselfInteractor";
    
    /** The delete user usecase. */
    private static final String DELETE_USER_USECASE = "deleteUserInteractor";
    
    /**
     * Creates the useCaseInterceptor.
     *
     * @param currentCredentialProvider the current credential provider
     * @return the use case interceptor
     */
    @Bean
    public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider)
    {
        // The method name yields the bean name "useCaseInterceptor", which must equal
        // USECASEINTERCEPTOR. The provider parameter is resolved by type to the bean from
        // UserUseCaseConfig.
        return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
    }

    /**
     * Configure the user useCaseInterceptor.
     *
     * @return the bean name auto proxy creator
     */
    @Bean
    public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator()
    {
        BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
        // Entries must match the bean method names in UserUseCaseConfig exactly. A name that
        // matches no bean is ignored without error. Matched beans are replaced by interface-based
        // proxies, so injection points must use the interactor interfaces, not the Impl classes.
        beanNameAutoProxyCreator.setBeanNames(new String[]
        { SAVE_OR_UPDATE_USER_USECASE, UPDATE_USER_PASSWORD_USECASE, UPDATE_USER_SELF_PASSWORD_USECASE, 
            UPDATE_USER_SELF_USECASE, DELETE_USER_USECASE });
        
        // The interceptor is looked up by bean name when the proxies are built, so renaming its
        // bean method breaks this.
        beanNameAutoProxyCreator.setInterceptorNames(new String[]
        { USECASEINTERCEPTOR });
        return beanNameAutoProxyCreator;
    }

}
