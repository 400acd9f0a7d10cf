package com.velvera.ssm.web.config;

import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.Encoder;
import com.velvera.ssm.usecase.usermanagement.currentcredentialprovider.CurrentCredentialProviderImpl;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserInteractor;
import com.velvera.ssm.usecase.usermanagement.deleteuser.impl.DeleteUserInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserInteractor;
import com.velvera.ssm.usecase.usermanagement.getuser.impl.GetUserInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractor;
import com.velvera.ssm.usecase.usermanagement.getuserself.impl.GetUserselfInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserInteractor;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.impl.SaveOrUpdateUserInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.impl.UpdateUserPasswordInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserself.impl.UpdateUserselfInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.impl.UpdateUserSelfPasswordInteractorImpl;
import com.velvera.ssm.web.util.EncoderImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Class UserUseCaseConfig. It is a use case configuration class, in charge
 * of the user use case bean lifecycle inside of Spring.
 * 
 */
@Configuration
public class UserUseCaseConfig
{

    /** The user dao. */
    @Autowired
    private IUsersDao usersDao;

    /**
     * Creates the credential provider.
     *
     * @return the session credential provider
     */
    @Bean
    public CurrentCredentialProvider createCredentialProvider()
    {
        // Inside this @Configuration class, calls to this method from other bean methods go
        // through Spring's proxy. They return this one shared provider, not a new instance each
        // time.
        return new CurrentCredentialProviderImpl();
    }
    
    /**
     * Gets the user interactor.
     *
     * @return the user interactor
     */
    @Bean
    public GetUserInteractor getUserInteractor()
    {
        // This bean is not in the name list of UserUseCaseInterceptorConfig, so it runs without
        // the use case interceptor. getUserselfInteractor below is likewise left out.
        return new GetUserInteractorImpl(usersDao);
    }
    
    /**
     * Delete user interactor.
     *
     * @return the delete user interactor
     */
    @Bean
    public DeleteUserInteractor deleteUserInteractor()
    {
        // The bean name comes from the method name and must stay equal to DELETE_USER_USECASE. If
        // it drifts, the interceptor stops wrapping this bean without any error.
        return new DeleteUserInteractorImpl(usersDao, createCredentialProvider());
    }
    
    /**
     * Gets the userself interactor.
     *
     * @return the userself interactor
     */
    @Bean
    public GetUserselfInteractor getUserselfInteractor()
    {
        return new GetUserselfInteractorImpl(usersDao, createCredentialProvider());
    }
    
    /**
     * Save or update user interactor.
     *
     * @return the save or update user interactor
     */
    @Bean
    public SaveOrUpdateUserInteractor saveOrUpdateUserInteractor()
    {
        // createEncoder() returns the shared encoder bean here. Saving a user and both password
        // updates therefore encode with the same instance.
        return new SaveOrUpdateUserInteractorImpl(usersDao, createEncoder());
    }
    
    /**
     * Creates the encoder.
     *
     * @return the encoder
     */
    @Bean
    public Encoder createEncoder()
    {
        return new EncoderImpl();
    }
    
    /**
     * Update user password interactor.
     *
     * @return the update user password interactor
     */
    @Bean
    public UpdateUserPasswordInteractor updateUserPasswordInteractor()
    {
        // Renaming this method changes the bean name and drops it from
        // UPDATE_USER_PASSWORD_USECASE matching.
        return new UpdateUserPasswordInteractorImpl(usersDao, createEncoder());
    }
    
    /**
     * Update user self password interactor.
     *
     * @return the update user self password interactor
     */
    @Bean
    public UpdateUserSelfPasswordInteractor updateUserSelfPasswordInteractor()
    {
        // Both helper calls resolve to the shared beans, not new objects, through the
        // configuration proxy.
        return new UpdateUserSelfPasswordInteractorImpl(usersDao, createEncoder(), createCredentialProvider());
    }
    
    /**
     * Update userself interactor.
     *
     * @return the update userself interactor
     */
    @Bean
    public UpdateUserselfInteractor updateUserselfInteractor()
    {
        // The method name must keep matching UPDATE_USER_SELF_USECASE, including its lower-case
        // "self".
        return new UpdateUserselfInteractorImpl(usersDao, createCredentialProvider());
    }
    
}
